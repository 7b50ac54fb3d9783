/*
 * Every print method goes through toReceipt to turn a host order (PendingOrderExtend) into a
 * HangReceipt, then queues one of TableOrderPrints' job classes on the shared PrinterHelper. The
 * methods differ only in the slip class, whether tables are given and whether an amount overrides
 * the order's total.
 */
package hostorder

import app.printer.setup.AmountConfig
import app.printer.setup.PrinterHelper
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/**
 * Prints a table order as the host keeps it (hang mode 1 and 2): its lines, tables, people and
 * remark go to the printers' job for each kind of slip.
 */
object PendingOrderHelper {

    /** Who works the order now: the signed-in cashier. */
    fun getOperationName(items: List<PendingOrderItem>?): String {
        return AmountConfig.cashierData.loginCashier?.name ?: ""
    }

    /**
     * Lines go through ItemFactory.toProduct, so receipt quantities and prices are the order
     * lines' own.
     */
    private fun toReceipt(extend: PendingOrderExtend, tables: List<SdkRestaurantTable>?, amount: BigDecimal?): HangReceipt {
        val factory = ItemFactory()
        return HangReceipt().apply {
            pendingOrderUid = extend.order?.uid ?: 0L
            pendingOrderNo = extend.order?.orderNo
            products = extend.orderItems?.map { factory.toProduct(it) } ?: ArrayList()
            // With no tables given, the receipt takes whatever tables the app's current sale holds
            // at that moment.
            this.tables = tables ?: AmountConfig.sellingMrg.sellingData.sdkRestaurantTables
            peopleCnt = extend.order?.peopleCount ?: 0
            remark = extend.order?.remark
            // An explicit amount wins over the order's totalAmount; with neither, the receipt
            // shows zero.
            this.amount = amount ?: extend.order?.totalAmount ?: BigDecimal.ZERO
        }
    }

    fun printTableTicket(extend: PendingOrderExtend, table: SdkRestaurantTable, withAmounts: Boolean) {
        PrinterHelper.instance.addJob(TableOrderPrints.TableTicket(toReceipt(extend, listOf(table), null)))
    }

    fun printKitchen(extend: PendingOrderExtend, status: Int, delay: Int) {
        // No tables are passed, so the kitchen slip prints the tables of the current sale.
        PrinterHelper.instance.addJob(TableOrderPrints.Kitchen(toReceipt(extend, null, null)))
    }

    fun printLabel(extend: PendingOrderExtend, table: SdkRestaurantTable, status: Int, all: Boolean) {
        PrinterHelper.instance.addJob(TableOrderPrints.Label(toReceipt(extend, listOf(table), null)))
    }

    fun printPreTicket(extend: PendingOrderExtend, amount: BigDecimal, payments: Any?, table: SdkRestaurantTable) {
        PrinterHelper.instance.addJob(TableOrderPrints.PreBill(toReceipt(extend, listOf(table), amount)))
    }

    fun printGroupPreTicket(extend: PendingOrderExtend, amount: BigDecimal, payments: Any?, tables: List<SdkRestaurantTable>, lianTaiConfig: String?) {
        // Lists every table passed and prints the amount given rather than the order's own total.
        PrinterHelper.instance.addJob(TableOrderPrints.GroupPreBill(toReceipt(extend, tables, amount)))
    }
}
