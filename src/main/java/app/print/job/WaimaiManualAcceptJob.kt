/*
 * Builds a short slip asking staff to accept a delivery order by hand. It holds a wrapped title,
 * the platform with the day sequence, and a fixed notice, and needs no info payload.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 低收入外卖单手动接单提醒打印任务。
 * 打印文本为"低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单"。
 */
class WaimaiManualAcceptJob(
    private val order: ProductOrderAndItems
) : BaseReceiptPrinter() {

    override fun toPrintStrings(printerDevice: PrinterDevice): List<String> {
        printer = printerDevice
        printUtil = LinePrinterUtil(printer)

        val result = mutableListOf<String>()

        // 第一行："低收入外卖单手动接单提醒"
        result.addAll(printUtil.wrap("低收入外卖单手动接单提醒"))
        result.add(printer.newline)

        // 第二行："外卖平台名称：当日流水号"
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

        // 提示正文
        result.add("低收入外卖订单，按外卖平台要求需手动接单，请及时到POS-网单，进行手动确认接单")
        result.add(printer.newline)
        result.add(printer.newline)

        return result
    }
}
