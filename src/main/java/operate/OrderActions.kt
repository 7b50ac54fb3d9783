package operate

import android.app.Activity
import android.content.Intent
import app.printer.setup.AmountConfig
import app.printer.setup.PrinterHelper
import cache.PendingOrderCache
import cn.valririo.www.hardware.printer.oject.KitchenReturnPrinter
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.hostclient.objects.request.DishesStatusRequest
import cn.valririo.www.hostclient.objects.request.PendingOrderRequest
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.ChineseFoodOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.ChineseFoodTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import common.DialogNavigator
import dao.TableDao
import dao.TableLockDao
import hostorder.PendingOrderCalculator
import hostserver.HostServer
import member.CustomerCache
import selling.SellingData
import java.math.BigDecimal

/**
 * The table order screen's steps: loading the table and its order from the host, the requests
 * whose answers the screen waits for, and what follows an answer.
 */
object OrderActions {

    /** The dishes of the refund waiting for the host's answer, printed once it is done. */
    private var refundingItems: List<PendingOrderItem> = ArrayList()

    private fun send(tag: String, actionType: Int, data: Any) {
        val item = ActionItem()
        item.actionType = actionType
        item.actionData = JsonUtil.getInstance().toJson(data)
        HostServer.getInstance().request(tag, item)
    }

    /** Takes the screen's table and customer back out of the app's sale. */
    fun clear() {
        PendingOrderCache.clear()
        AmountConfig.sellingMrg.sellingData.apply {
            customer = null
            sdkRestaurantTables = null
            peopleCnt = 0
            remark = null
            pendingOrderUid = 0L
        }
    }

    fun loadCustomer(a: ChineseFoodOrderDetailActivity, customerUid: Long) {
        val tag = a.tag + "customerGet"
        a.loadingDialog = LoadingDialog.newInstance(tag, a.getString(R.string.membership_inquiry))
        a.loadingDialog.showDialog(a)
        a.addRequestTag(tag)
        CustomerCache.getCustomer(tag, customerUid)
    }

    /** The table's status and lock as the host has them now. */
    fun loadTableStatus(a: ChineseFoodOrderDetailActivity) {
        val host = HostServer.getInstance()
        val status = host.getTableStatus(a.table.uid) ?: return
        a.table.tableStatus = status
        TableLockDao.instance.save(status.groupUid, host.getLock(status.groupUid))
    }

    /** The table's order, its lines and refunded lines as the host has them now. */
    fun loadPendingOrders(a: ChineseFoodOrderDetailActivity) {
        val extend = HostServer.getInstance().getOrder(a.table.tableStatus.uid)
        a.pendingOrder = extend?.order
        a.orderItems = extend?.orderItems
        a.refundItems = extend?.refundItems
        PendingOrderCache.setPendingOrderExtends(ArrayList())
    }

    /**
     * The rows under their kitchen state (ordered, waiting, urgent, served), states without rows
     * left out; a combo's lines make one row.
     */
    fun groupOrderItems(items: List<PendingOrderItem>?): LinkedHashMap<String, List<ChineseFoodGroupOrderItem>> {
        val names = mapOf(
            DishesStatus.Normal to "已下单", DishesStatus.DelayedProduction to "等叫",
            DishesStatus.UrgentProduction to "加急", DishesStatus.ServeOfFood to "已上菜"
        )
        val groups = LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>()
        for (status in DishesStatus.values()) {
            val rows = ArrayList<ChineseFoodGroupOrderItem>()
            items?.filter { it.dishesStatus == status }?.groupBy { if (it.comboUid == 0L) -it.uid else it.comboUid }?.values?.forEach { lines ->
                val type = if (lines[0].isPaid) 1 else 0
                rows.add(if (lines[0].comboUid == 0L) ChineseFoodGroupOrderItem(lines[0], null, type) else ChineseFoodGroupOrderItem(null, lines, type))
            }
            if (rows.isNotEmpty()) groups[names[status]!!] = rows
        }
        return groups
    }

