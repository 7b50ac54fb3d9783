/*
 * Shows the shared selling manager's lines and total on the self-checkout screen and rebuilds both
 * whenever a RefreshEvent of type 19 arrives on the bus. refreshSaleList recalculates discounts
 * before it reads the products and the total, so the total shown already reflects them.
 * onProductAdded is a static toast helper that callers use without an instance of this screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Context
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import app.adapter.SelfSaleAdapter
import app.printer.setup.AmountConfig
import app.printer.setup.DeviceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import gc.h_2

/**
 * The self-checkout screen: the customer's lines with minus and plus, and the total.
 */
class SelfMainActivity : BaseActivity() {

    companion object {
        /** Tells the customer what was just added. */
        @JvmStatic
        fun onProductAdded(product: Product, context: Context) {
            ManagerApp.getInstance().showToastText(context.getString(R.string.self_product_added,
                product.sdkProduct.name, AmountUtils.format(product.qty)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_sale)
        // Fills the screen once at creation; later changes reach it only through onRefreshEvent.
        refreshSaleList()
    }

    fun refreshSaleList() {
        val manager = AmountConfig.sellingManager
        manager.recalculateDiscount()
        // A new adapter on each refresh, so the list is rebuilt from whatever products list the
        // manager holds at that moment.
        findViewById<ListView>(R.id.self_sale_ls).adapter = SelfSaleAdapter(this, manager.sellingData.products)
        findViewById<TextView>(R.id.self_total_tv).text = DeviceUtil.currencySymbol + AmountUtils.formatMoney(manager.total)
    }

    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        // Other refresh types leave the screen as it is.
        if (event.type == 19) {
            refreshSaleList()
        }
    }
}
