/*
 * Shows one discard record, which arrives either as a Serializable fragment argument or later
 * through bindHistory. bindHistory fills in each item's display name, category, unit and barcode
 * from the product records looked up by uid, and builds the list of products to print. It then
 * wires the print button to queue those products with the record's remarks, and calls showTotals
 * to load the adapter and write the summary. bindHistory uses views and the adapter set in
 * onCreateView and onViewCreated, so it cannot run before them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.hardware.printer.oject.DiscardPrintTask
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal
import dao.ProductDataSource
import helper.ProductUnitHelper
import app.printer.setup.PrinterHelper

class DiscardDetailFragment : Fragment() {
    companion object {
        /**
         * The record is stored under the key "history", which onCreate reads back. A null record
         * is allowed and leaves the fragment with nothing bound.
         */
        fun newInstance(history: DiscardHistory?): DiscardDetailFragment {
            val fragment = DiscardDetailFragment()
            val args = Bundle()
            args.putSerializable("history", history)
            fragment.arguments = args
            return fragment
        }
    }

    private var history: DiscardHistory? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var totalView: View
    private lateinit var print_btn: View
    private lateinit var adapter: DetailListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            val history = args.getSerializable("history")
            if (history != null) {
                this@DiscardDetailFragment.history = history as DiscardHistory
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_discard_detail, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        totalView = view.findViewById(R.id.totalLayout)
        print_btn = view.findViewById(R.id.print_btn)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty and is filled by bindHistory. It needs the views assigned in
        // onCreateView, which runs first.
        adapter = DetailListAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // 添加分隔线
        ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let {
            recyclerView.addItemDecoration(
                DividerItemDecoration(it)
            )
        }

        // A history passed through newInstance is shown and printable here. Later selections come
        // in through bindHistory too.
        history?.let {
            bindHistory(it)
        }
    }

    /**
     * Reads the items as they stand, so it must follow the field fill-in in bindHistory. For
     * example, items of quantity 2 at 3.50 and quantity 1 at 4.00 give 2 kinds, a total quantity
     * of 3 and a total amount of 11.00. An empty remarks string shows as "无".
     */
    private fun showTotals(history: DiscardHistory) {
        adapter.setItems(history.items)
        // 合计件数 = 数量总和
        val totalQty = history.items.sumOf { it.quantity }

        // 总金额 = 报损总额
        val totalAmount = history.items.fold(BigDecimal.ZERO) { acc, item ->
            acc.add(item.quantity * (item.sellPrice))
        }

        val totalQuantityText = totalView.findViewById<TextView>(R.id.totalQuantity)
        val totalAmountText = totalView.findViewById<TextView>(R.id.totalAmount)
        val remarksText = totalView.findViewById<TextView>(R.id.remarksText)

        totalQuantityText.text = "共 ${history.items.size} 款 ${AmountUtils.formatDecimal(totalQty)} 件"
        totalAmountText.text = "报损总额 ¥${AmountUtils.formatDecimal(totalAmount)}"

        val remarks = history.remarks
        remarksText.text = remarks.ifEmpty { "无" }
    }

    /**
     * This must run from onViewCreated on, because print_btn and adapter are lateinit and fail if
     * they have not been set. The list of products to print is built from the product records
     * returned for the items' uids.
     */
    fun bindHistory(history: DiscardHistory) {
        val productIds =
            history.items.map { it.productUid }
        val products = ProductDataSource.getInstance().queryByUids(7, productIds)
        val printProducts = ArrayList<Product>()

        // If two items share a productUid, the later one wins here, so only that item is filled in
        // from the product and supplies the print quantity.
        val itemsByUid =
            history.items.associateBy { it.productUid }
        products.forEach { product: SdkProduct ->
            val item = itemsByUid[product.uid]
            // When attribute8 is "1", attribute1 and attribute2 joined by a colon are appended,
            // and a non-empty attribute6 is added in parentheses. For example, Tea with A01, Size
            // and L gives "Tea(A01) Size:L"; without the spec part it gives "Tea(A01) " with a
            // trailing space.
            val isSpec = product.attribute8 == "1"
            val productSpecInfo =
                if (isSpec) product.attribute1 + ":" + product.attribute2 else ""
            val productCodeInfo =
                if (TextUtils.isEmpty(product.attribute6)) "" else "(" + product.attribute6 + ")"

            // Items are changed in place, which is how the adapter later shows these values. An
            // item with no returned product keeps its own fields and gets no print line.
            item?.name = product.name + productCodeInfo + " " + productSpecInfo
            item?.category = product.sdkCategory.name
            item?.unit = product.baseUnitName
            item?.barcode = product.barcode

            // A product with no matching item is printed with quantity 1.
            val printProduct = Product(product, item?.quantity ?: BigDecimal.ONE)
            val unit = ProductUnitHelper.getProductUnit(printProduct.sdkProduct)
            if (unit != null) {
                printProduct.productUnitName = unit.name
            }
            // The unit uid comes from the item and is null when there is no matching item.
            printProduct.productUnitUid = item?.productUnitUid
            printProducts.add(printProduct)
        }
        this@DiscardDetailFragment.history = history

        // Each call replaces the listener, so the button prints the lines and remarks of the
        // record bound last.
        print_btn.setOnClickListener { v: View ->
            onPrintClick(
                printProducts,
                history,
                v
            )
        }
        showTotals(history)
    }

    private fun onPrintClick(printProducts: List<Product>, history: DiscardHistory, v: View?) {
        val discardPrintTask = DiscardPrintTask(printProducts, history.remarks)
        PrinterHelper.instance.addPrintJob(discardPrintTask)
    }
}
