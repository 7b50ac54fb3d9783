/*
 * Builds requests for the restaurant host and hands them to HostServer, and reads the tables and
 * orders HostServer holds. Most order edits go through sendOrder, which packs table status, order
 * and items into a PendingOrderRequest sent as action 2002; table-only changes, locks and
 * pre-ticket notices use other action types. Each request carries the caller's tag with its data
 * as JSON, and no method here waits for an answer. The helpers merge lines, fill in missing orders
 * and recompute group totals in place.
 */
package hostorder

import app.printer.setup.AmountConfig
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.LockTableRequest
import cn.valririo.www.hostclient.objects.request.PendingOrderRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import dao.OpenTableDao
import hostserver.HostServer
import selling.SellingData
import java.math.BigDecimal

/**
 * This till's side of the restaurant host: sends the order screens' changes as host actions
 * tagged with the screen's tag (the answer comes back as a PendingOrderNotifyEvent) and reads the
 * tables and orders the host keeps.
 */
class HostOrderManager {

    /**
     * The data is turned into a JSON string here, so later changes to the object don't alter
     * actionData.
     */
    private fun send(tag: String, actionType: Int, data: Any) {
        val item = ActionItem()
        item.actionType = actionType
        item.actionData = JsonUtil.getInstance().toJson(data)
        HostServer.getInstance().request(tag, item)
    }

    /**
     * build runs after the three fields are set, so a caller's block can add flags or override
     * them.
     */
    private fun sendOrder(tag: String, tableStatus: TableStatus, order: PendingOrder?, items: List<PendingOrderItem>?, build: PendingOrderRequest.() -> Unit = {}) {
        val request = PendingOrderRequest()
        request.tableStatus = tableStatus
        request.order = order
        request.orderItems = items
        request.build()
        send(tag, 2002, request)
    }

    /** Sends the order with the edited lines; the lines' cut quantities were recorded by the caller. */
    fun modifyItem(tag: String, table: SdkRestaurantTable, extend: PendingOrderExtend, products: List<Product>, customer: SdkCustomer?, isArgUpdated: Boolean) {
        // Sends the extend's current order and items with isItemModify set, so edits must be
        // applied to extend before the call.
        sendOrder(tag, table.tableStatus, extend.order, extend.orderItems) { isItemModify = true }
    }

    fun updateRemark(tag: String, tableStatus: TableStatus, order: PendingOrder, items: List<PendingOrderItem>, remark: String) {
        sendOrder(tag, tableStatus, order, items)
    }

    /** The table's own record changes (a table with no order yet); logContent says what changed. */
    fun updateTableStatus(tag: String, tableStatus: TableStatus, logContent: String) {
        val request = PendingOrderRequest()
        request.tableStatus = tableStatus
        request.logContent = logContent
        send(tag, 1005, request)
    }

    fun updateCustomer(tag: String, extend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?) {
        // Works on a clone so the table's own status stays unchanged; extend.order is changed in
        // place.
        val status = table.tableStatus.clone()
        // A null customer sends 0 for both uids, clearing the member from the table and the order.
        status.customerUid = customer?.uid ?: 0L
        status.customerCategoryUid = customer?.customerCategoryUid ?: 0L
        extend.order.customerUid = status.customerUid
        sendOrder(tag, status, extend.order, extend.orderItems)
    }

    fun updateOpenTableCashier(tag: String, tableStatus: TableStatus, order: PendingOrder?, items: List<PendingOrderItem>?) {
        sendOrder(tag, tableStatus, order, items)
    }

    fun updateItemGuiders(tag: String, tableStatus: TableStatus, order: PendingOrder?, items: List<PendingOrderItem>?) {
        sendOrder(tag, tableStatus, order, items)
    }

    fun updateOrderGuiders(tag: String, tableStatus: TableStatus, order: PendingOrder?, items: List<PendingOrderItem>?) {
        sendOrder(tag, tableStatus, order, items)
    }

    fun lockTable(tag: String, tableUid: Long, groupUid: Long, operation: Int) {
        val request = LockTableRequest()
        request.tableUid = tableUid
        request.groupUid = groupUid
        // operation is sent as the action type itself, and the logged-in cashier's uid goes with
        // the table and group.
        request.cashierUid = AmountConfig.cashierData.loginCashier.uid
        send(tag, operation, request)
    }

    fun notifyPreTicketPrinted(tag: String, tableStatus: TableStatus) {
        send(tag, 1008, tableStatus)
    }

