/*
 * Binds the cursor from the stock store's queryStocks to a SimpleCursorAdapter, which copies each
 * row's name and stock columns into the item layout's two text views. The synthetic stock_lv is
 * reached only in onViewCreated, once the inflated view exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleCursorAdapter
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import dao.StockStore
import kotlinx.android.synthetic.main.fragment_store_stock.*

/**
 * The store's stocks as last fetched: each product's name and stock.
 */
class SearchStoreStockFragment : Fragment() {
    companion object {
        fun newInstance(): SearchStoreStockFragment = SearchStoreStockFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_stock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With flags 0 the adapter does not watch the cursor for changes, so new stock data shows
        // only through a new adapter.
        stock_lv.adapter = SimpleCursorAdapter(
            requireContext(), R.layout.item_store_stock, StockStore.getInstance().queryStocks(),
            arrayOf("name", "stock"), intArrayOf(R.id.stock_name_tv, R.id.stock_qty_tv), 0
        )
    }
}
