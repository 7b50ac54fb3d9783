/*
 * Builds a HangReceipt from a sale and hands table-order prints of it to the printer.
 * createHangReceipt copies the sale's lines, tables, people count, remark and amount. Each print
 * method wraps the receipt in a TableOrderPrints job and adds that job to PrinterHelper. The group
 * pre-bill builds its own receipt from the order and the sale.
 */
package setting

import app.printer.setup.PrinterHelper
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.util.NumberFormatUtil
import hostorder.TableOrderPrints
import selling.SellingData
import java.math.BigDecimal

/**
 * Receipts of a hung (table) sale, printed from the sale itself (hang mode 0) and for pre-bills.
 */
object HangReceiptHelper {

    /** The sale's priced lines, tables, people, remark and amount as a receipt of the order. */
    fun createHangReceipt(uid: Long, pendingOrderUid: Long, data: SellingData, markNo: String, isReverse: Boolean, extra: Any?): HangReceipt {
        return HangReceipt().apply {
            this.uid = uid
            this.pendingOrderUid = pendingOrderUid
            // The lines are copied into a new list, so later changes to resultPlus do not alter
            // the receipt's list.
            products = ArrayList(data.resultPlus)
            // With no tables on the sale, the receipt's tables stay null.
            tables = data.sdkRestaurantTables?.let { ArrayList(it) }
            remark = data.remark
            peopleCnt = data.peopleCnt
            amount = data.amount
        }
    }

    fun printTableTicket(receipt: HangReceipt, payments: Any?, reprint: Boolean) {
        PrinterHelper.instance.addJob(TableOrderPrints.TableTicket(receipt))
    }

    fun printKitchen(receipt: HangReceipt) {
        PrinterHelper.instance.addJob(TableOrderPrints.Kitchen(receipt))
    }

    fun printLabel(receipt: HangReceipt, all: Boolean) {
        PrinterHelper.instance.addJob(TableOrderPrints.Label(receipt))
    }

    /** What the order still owes, e.g. "待付：58.00". */
    fun getPaymentInfo(extend: PendingOrderExtend): String {
        // A missing order or total shows as zero.
        return "待付：" + NumberFormatUtil.formatAmount(extend.order?.totalAmount ?: BigDecimal.ZERO)
    }

    fun printPreTicket(receipt: HangReceipt, payments: Any?) {
        PrinterHelper.instance.addJob(TableOrderPrints.PreBill(receipt))
    }

    fun printGroupPreTicket(extend: PendingOrderExtend, data: SellingData) {
        // With no order, the receipt's pendingOrderUid is 0; its own uid is always 0 here.
        PrinterHelper.instance.addJob(TableOrderPrints.GroupPreBill(createHangReceipt(0L, extend.order?.uid ?: 0L, data, "", false, null)))
    }
}
