/*
 * Static helpers for ChineseFoodOrderDetailActivity, each taking the activity and reading or
 * writing its table, order, selection and loading state. Reads come straight from HostServer.
 * Changes go to the host through send, under the activity's tag, after showLoading. The on...
 * methods are what the screen runs once the host answers. clear, toOrderDish and
 * calculateSellingData write the app-wide sale in AmountConfig.sellingMrg, which the ordering and
 * printing code also read.
 */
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

    /**
     * Wraps any request object as JSON in an ActionItem with its action type. Every caller here
     * passes the activity's tag, so the host's answer comes back to that screen.
     */
    private fun send(tag: String, actionType: Int, data: Any) {
        val item = ActionItem()
        item.actionType = actionType
        item.actionData = JsonUtil.getInstance().toJson(data)
        HostServer.getInstance().request(tag, item)
    }

    /** Takes the screen's table and customer back out of the app's sale. */
    fun clear() {
        // Clears the cached orders and resets only the sale's table fields; its lines and amount
        // stay.
        PendingOrderCache.clear()
        AmountConfig.sellingMrg.sellingData.apply {
            customer = null
            sdkRestaurantTables = null
            peopleCnt = 0
            remark = null
            pendingOrderUid = 0L
        }
    }

    fun loadCustomer(activity: ChineseFoodOrderDetailActivity, customerUid: Long) {
        // The suffix keeps the customer answer apart from the screen's host answers. The tag is
        // registered with the activity before the request goes out, and the loading dialog shares
        // it.
        val tag = activity.tag + "customerGet"
        activity.loadingDialog = LoadingDialog.newInstance(tag, activity.getString(R.string.membership_inquiry))
        activity.loadingDialog.showDialog(activity)
        activity.addRequestTag(tag)
        CustomerCache.getCustomer(tag, customerUid)
    }

    /** The table's status and lock as the host has them now. */
    fun loadTableStatus(activity: ChineseFoodOrderDetailActivity) {
        val host = HostServer.getInstance()
        // When the host has no status for the table, nothing changes, neither the table nor the
        // lock.
        val status = host.getTableStatus(activity.table.uid) ?: return
        activity.table.tableStatus = status
        // The lock is stored under the status's group uid rather than the table uid.
        TableLockDao.instance.save(status.groupUid, host.getLock(status.groupUid))
    }

    /** The table's order, its lines and refunded lines as the host has them now. */
    fun loadPendingOrders(activity: ChineseFoodOrderDetailActivity) {
        // The order is looked up by the table status uid, not the table uid. Without an order, all
        // three fields become null.
        val extend = HostServer.getInstance().getOrder(activity.table.tableStatus.uid)
        activity.pendingOrder = extend?.order
        activity.orderItems = extend?.orderItems
        activity.refundItems = extend?.refundItems
        // The order cache is reset to an empty list, not filled from what was just read.
        PendingOrderCache.setPendingOrderExtends(ArrayList())
    }

    /**
     * The rows under their kitchen state (ordered, waiting, urgent, served), states without rows
     * left out; a combo's lines make one row.
     */
    fun groupOrderItems(items: List<PendingOrderItem>?): LinkedHashMap<String, List<ChineseFoodGroupOrderItem>> {
        // Every DishesStatus that has rows needs a heading here, or names[status]!! throws.
        val names = mapOf(
            DishesStatus.Normal to "已下单", DishesStatus.DelayedProduction to "等叫",
            DishesStatus.UrgentProduction to "加急", DishesStatus.ServeOfFood to "已上菜"
        )
        val groups = LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>()
        // Walking DishesStatus.values() puts the groups in enum order whatever the items' order,
        // and the LinkedHashMap keeps that order for the screen.
        for (status in DishesStatus.values()) {
            val rows = ArrayList<ChineseFoodGroupOrderItem>()
            // A plain dish (comboUid 0) gets its own key, -uid, while a combo's lines share their
            // comboUid. With positive uids, dish 7 keys to -7 and combo 7 keys to 7, so the two
            // never merge.
            items?.filter { it.dishesStatus == status }?.groupBy { if (it.comboUid == 0L) -it.uid else it.comboUid }?.values?.forEach { lines ->
                val type = if (lines[0].isPaid) 1 else 0
                // A plain dish becomes a row with its single orderItem; a combo becomes a row
                // holding all of its lines and no single item.
                rows.add(if (lines[0].comboUid == 0L) ChineseFoodGroupOrderItem(lines[0], null, type) else ChineseFoodGroupOrderItem(null, lines, type))
            }
            // States without rows get no heading.
            if (rows.isNotEmpty()) groups[names[status]!!] = rows
        }
        return groups
    }

    /** Opens ordering for the table (request 3003), the table's people, guiders and remark in the sale. */
    fun toOrderDish(activity: ChineseFoodOrderDetailActivity) {
        // The order's people count and remark win. The table status's values fill in when there is
        // no order yet, and pendingOrderUid 0 marks that case.
        AmountConfig.sellingMrg.sellingData.apply {
            sdkRestaurantTables = arrayListOf(activity.table)
            peopleCnt = activity.pendingOrder?.peopleCount ?: activity.table.tableStatus.peopleCount
            remark = activity.pendingOrder?.remark ?: activity.table.tableStatus.remark
            pendingOrderUid = activity.pendingOrder?.uid ?: 0L
        }
        // The table also travels as the argu_table extra, and the result returns to the activity
        // under request code 3003.
        activity.startActivityForResult(Intent(activity, ChineseFoodTakeOrderActivity::class.java).putExtra("argu_table", activity.table), 3003)
    }

    fun findPaidItem(activity: ChineseFoodOrderDetailActivity, items: List<ChineseFoodGroupOrderItem>): ChineseFoodGroupOrderItem? {
        // Returns the first paid row (type 1, set in groupOrderItems), or null when none is paid.
        return items.firstOrNull { it.type == 1 }
    }

    fun onTableRevoked(activity: ChineseFoodOrderDetailActivity) {
        activity.toast(R.string.chinese_food_table_revoked)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /** Prints the refunded dishes for the kitchen. */
    fun onDishesRefunded(activity: ChineseFoodOrderDetailActivity) {
        // Prints the dishes saved by refundDishes, so refundDishes must run first. The list is
        // then emptied so a later answer does not print them again.
        PrinterHelper.instance.addJob(KitchenReturnPrinter(refundingItems, activity.table, activity.table.tableStatus.peopleCount))
        refundingItems = ArrayList()
        activity.selectedItems.clear()
        activity.toast(R.string.refund_dishes_success)
    }

    /** Prints the quantities cut from dishes for the kitchen. */
    fun onItemModified(activity: ChineseFoodOrderDetailActivity) {
        if (activity.removedItems.isNotEmpty()) {
            // A copy goes to the printer before removedItems is cleared, so the queued job keeps
            // its dishes.
            PrinterHelper.instance.addJob(KitchenReturnPrinter(ArrayList(activity.removedItems), activity.table, activity.table.tableStatus.peopleCount))
            activity.removedItems.clear()
        }
        activity.toast(R.string.update_success)
    }

    fun refreshDishesStatus(activity: ChineseFoodOrderDetailActivity) {
        activity.selectedItems.clear()
    }

    fun onOrderInvalidated(activity: ChineseFoodOrderDetailActivity) {
        activity.toast(R.string.chinese_food_order_invalidated)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    fun onCheckoutSuccess(activity: ChineseFoodOrderDetailActivity) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /** Whether a selected dish has more than one of it, so how many to take must be asked. */
    fun needEditQuantity(items: List<ChineseFoodGroupOrderItem>): Boolean {
        // Only plain dishes count, and combos never trigger the question. One dish of quantity 2
        // is enough to ask, while quantity 1 or 0.5 is not.
        return items.any { it.comboItems.isNullOrEmpty() && it.orderItem!!.quantity > BigDecimal.ONE }
    }

    @JvmName("turnDishesRows")
    fun turnDishes(activity: ChineseFoodOrderDetailActivity, items: List<ChineseFoodGroupOrderItem>) {
        // Flattens the rows into their order lines with addOrderItemsTo, then runs the line
        // version below.
        turnDishes(activity, ArrayList<PendingOrderItem>().apply { items.forEach { it.addOrderItemsTo(this) } })
    }

    /** Moves the dishes to another table in use, picked from a menu; the host moves them. */
    fun turnDishes(activity: ChineseFoodOrderDetailActivity, items: ArrayList<PendingOrderItem>) {
        val host = HostServer.getInstance()
        // The targets are every stored table other than this one that the host has a status for.
        val targets = TableDao.query(null, null).filter { table ->
            table.uid != activity.table.uid && host.getTableStatus(table.uid) != null
        }
        OperationPopup(activity, targets.map { it.tableFullName }) { name ->
            val target = targets.first { it.tableFullName == name }
            val request = PendingOrderRequest()
            request.tableStatus = activity.table.tableStatus
            request.order = activity.pendingOrder
            request.turnItems = items
            request.targetTableUid = target.uid
            activity.showLoading()
            // Sent as action type 2002 with turnItems and targetTableUid set; refundDishes sends
            // the same type with refund fields instead.
            send(activity.tag, 2002, request)
        }.show(activity.findViewById(R.id.turn_dishes_btn))
    }

    /** Sends the selected dishes as refunded, with the reason entered. */
    fun refundDishes(activity: ChineseFoodOrderDetailActivity) {
        // Selected rows are flattened to lines, so a combo is refunded with all of its lines.
        val refunded = ArrayList<PendingOrderItem>().apply { activity.selectedItems.forEach { it.addOrderItemsTo(this) } }
        val uids = refunded.map { it.uid }.toSet()
        val request = PendingOrderRequest()
        request.tableStatus = activity.table.tableStatus
        request.order = activity.pendingOrder
        // The remaining lines are the current lines minus the refunded uids. orderItems must
        // already be loaded, or the !! throws.
        request.orderItems = activity.orderItems!!.filter { it.uid !in uids }
        request.refundItems = refunded.map { item ->
            PendingOrderRefundItem().apply {
                orderItemUid = item.uid
                productName = item.productName
                quantity = item.quantity
                // Each refunded line carries its whole quantity and the same reason text.
                reason = activity.remarkText
            }
        }
        request.isRefundDishes = true
        // Kept until the host answers, when onDishesRefunded prints and clears them.
        refundingItems = refunded
        activity.showLoading()
        send(activity.tag, 2002, request)
    }

    fun modifyPeopleCount(activity: ChineseFoodOrderDetailActivity, peopleCount: Int) {
        val status = activity.table.tableStatus.clone()
        // The new count is set only on the clone that travels with the request.
        status.peopleCount = peopleCount
        val request = PendingOrderRequest()
        request.tableStatus = status
        request.order = activity.pendingOrder
        activity.showLoading()
        send(activity.tag, 2015, request)
    }

    fun calculateSellingData(activity: ChineseFoodOrderDetailActivity, data: SellingData, orders: List<PendingOrder>) {
        PendingOrderCalculator().calculate(data, orders, activity.table)
    }

    fun changeDishesStatus(activity: ChineseFoodOrderDetailActivity, status: DishesStatus) {
        // An empty selection shows a warning and sends nothing.
        if (activity.selectedItems.isEmpty()) {
            WarningDialogFragment.newInstance(activity.getString(R.string.select_dish_first)).showDialog(activity)
            return
        }
        val request = DishesStatusRequest()
        request.tableStatusUid = activity.table.tableStatus.uid
        // A combo row contributes the uids of all its lines.
        request.itemUids = ArrayList<PendingOrderItem>().apply { activity.selectedItems.forEach { it.addOrderItemsTo(this) } }.map { it.uid }
        request.dishesStatus = status
        activity.showLoading()
        send(activity.tag, 2003, request)
    }

    /** Asks to settle what the table owes; confirmed, the host closes the order and frees the table. */
    fun toCheckout(activity: ChineseFoodOrderDetailActivity) {
        // the pay screen takes the order's unpaid amount; once paid the host closes the order
        val pay = PayFragment.newInstance(activity.pendingOrder?.totalAmount ?: BigDecimal.ZERO)
        // Only RESULT_OK sends the close request; any other result leaves the order open.
        pay.setResultListener { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                val request = DeletePendingOrderRequest()
                request.tableStatusUid = activity.table.tableStatus.uid
                // Without an order, the request carries pendingOrderUid 0.
                request.pendingOrderUid = activity.pendingOrder?.uid ?: 0L
                activity.showLoading()
                send(activity.tag, 2007, request)
            }
        }
        activity.pushFragment(pay)
    }

    /** The other tables sharing the table's bill (same markNo), or null. */
    fun getCombinedBillTables(activity: ChineseFoodOrderDetailActivity): String? {
        val markNo = activity.table.tableStatus.markNo
        if (markNo.isNullOrEmpty()) return null
        // A null or empty markNo means no combined bill. Otherwise statuses are matched on markNo,
        // with this table left out.
        val statuses = HostServer.getInstance().tableStatuses.filter { it.markNo == markNo && it.tableUid != activity.table.uid }
        if (statuses.isEmpty()) return null
        val tables = TableDao.query(null, null)
        // Statuses whose table is not stored are skipped, and the names are joined with commas,
        // such as A2,A3.
        return statuses.mapNotNull { status -> tables.firstOrNull { it.uid == status.tableUid }?.tableFullName }.joinToString(",")
    }

    fun revokeTable(activity: ChineseFoodOrderDetailActivity) {
        val request = CheTaiRequest()
        request.tableStatusUid = activity.table.tableStatus.uid
        activity.showLoading()
        // Unlike the order requests, this one carries only the table status uid.
        send(activity.tag, 1002, request)
    }

    /** Voids the table's order once confirmed. */
    fun invalidOrder(activity: ChineseFoodOrderDetailActivity) {
        val dialog = WarningDialogFragment.newInstance(R.string.chinese_food_order_invalid_warning)
        dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
            override fun onConfirmed(data: Intent?) {
                // Nothing is sent until the warning is confirmed. The request has the same shape
                // as checkout's but goes as action type 2006.
                val request = DeletePendingOrderRequest()
                request.tableStatusUid = activity.table.tableStatus.uid
                request.pendingOrderUid = activity.pendingOrder?.uid ?: 0L
                activity.showLoading()
                send(activity.tag, 2006, request)
            }
        })
        dialog.showDialog(activity)
    }

    fun showPaidOrders(activity: ChineseFoodOrderDetailActivity) {
        // Opens the history page for the signed-in cashier.
        DialogNavigator.openHistoryPage(activity, AmountConfig.cashierData.loginCashier)
    }
}
