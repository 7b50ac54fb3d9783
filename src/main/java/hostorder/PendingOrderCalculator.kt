/*
 * Both entry points end in calculate, which overwrites the app-wide sale held by
 * AmountConfig.sellingMrg. calculateGroup first merges several tables' orders into one
 * SellingData, then hands that data and every group order to calculate.
 */
package hostorder

import app.printer.setup.AmountConfig
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import dao.TableDao
import selling.SellingData
import java.math.BigDecimal

/**
 * Prices a table order into the app's selling data, which the receipts print: the priced lines
 * (resultPlus), the tables, people, remark and the amount (lines plus the orders' service fees and
 * tax).
 */
class PendingOrderCalculator {

    fun calculate(data: SellingData, orders: List<PendingOrder>, table: SdkRestaurantTable) {
        var fees = BigDecimal.ZERO
        for (order in orders) {
            // A null fee or tax counts as zero. An order with service fee 5.00 and tax 1.20 adds
            // 6.20, summed over all the orders passed.
            fees = fees.add(order.serviceFee ?: BigDecimal.ZERO).add(order.taxAmount ?: BigDecimal.ZERO)
        }
        // The shared sale's lines are replaced, not merged, so whatever it held before is dropped.
        AmountConfig.sellingMrg.sellingData.apply {
            resultPlus.clear()
            resultPlus.addAll(data.salingPlus)
            // Falls back to the given table alone when the data carries no table list.
            sdkRestaurantTables = data.sdkRestaurantTables ?: arrayListOf(table)
            peopleCnt = data.peopleCnt
            remark = data.remark
            pendingOrderUid = data.pendingOrderUid
            customer = data.customer
            amount = data.amount.add(fees)
        }
    }

    /** The combined tables' orders as one sale: all lines, all tables, the people summed. */
    fun calculateGroup(groupTables: List<TableStatus>, groupOrders: List<PendingOrderExtend>, customer: SdkCustomer?, table: SdkRestaurantTable) {
        val factory = ItemFactory()
        val data = SellingData()
        val tables = TableDao.query(null, null)
        // Each group status is matched to a stored table by uid and stamped onto it. Statuses with
        // no stored table are dropped, so the list can be shorter than groupTables.
        data.sdkRestaurantTables = ArrayList(groupTables.mapNotNull { status ->
            tables.firstOrNull { it.uid == status.tableUid }?.also { it.tableStatus = status }
        })
        data.peopleCnt = groupTables.sumOf { it.peopleCount }
        // Only the main table's remark is used; the other tables' remarks are not joined in.
        data.remark = table.tableStatus.remark
        data.customer = customer
        for (extend in groupOrders) {
            extend.orderItems.forEach { data.salingPlus.add(factory.toProduct(it)) }
        }
        data.amount = data.salingPlus.fold(BigDecimal.ZERO) { sum, p -> sum.add(p.price.multiply(p.qty)) }
        // Passing every extend's order lets calculate add each group order's service fee and tax
        // to the summed lines.
        calculate(data, groupOrders.map { it.order }, table)
    }
}
