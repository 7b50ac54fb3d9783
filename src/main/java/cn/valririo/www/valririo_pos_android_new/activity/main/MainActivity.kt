package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapter.GroupProductAdapter
import app.adapter.SaleProductAdapter
import app.adapter.SaleProductAdapter2
import app.adapter.SearchSaleAdapter
import app.adapter.SubProductHandler
import app.printer.setup.AmountConfig
import app.printer.setup.DeviceUtil
import app.settings.AppSettings
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.activity.comm.PlainPageActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import common.DialogNavigator
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import gc.h_2
import java.math.BigDecimal
import ui.message.MessageCenterPopup

/**
 * The classic sale screen: the sale's lines and its total. The list is the write-off list in
 * mode 7, the sales-model table once the till has picked its columns, else the cart rows in the
 * till's style. Deleting a row above one unit takes one off; at one it removes the line.
 */
class MainActivity : BaseActivity() {

    /** The line the cashier last changed, to keep it in view. */
    @JvmField
    var lastEditedPosition = -1

    private lateinit var saleList: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_sale)
        saleList = findViewById(R.id.sale_ls)
        findViewById<View>(R.id.msg_center_tv).setOnClickListener { v -> MessageCenterPopup(this).showAt(v) }
        refreshSaleList()
    }

    /** The message centre's page of one kind (R.array.message_center_titles: 1 birthdays ... 9 service expiry). */
    fun showMessageCenterDialog(type: Int) {
        PlainPageActivity.start(this, resources.getStringArray(R.array.message_center_titles)[type])
    }

    fun showSystemMessages() = showMessageCenterDialog(6)

    fun showSelfServiceOrders() = showMessageCenterDialog(8)

    fun showWebOrders() = DialogNavigator.openOnlineOrder(this)

    fun showFlowSyncMessages() = startActivity(Intent(this, FlowSyncListActivity::class.java))

    /** Rebuilds the list from the sale; the adapters copy the rows when built. */
    fun refreshSaleList() {
        val manager = AmountConfig.sellingManager
        manager.recalculateDiscount()
        val adapter: BaseAdapter = when {
            manager.mode == 7 -> SaleProductAdapter(this, manager.products).also { it.setItemListener { p -> deleteLine(p) } }
            AppSettings.getSalesModelHeaders().isNotEmpty() -> SearchSaleAdapter(this, manager.products)
            AppSettings.getUiStyle() == 2 -> SaleProductAdapter2(this).also { it.setItemClickListener { p -> deleteLine(p) } }
            else -> GroupProductAdapter(this).also { it.setListener { p -> deleteLine(p) } }
        }
        saleList.adapter = adapter
        if (lastEditedPosition in 0 until adapter.count) {
            saleList.setSelection(lastEditedPosition)
        }
        findViewById<TextView>(R.id.sale_total_tv).text = DeviceUtil.currencySymbol + AmountUtils.formatMoney(manager.total)
    }

    /** A row above one unit loses one; a row of one or a group goes. */
    private fun deleteLine(position: Int) {
        val manager = AmountConfig.sellingManager
        if (position >= manager.products.size) {
            return
        }
        val line = manager.products[position]
        if (line.comboItems == null && line.qty > BigDecimal.ONE && manager.mode != 7) {
            line.qty = line.qty.subtract(BigDecimal.ONE)
            lastEditedPosition = position
            manager.updateSaleItem(line, position, true, true)
        } else {
            manager.removeItem(position)
        }
    }

    /** Shows a member of the group at groupPosition. */
    fun openSubProduct(product: Product, subPosition: Int, groupName: String, groupPosition: Int, mode: Int) {
        SubProductHandler(this).showDetail(product, subPosition, groupName, groupPosition, mode)
    }

    /** Pushes a picker over the sale. */
    fun addFragment(fragment: Fragment) {
        pushFragment(fragment)
    }

    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            refreshSaleList()
        }
    }
}