    /** Opens ordering for the table (request 3003), the table's people, guiders and remark in the sale. */
    fun toOrderDish(a: ChineseFoodOrderDetailActivity) {
        AmountConfig.sellingMrg.sellingData.apply {
            sdkRestaurantTables = arrayListOf(a.table)
            peopleCnt = a.pendingOrder?.peopleCount ?: a.table.tableStatus.peopleCount
            remark = a.pendingOrder?.remark ?: a.table.tableStatus.remark
            pendingOrderUid = a.pendingOrder?.uid ?: 0L
        }
        a.startActivityForResult(Intent(a, ChineseFoodTakeOrderActivity::class.java).putExtra("argu_table", a.table), 3003)
    }

    fun findPaidItem(a: ChineseFoodOrderDetailActivity, items: List<ChineseFoodGroupOrderItem>): ChineseFoodGroupOrderItem? {
        return items.firstOrNull { it.type == 1 }
    }

    fun onTableRevoked(a: ChineseFoodOrderDetailActivity) {
        a.toast(R.string.chinese_food_table_revoked)
        a.setResult(Activity.RESULT_OK)
        a.finish()
    }

    /** Prints the refunded dishes for the kitchen. */
    fun onDishesRefunded(a: ChineseFoodOrderDetailActivity) {
        PrinterHelper.instance.addJob(KitchenReturnPrinter(refundingItems, a.table, a.table.tableStatus.peopleCount))
        refundingItems = ArrayList()
        a.selectedItems.clear()
        a.toast(R.string.refund_dishes_success)
    }

    /** Prints the quantities cut from dishes for the kitchen. */
    fun onItemModified(a: ChineseFoodOrderDetailActivity) {
        if (a.removedItems.isNotEmpty()) {
            PrinterHelper.instance.addJob(KitchenReturnPrinter(ArrayList(a.removedItems), a.table, a.table.tableStatus.peopleCount))
            a.removedItems.clear()
        }
        a.toast(R.string.update_success)
    }

    fun refreshDishesStatus(a: ChineseFoodOrderDetailActivity) {
        a.selectedItems.clear()
    }

    fun onOrderInvalidated(a: ChineseFoodOrderDetailActivity) {
        a.toast(R.string.chinese_food_order_invalidated)
        a.setResult(Activity.RESULT_OK)
        a.finish()
    }

    fun onCheckoutSuccess(a: ChineseFoodOrderDetailActivity) {
        a.setResult(Activity.RESULT_OK)
        a.finish()
    }

    /** Whether a selected dish has more than one of it, so how many to take must be asked. */
    fun needEditQuantity(items: List<ChineseFoodGroupOrderItem>): Boolean {
        return items.any { it.comboItems.isNullOrEmpty() && it.orderItem!!.quantity > BigDecimal.ONE }
    }

    @JvmName("turnDishesRows")
    fun turnDishes(a: ChineseFoodOrderDetailActivity, items: List<ChineseFoodGroupOrderItem>) {
        turnDishes(a, ArrayList<PendingOrderItem>().apply { items.forEach { it.addOrderItemsTo(this) } })
    }

    /** Moves the dishes to another table in use, picked from a menu; the host moves them. */
    fun turnDishes(a: ChineseFoodOrderDetailActivity, items: ArrayList<PendingOrderItem>) {
        val host = HostServer.getInstance()
        val targets = TableDao.query(null, null).filter { table ->
            table.uid != a.table.uid && host.getTableStatus(table.uid) != null
        }
        OperationPopup(a, targets.map { it.tableFullName }) { name ->
            val target = targets.first { it.tableFullName == name }
            val request = PendingOrderRequest()
            request.tableStatus = a.table.tableStatus
            request.order = a.pendingOrder
            request.turnItems = items
            request.targetTableUid = target.uid
            a.showLoading()
            send(a.tag, 2002, request)
        }.show(a.findViewById(R.id.turn_dishes_btn))
    }

