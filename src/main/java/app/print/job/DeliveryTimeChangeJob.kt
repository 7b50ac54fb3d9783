/*
 * Builds the lines of a slip saying a scheduled order's delivery time changed. The new time comes
 * from the order and is formatted by DateUtil. The previous time is read from the info JSON and
 * printed as it is, followed by the order number and the print time.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖预订单送达时间修改提醒打印任务。
 * 打印变更后的送达时间与原送达时间。
 */
class DeliveryTimeChangeJob(
    private val order: ProductOrderAndItems,
    private val info: String
) : BaseReceiptPrinter() {

    override fun toPrintStrings(printerDevice: PrinterDevice): List<String> {
        printer = printerDevice
        printUtil = LinePrinterUtil(printer)

        val result = mutableListOf<String>()

        // 1. 第一行："外卖预订单送达时间修改"
        result.addAll(printUtil.wrap("外卖预订单送达时间修改"))
        result.add(printer.newline)

        // 2. 第二行："外卖平台名称：当日流水号"
        val sourceText = buildString {
            // The platform is chosen as in the other reminder jobs: Eleme before Meituan,
            // otherwise the order's own source text.
            append(when {
                order.isElemeWaimai -> "饿了么外卖"
                order.isMeituanWaimai -> "美团外卖"
                else -> order.orderSource
            })
            append("：")
            append(order.daySeq)
        }
        result.addAll(printUtil.wrap(sourceText))
        result.add(printer.newline)

        // 3. 第三区块（分隔符）："变更后的送达时间：{deliveryTime}"
        result.add(printUtil.separator())
        result.addAll(printUtil.wrap("变更后的送达时间：${DateUtil.formatDateTime(order.deliveryTime)}"))
        result.add(printUtil.separator())

        // 4. "网单号：{orderNo}"
        result.add("网单号：${order.orderNo}" + printer.newline)

        // 5. "原送达时间：{info.historyEstimateDeliveryTime}"
        val modifyTime = JsonUtil.getString(info, "historyEstimateDeliveryTime")
        result.add("原送达时间：$modifyTime" + printer.newline)

        // 6. "打印时间：{当前时间}"
        result.add("打印时间：${DateUtil.currentTimeText()}" + printer.newline + printer.newline)

        return result
    }
}
