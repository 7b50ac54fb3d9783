/*
 * Shows the label list above a product list drawn from every stored product. A tap on a product
 * inserts it at index 0 of the selling manager's products as a one-unit line and refreshes the
 * label list. Earlier lines shift down and stay in the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.adapter.PackageLabelAdapter
import app.adapter.ProductAdapter2
import app.printer.setup.AmountConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkProduct
import dao.ProductDataSource
import java.math.BigDecimal

/**
 * The outer-package label page the sell screen opens: the label shows the sale's first line with
 * its print count; a product picked from the list above becomes that first line (one unit).
 */
class PopCaseProductFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pop_case_product, container, false)
        val labelAdapter = PackageLabelAdapter(requireContext())
        view.findViewById<ListView>(R.id.label_ls).adapter = labelAdapter
        // The same list backs both the adapter and the tap lookup, so position indexes the row
        // that was tapped.
        val products = ProductDataSource.getInstance().query(null, null)
        val productList = view.findViewById<ListView>(R.id.product_ls)
        productList.adapter = ProductAdapter2(products)
        productList.setOnItemClickListener { _, row, position, _ ->
            if (row == null || row.isEnabled) {
                AmountConfig.sellingManager.products.add(0, Product(products[position] as SdkProduct, BigDecimal.ONE))
                labelAdapter.notifyDataSetChanged()
            }
        }
        return view
    }
}
