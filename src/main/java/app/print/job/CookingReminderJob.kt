/*
 * Builds the lines of a preparation reminder for a scheduled delivery order. It prints a title,
 * the platform with the day sequence, the expected delivery time between separators, and the order
 * number. It then prints the suggested cooking start and rider arrival times, taken as plain
 * strings from the info JSON, and the print time.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖预订单备餐提醒打印任务。
 * 打印内容包括预计送达时间、建议备餐时间和骑手预计到店时间。
 */
class CookingReminderJob(
    private val order: ProductOrderAndItems,
    private val info: String
) : BaseReceiptPrinter() {

    override fun toPrintStrings(printerDevice: PrinterDevice): List<String> {
        // Assigning printer and printUtil first is required, because wrap, separator and newline
        // below all use these base-class fields.
        printer = printerDevice
        printUtil = LinePrinterUtil(printer)

        val result = mutableListOf<String>()

        // 1. 第一行："外卖预订单备餐提醒"
        result.addAll(printUtil.wrap("外卖预订单备餐提醒"))
        result.add(printer.newline)

        // 2. 第二行："外卖平台名称：当日流水号"
        val sourceText = buildString {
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

        // 3. 第三区块（分隔符）："预计送达时间：{deliveryTime}"
        result.add(printUtil.separator())
        result.addAll(printUtil.wrap("预计送达时间：${DateUtil.formatDateTime(order.deliveryTime)}"))
        result.add(printUtil.separator())

        // 4. "网单号：xxx"
        result.add("网单号：${order.orderNo}" + printer.newline)

        // 5. "建议备餐时间：{info.startCookingTime}"
        val recommendCookTime = JsonUtil.getString(info, "startCookingTime")
        result.add("建议备餐时间：$recommendCookTime" + printer.newline)

        // 6. "骑手预计到店时间：{info.knightArriveTime}"
        val rideArriveTime = JsonUtil.getString(info, "knightArriveTime")
        result.add("骑手预计到店时间：$rideArriveTime" + printer.newline)

        // 7. "打印时间：{当前时间}"
        result.add("打印时间：${DateUtil.currentTimeText()}" + printer.newline + printer.newline)

        return result
    }
}