    /** Sends the selected dishes as refunded, with the reason entered. */
    fun refundDishes(a: ChineseFoodOrderDetailActivity) {
        val refunded = ArrayList<PendingOrderItem>().apply { a.selectedItems.forEach { it.addOrderItemsTo(this) } }
        val uids = refunded.map { it.uid }.toSet()
        val request = PendingOrderRequest()
        request.tableStatus = a.table.tableStatus
        request.order = a.pendingOrder
        request.orderItems = a.orderItems!!.filter { it.uid !in uids }
        request.refundItems = refunded.map { item ->
            PendingOrderRefundItem().apply {
                orderItemUid = item.uid
                productName = item.productName
                quantity = item.quantity
                reason = a.remarkText
            }
        }
        request.isRefundDishes = true
        refundingItems = refunded
        a.showLoading()
        send(a.tag, 2002, request)
    }

    fun modifyPeopleCount(a: ChineseFoodOrderDetailActivity, peopleCount: Int) {
        val status = a.table.tableStatus.clone()
        status.peopleCount = peopleCount
        val request = PendingOrderRequest()
        request.tableStatus = status
        request.order = a.pendingOrder
        a.showLoading()
        send(a.tag, 2015, request)
    }

    fun calculateSellingData(a: ChineseFoodOrderDetailActivity, data: SellingData, orders: List<PendingOrder>) {
        PendingOrderCalculator().calculate(data, orders, a.table)
    }

    fun changeDishesStatus(a: ChineseFoodOrderDetailActivity, status: DishesStatus) {
        if (a.selectedItems.isEmpty()) {
            WarningDialogFragment.newInstance(a.getString(R.string.select_dish_first)).showDialog(a)
            return
        }
        val request = DishesStatusRequest()
        request.tableStatusUid = a.table.tableStatus.uid
        request.itemUids = ArrayList<PendingOrderItem>().apply { a.selectedItems.forEach { it.addOrderItemsTo(this) } }.map { it.uid }
        request.dishesStatus = status
        a.showLoading()
        send(a.tag, 2003, request)
    }

    /** Asks to settle what the table owes; confirmed, the host closes the order and frees the table. */
    fun toCheckout(a: ChineseFoodOrderDetailActivity) {
        // the pay screen takes the order's unpaid amount; once paid the host closes the order
        val pay = PayFragment.newInstance(a.pendingOrder?.totalAmount ?: BigDecimal.ZERO)
        pay.setResultListener { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                val request = DeletePendingOrderRequest()
                request.tableStatusUid = a.table.tableStatus.uid
                request.pendingOrderUid = a.pendingOrder?.uid ?: 0L
                a.showLoading()
                send(a.tag, 2007, request)
            }
        }
        a.pushFragment(pay)
    }

    /** The other tables sharing the table's bill (same markNo), or null. */
    fun getCombinedBillTables(a: ChineseFoodOrderDetailActivity): String? {
        val markNo = a.table.tableStatus.markNo
        if (markNo.isNullOrEmpty()) return null
        val statuses = HostServer.getInstance().tableStatuses.filter { it.markNo == markNo && it.tableUid != a.table.uid }
        if (statuses.isEmpty()) return null
        val tables = TableDao.query(null, null)
        return statuses.mapNotNull { status -> tables.firstOrNull { it.uid == status.tableUid }?.tableFullName }.joinToString(",")
    }

    fun revokeTable(a: ChineseFoodOrderDetailActivity) {
        val request = CheTaiRequest()
        request.tableStatusUid = a.table.tableStatus.uid
        a.showLoading()
        send(a.tag, 1002, request)
    }

    /** Voids the table's order once confirmed. */
    fun invalidOrder(a: ChineseFoodOrderDetailActivity) {
        val dialog = WarningDialogFragment.newInstance(R.string.chinese_food_order_invalid_warning)
        dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
            override fun onConfirmed(data: Intent?) {
                val request = DeletePendingOrderRequest()
                request.tableStatusUid = a.table.tableStatus.uid
                request.pendingOrderUid = a.pendingOrder?.uid ?: 0L
                a.showLoading()
                send(a.tag, 2006, request)
            }
        })
        dialog.showDialog(a)
    }

    fun showPaidOrders(a: ChineseFoodOrderDetailActivity) {
        DialogNavigator.openHistoryPage(a, AmountConfig.cashierData.loginCashier)
    }
}
