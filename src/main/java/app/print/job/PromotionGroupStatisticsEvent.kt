/*
 * Turns a set-meal sales report into the printer's text lines: a title, the period's start and
 * end, the moment of printing, then a three-column table of name, quantity and amount between two
 * separator lines.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.ReportPrinter
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.util.DateUtil

/**
 * The set-meal sales report printed from the report page: period, one line per set meal
 * (quantity and amount).
 */
class PromotionGroupStatisticsEvent(private val dto: PromotionGroupStatisticsReportDTO) : ReportPrinter() {

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // The device and a fresh LinePrinterUtil go into the inherited fields first, because every
        // line below is laid out through them.
        this.printer = printer
        printUtil = LinePrinterUtil(printer)
        val list = ArrayList<String>()
        list.addAll(printUtil.titleLines("套餐销售统计"))
        list.add("统计开始时间：" + dto.beginDateTime + printer.newLine)
        list.add("统计结束时间：" + dto.endDateTime + printer.newLine)
        // The print time is taken when the lines are built, not when the device prints them.
        list.add("打印时间：" + DateUtil.now() + printer.newLine)
        list.add(printUtil.separatorLine())
        list.add(printUtil.threeColumns("套餐", "数量", "金额"))
        // With no rows the table is only its header between the separators.
        for (row in dto.rows) {
            list.add(printUtil.threeColumns(row.name, row.quantity, row.totalAmount))
        }
        list.add(printUtil.separatorLine())
        return list
    }
}
