/*
 * Builds the text lines of a slip saying a delivery order's remark changed. It prints a title and
 * the platform with the day sequence, then, between two separators, the new remark from the order
 * and the old remark read from the info JSON, then the order number and times.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 外卖订单备注修改提醒打印任务。
 * 打印内容为"修改备注：修改后备注 原备注：修改前备注"。
 */
class CommentChangeJob(
    private val order: ProductOrderAndItems,
    private val info: String
) : BaseReceiptPrinter() {

    override fun toPrintStrings(printerDevice: PrinterDevice): List<String> {
        // printer and printUtil must be set before any line is built, because every wrap,
        // separator and newline below reads these base-class fields.
        printer = printerDevice
        printUtil = LinePrinterUtil(printer)

        val result = mutableListOf<String>()

        // 1. 第一行："外卖订单备注修改"
        result.addAll(printUtil.wrap("外卖订单备注修改"))
        result.add(printer.newline)

        // 2. 第二行："外卖平台名称：当日流水号"
        val sourceText = buildString {
            // Eleme is tested before Meituan, so an order flagged as both prints as 饿了么外卖. Any
            // other order prints its raw orderSource. The line reads, for example, 美团外卖：12.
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

        // 3. 第三区块（分隔符）："修改备注：{修改后备注}" + "原备注：{原备注}"
        result.add(printUtil.separator())
        result.addAll(printUtil.wrap("修改备注：${order.comment}"))
        result.add(printer.newline)
        val oldMemo = JsonUtil.getString(info, "oldMemo")
        result.add("原备注：$oldMemo" + printer.newline)
        result.add(printUtil.separator())

        // 4. "网单号：xxx"
        result.add("网单号：${order.orderNo}" + printer.newline)

        // 5. "下单时间：{datetime}" + "打印时间：{当前时间}"
        JsonUtil.getString(info, "modifyTime")
        result.add("下单时间：${DateUtil.formatDateTime(order.datetime)}" + printer.newline)
        result.add("打印时间：${DateUtil.currentTimeText()}" + printer.newline + printer.newline)

        return result
    }
}
