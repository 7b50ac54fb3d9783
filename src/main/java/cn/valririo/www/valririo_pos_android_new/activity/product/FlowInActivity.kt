/*
 * Builds the goods-in screen from two lists: a picker over every stored product shown at its buy
 * price, and the selling manager's products list, which holds the goods-in lines. addSelected
 * appends the picked products to that shared list, clears the picker's selection, then refreshes
 * the lines and the summary. Line edits reach this screen as SaleEvent type 4 from the bus, which
 * redraws the summary. The summary counts the lines and sums quantity times buy price.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import app.adapter.ProductSelectAdapter
import app.adapter.SearchFlowProductAdapter
import app.printer.setup.AmountConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import dao.ProductDataSource
import gc.h_2
import price.PriceType
import java.math.BigDecimal

/**
 * The goods-in page (purchase): the store's products in a multi-select picker at their buy price,
 * and the goods-in lines, which are the sale's products. Added products come in at one unit;
 * each edit of a line posts SaleEvent 4, which refreshes the sum of quantity times buy price.
 */
class FlowInActivity : BaseActivity() {

    private lateinit var pickerAdapter: ProductSelectAdapter
    private lateinit var flowAdapter: SearchFlowProductAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in)
        pickerAdapter = ProductSelectAdapter(ProductDataSource.getInstance().query(null, null))
        // The picker takes the enum's ordinal as its price type.
        pickerAdapter.setPriceType(PriceType.PURCHASE_PRICE.ordinal)
        val picker = findViewById<ListView>(R.id.picker_ls)
        picker.adapter = pickerAdapter
        picker.setOnItemClickListener { _, view, position, _ ->
            if (view == null || view.isEnabled) {
                pickerAdapter.toggleSelection(pickerAdapter.getItem(position) as cn.valririo.www.vo.SdkProduct)
            }
        }
        // The same box both selects and clears every picker row.
        findViewById<CheckBox>(R.id.select_all_cb).setOnCheckedChangeListener { _, checked -> pickerAdapter.selectAll(checked) }
        findViewById<TextView>(R.id.add_selected_btn).setOnClickListener { addSelected() }
        // addSelected appends to this same manager list and then notifies this adapter.
        flowAdapter = SearchFlowProductAdapter(this, AmountConfig.sellingManager.products)
        findViewById<ListView>(R.id.flow_product_ls).adapter = flowAdapter
        showSummary()
    }

    /** Puts each selected product in as a goods-in line of one unit, then clears the selection. */
    private fun addSelected() {
        for (sdkProduct in pickerAdapter.selectedProducts) {
            AmountConfig.sellingManager.products.add(Product(sdkProduct, BigDecimal.ONE))
        }
        // Clearing the selection means a second tap on add does not put the same products in
        // again.
        pickerAdapter.selectAll(false)
        flowAdapter.notifyDataSetChanged()
        showSummary()
    }

    private fun showSummary() {
        val lines = AmountConfig.sellingManager.products
        var amount = BigDecimal.ZERO
        for (line in lines) {
            // Lines without a buy price add nothing: a line of 2 at 3.50 and a line of 1 with no
            // buy price sum to 7.00.
            line.sdkProduct.buyPrice?.let { amount = amount.add(line.qty.multiply(it)) }
        }
        findViewById<TextView>(R.id.flow_summary_tv).text = getString(R.string.flow_in_summary, lines.size, AmountUtils.formatNumber(amount))
    }

    @h_2
    fun onSaleEvent(event: SaleEvent) {
        if (event.type == 4) {
            showSummary()
        }
    }
}
