/*
 * Turns a meal-period statistics DTO into printable lines: a centred title, the period's start and
 * end, the print time, then a three-column table between separators.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.ReportPrinter
import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO
import cn.valririo.www.util.DateUtil

/**
 * The meal-period sales report printed from the report page: period, one line per meal period
 * (orders and amount).
 */
class BusinessPeriodSaleStatisticsEvent(private val dto: BusinessPeriodSaleStatisticsDTO) : ReportPrinter() {

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // Sets the printer and a new layout helper on the ReportPrinter fields before any line is
        // built, since the layout takes its widths from the printer.
        this.printer = printer
        printUtil = LinePrinterUtil(printer)
        val list = ArrayList<String>()
        list.addAll(printUtil.titleLines("餐时段营业统计"))
        list.add("统计开始时间：" + dto.beginDateTime + printer.newLine)
        list.add("统计结束时间：" + dto.endDateTime + printer.newLine)
        list.add("打印时间：" + DateUtil.now() + printer.newLine)
        list.add(printUtil.separatorLine())
        list.add(printUtil.threeColumns("餐时段", "单数", "金额"))
        for (row in dto.rows) {
            // Count and amount go in as the row holds them; an empty row list leaves only the
            // heading between the separators.
            list.add(printUtil.threeColumns(row.periodName, row.ticketCount, row.totalAmount))
        }
        list.add(printUtil.separatorLine())
        return list
    }
}