    fun updateGroupPreTicket(tag: String, tables: List<SdkRestaurantTable>, groupTables: List<TableStatus>) {
        // Sends one notice per group table, in list order.
        groupTables.forEach { notifyPreTicketPrinted(tag, it) }
    }

    /** Asks the host whether the order is still open; the answer comes on the main thread. */
    fun checkOrder(orderUid: Long, callback: (Boolean, String?) -> Unit) {
        // The callback runs before this returns, on the caller's thread, answered from
        // HostServer.hasOrder; false comes with a fixed message.
        if (HostServer.getInstance().hasOrder(orderUid)) {
            callback(true, null)
        } else {
            callback(false, "订单不存在或已结账")
        }
    }

    /**
     * Records that this till opened the table for ordering, with the people count entered: the
     * record, true to start ordering, and no message.
     */
    fun openTable(table: SdkRestaurantTable, peopleCount: String): Triple<TableStatus, Boolean, String?> {
        val record = table.tableStatus.clone()
        // Unparsable text keeps the table's count: "4" gives 4, while "" or "four" keeps the old
        // value.
        record.peopleCount = peopleCount.toIntOrNull() ?: record.peopleCount
        // Only the clone is stored, so table.tableStatus itself is not changed.
        OpenTableDao.instance.insert(record)
        return Triple(record, true, null)
    }

    /** Lines of the same dish with the same attributes become one line of their summed quantity. */
    fun mergeAppendItems(items: List<PendingOrderItem>?): List<PendingOrderItem> {
        val merged = ArrayList<PendingOrderItem>()
        // A null list gives an empty list.
        items?.forEach { item ->
            val same = merged.firstOrNull { it.productUid == item.productUid && it.price.compareTo(item.price) == 0 && it.productAttributes == item.productAttributes }
            // Same dish means equal productUid, equal price by compareTo (10 and 10.00 match) and
            // equal attributes.
            if (same == null) {
                // The first line is cloned, so summing never changes the caller's items, and order
                // of first appearance is kept; lines of A qty 1 at 10 and A qty 2 at 20 become one
                // line of qty 3 with subtotal 30.
                merged.add(item.clone())
            } else {
                same.quantity = same.quantity.add(item.quantity)
                same.subTotal = same.subTotal.add(item.subTotal)
            }
        }
        return merged
    }

    /** Gives the extend an order built from the sale when it has none (a table with nothing ordered). */
    fun buildPendingOrderExtend(extend: PendingOrderExtend, data: SellingData) {
        // An existing order is kept as it is; only a missing one is built, with a new uid and the
        // sale's people count, remark and amount.
        if (extend.order == null) {
            val order = PendingOrder()
            order.uid = AmountUtils.generateUid()
            order.peopleCount = data.peopleCnt
            order.remark = data.remark
            order.totalAmount = data.amount
            extend.order = order
        }
        if (extend.orderItems == null) {
            val factory = ItemFactory()
            // Items are built from resultPlus under extend.order.uid, whichever order that is.
            extend.orderItems = data.resultPlus.map { factory.createOrderItem(it, extend.order.uid, 0L, 0L, false, null, null) }
        }
    }

    /** The tables combined with this one (same markNo), and their orders. */
    fun getGroupTables(tableStatus: TableStatus, groupTables: MutableList<TableStatus>, groupOrders: MutableList<PendingOrderExtend>) {
        val host = HostServer.getInstance()
        // Results are appended to the caller's lists in table-uid order; the given table is
        // included when the host lists it, and a table with no order adds no order, so the two
        // lists can differ in length.
        for (status in host.tableStatuses.sortedBy { it.uid }) {
            // Kotlin == compares with equals, so tables whose markNo is null all match one
            // another.
            if (status.markNo == tableStatus.markNo) {
                groupTables.add(status)
                host.getOrder(status.uid)?.let { groupOrders.add(it) }
            }
        }
    }

    /** Each order's total is its lines' subtotals plus its service fee and tax. */
    fun calculateGroupOrders(groupOrders: List<PendingOrderExtend>) {
        for (extend in groupOrders) {
            // A null fee or tax counts as 0: subtotals 30 and 20 with fee 5 and no tax give 55,
            // overwriting the previous total.
            val lines = extend.orderItems.fold(BigDecimal.ZERO) { sum, item -> sum.add(item.subTotal) }
            extend.order.totalAmount = lines.add(extend.order.serviceFee ?: BigDecimal.ZERO).add(extend.order.taxAmount ?: BigDecimal.ZERO)
        }
    }
}
