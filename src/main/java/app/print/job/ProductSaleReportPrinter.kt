/*
 * Turns a product sales statistics DTO into the text lines of a receipt report. toPrintStrings
 * first stores the target printer and a LinePrinterUtil for it, because every builder reads them.
 * It then adds the header lines, the body tables and the summary totals, in that order. Each table
 * row is first cut down to the fields listed in dto.printSet.fields, and is then laid out with
 * column widths held in shared fields. Those widths are rewritten for every row, so each row's
 * width step and its padding must stay together with no other formatting in between.
 */
package app.print.job

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.mo.ProductSaleStatisticsDTO
import cn.valririo.www.util.AttributeUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import app.printer.setup.AmountConfig

class ProductSaleReportPrinter(
    private val dto: ProductSaleStatisticsDTO
) : BaseReceiptPrinter() {

    /**
     * Widths for the current row, in printer display units. columnWidth1 spans the leading name
     * plus the first value, so that value ends at its right edge. Each later width holds one
     * right-aligned value. The last value in a row has no width and is appended unpadded.
     * columnWidth7 and columnWidth8 are only set by the detail layout.
     */
    private var columnWidth1 = 0
    private var columnWidth2 = 0
    private var columnWidth3 = 0
    private var columnWidth4 = 0
    private var columnWidth5 = 0
    private var columnWidth6 = 0
    private var columnWidth7 = 0
    private var columnWidth8 = 0

    /**
     * Sets widths for a category row of size entries, including the name. A paper width of 32
     * picks the narrower set. Any size outside 2..7 leaves every width at 0. Only widths 1 to 6
     * are reset, because a category row never reads 7 or 8. Example: size 4 on paper that is not
     * 32 gives 22, 13 and 13, and the fourth entry is appended after them.
     */
    private fun computeColumnWidths(size: Int) {
        columnWidth1 = 0
        columnWidth2 = 0
        columnWidth3 = 0
        columnWidth4 = 0
        columnWidth5 = 0
        columnWidth6 = 0

        when (size) {
            2 -> {
                columnWidth1 = 28
                if (printer.paperWidth == 32) columnWidth1 = 20
            }
            3 -> {
                columnWidth1 = 28
                columnWidth2 = 20
                if (printer.paperWidth == 32) {
                    columnWidth1 = 20
                    columnWidth2 = 12
                }
            }
            4 -> {
                columnWidth1 = 22
                columnWidth2 = 13
                columnWidth3 = 13
                if (printer.paperWidth == 32) {
                    columnWidth1 = 16
                    columnWidth2 = 8
                    columnWidth3 = 8
                }
            }
            5 -> {
                columnWidth1 = 21
                columnWidth2 = 9
                columnWidth3 = 9
                columnWidth4 = 9
                if (printer.paperWidth == 32) {
                    columnWidth1 = 14
                    columnWidth2 = 6
                    columnWidth3 = 6
                    columnWidth4 = 6
                }
            }
            6 -> {
                columnWidth1 = 20
                columnWidth2 = 7
                columnWidth3 = 7
                columnWidth4 = 7
                columnWidth5 = 7
                if (printer.paperWidth == 32) {
                    columnWidth1 = 12
                    columnWidth2 = 5
                    columnWidth3 = 5
                    columnWidth4 = 5
                    columnWidth5 = 5
                }
            }
            7 -> {
                columnWidth1 = 18
                columnWidth2 = 6
                columnWidth3 = 6
                columnWidth4 = 6
                columnWidth5 = 6
                columnWidth6 = 6
                if (printer.paperWidth == 32) {
                    columnWidth1 = 12
                    columnWidth2 = 4
                    columnWidth3 = 4
                    columnWidth4 = 4
                    columnWidth5 = 4
                    columnWidth6 = 4
                }
            }
        }
    }

    /**
     * Rewrites info in place to [name, selected values...]. The values follow the order of
     * dto.printSet.fields, not their position in info. Unknown field names are skipped, and a name
     * listed twice adds its value twice. info must hold at least 7 entries, or the index reads
     * throw. Key matching is case-sensitive, so "TotalProductNumPercent" must match exactly.
     * Example: fields ["totalAmount", "totalProductNum"] turns [n, a, b, c, d, e, f] into [n, d,
     * a].
     */
    private fun filterSummaryFields(info: ArrayList<String>) {
        val map = HashMap<String, String>()
        map["totalProductNum"] = info[1]
        map["TotalProductNumPercent"] = info[2]
        map["totalOriginalPrice"] = info[3]
        map["totalAmount"] = info[4]
        map["amountPercent"] = info[5]
        map["tasteTotalAmount"] = info[6]

        val list = ArrayList<String>()
        val fields = dto.printSet.fields
        for (field in fields) {
            if (map.containsKey(field)) {
                list.add(map[field]!!)
            }
        }
        // The name is always kept as the first column, whatever the configured fields are.
        list.add(0, info[0])
        info.clear()
        info.addAll(list)
    }

    /**
     * Works like computeColumnWidths but for detail rows of up to 9 entries, and it resets all
     * eight widths. A size of 9 uses every width. On 32-wide paper, the value columns shrink to 3
     * or 4 units each.
     */
    private fun computeDetailColumnWidths(size: Int) {
        columnWidth1 = 0
        columnWidth2 = 0
        columnWidth3 = 0
        columnWidth4 = 0
        columnWidth5 = 0
        columnWidth6 = 0
        columnWidth7 = 0
        columnWidth8 = 0

        when (size) {
            2 -> {
                columnWidth1 = 28
                if (printer.paperWidth == 32) {
                    columnWidth1 = 20
                }
            }
            3 -> {
                columnWidth1 = 24
                columnWidth2 = 24
                if (printer.paperWidth == 32) {
                    columnWidth1 = 16
                    columnWidth2 = 16
                }
            }
            4 -> {
                columnWidth1 = 17
                columnWidth2 = 17
                columnWidth3 = 14
                if (printer.paperWidth == 32) {
                    columnWidth1 = 13
                    columnWidth2 = 13
                    columnWidth3 = 6
                }
            }
            5 -> {
                columnWidth1 = 15
                columnWidth2 = 15
                columnWidth3 = 9
                columnWidth4 = 9
                if (printer.paperWidth == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 6
                    columnWidth4 = 6
                }
            }
            6 -> {
                columnWidth1 = 15
                columnWidth2 = 15
                columnWidth3 = 6
                columnWidth4 = 6
                columnWidth5 = 6
                if (printer.paperWidth == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 4
                    columnWidth4 = 4
                    columnWidth5 = 4
                }
            }
            7 -> {
                columnWidth1 = 14
                columnWidth2 = 14
                columnWidth3 = 5
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                if (printer.paperWidth == 32) {
                    columnWidth1 = 10
                    columnWidth2 = 10
                    columnWidth3 = 3
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                }
            }
            8 -> {
                columnWidth1 = 11
                columnWidth2 = 11
                columnWidth3 = 6
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                columnWidth7 = 5
                if (printer.paperWidth == 32) {
                    columnWidth1 = 8
                    columnWidth2 = 8
                    columnWidth3 = 4
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                    columnWidth7 = 3
                }
            }
            9 -> {
                columnWidth1 = 9
                columnWidth2 = 9
                columnWidth3 = 5
                columnWidth4 = 5
                columnWidth5 = 5
                columnWidth6 = 5
                columnWidth7 = 5
                columnWidth8 = 5
                if (printer.paperWidth == 32) {
                    columnWidth1 = 7
                    columnWidth2 = 7
                    columnWidth3 = 3
                    columnWidth4 = 3
                    columnWidth5 = 3
                    columnWidth6 = 3
                    columnWidth7 = 3
                    columnWidth8 = 3
                }
            }
        }
    }

    /**
     * Detail counterpart of filterSummaryFields. It needs at least 9 entries, and adds barcode and
     * productAttribute6 as selectable fields ahead of the numeric ones.
     */
    private fun filterDetailFields(info: ArrayList<String>) {
        val map = HashMap<String, String>()
        map["barcode"] = info[1]
        map["productAttribute6"] = info[2]
        map["totalProductNum"] = info[3]
        map["TotalProductNumPercent"] = info[4]
        map["totalOriginalPrice"] = info[5]
        map["totalAmount"] = info[6]
        map["amountPercent"] = info[7]
        map["tasteTotalAmount"] = info[8]

        val list = ArrayList<String>()
        val fields = dto.printSet.fields
        for (field in fields) {
            if (map.containsKey(field)) {
                list.add(map[field]!!)
            }
        }
        list.add(0, info[0])
        info.clear()
        info.addAll(list)
    }

    /**
     * 格式化分类行
     */
    private fun formatCategoryLine(strings: ArrayList<String>): String {
        // Filtering runs before the size checks, so size is the count after field selection. Since
        // the name is always kept, the list is never empty here.
        val builder = StringBuilder(printUtil.maxWidth * 2)
        filterSummaryFields(strings)
        val size = strings.size
        if (CollectionUtil.isEmpty(strings)) return ""
        // A row with only the name, meaning no fields were selected, skips the width lookup and
        // padding entirely.
        if (strings.size == 1) return strings.get(0)
        computeColumnWidths(size)

        // The name and the first value share columnWidth1. Example: width 22, name width 3 and
        // value width 1 give 18 spaces, so the value ends at column 22.
        var space1 = columnWidth1 - AttributeUtil.displayWidth(strings.get(0), printer) - AttributeUtil.displayWidth(strings.get(1), printer)
        var space2 = if (size > 2) columnWidth2 - AttributeUtil.displayWidth(strings.get(2), printer) else 0
        var space3 = if (size > 3) columnWidth3 - AttributeUtil.displayWidth(strings.get(3), printer) else 0
        var space4 = if (size > 4) columnWidth4 - AttributeUtil.displayWidth(strings.get(4), printer) else 0
        var space5 = if (size > 5) columnWidth5 - AttributeUtil.displayWidth(strings.get(5), printer) else 0
        var space6 = if (size > 6) columnWidth6 - AttributeUtil.displayWidth(strings.get(6), printer) else 0

        builder.append(strings.get(0))
        // When the name leaves no room, the value moves to a new line and is still right-aligned
        // within columnWidth1, now measured from that line's start.
        if (space1 <= 0) {
            builder.append(printer.newLine)
            space1 = columnWidth1 - AttributeUtil.displayWidth(strings.get(1), printer)
        }

        // Each spaceN is written after the previous value and before value N, which right-aligns
        // value N in its column. A negative count gives an empty range, so an oversized value just
        // pushes the rest of the row right.
        for (i in 0 until space1) builder.append(" ")
        builder.append(strings.get(1))

        for (i in 0 until space2) builder.append(" ")

        if (size > 2) {
            builder.append(strings.get(2))
            for (i in 0 until space3) builder.append(" ")
        }
        if (size > 3) {
            builder.append(strings.get(3))
            for (i in 0 until space4) builder.append(" ")
        }
        if (size > 4) {
            builder.append(strings.get(4))
            for (i in 0 until space5) builder.append(" ")
        }
        if (size > 5) {
            builder.append(strings.get(5))
            for (i in 0 until space6) builder.append(" ")
        }
        if (size > 6) {
            builder.append(strings.get(6))
        }
        builder.append(printer.newLine)
        return builder.toString()
    }

    /**
     * Both the category list and the product list must be non-empty to print data rows. Otherwise
     * only the detail header row and a separator are printed.
     */
    private fun buildBodyLines(): Collection<String> {
        val list = ArrayList<String>()
        if (CollectionUtil.isNotEmpty(dto.printData.categoryList) &&
            CollectionUtil.isNotEmpty(dto.printData.productList)) {
            if (dto.printSet.isGroupGategory) {
                list.addAll(buildCategoryGroupedLines())
            } else {
                list.addAll(buildProductLines())
            }
        } else {
            // Header labels go through the same field filter as data rows, so the labels line up
            // with the selected columns.
            list.add(formatDetailLine(arrayListOf(
                "名称", "条码", "规格", "总销量", "销量占比",
                "总应收", "总实收", "实收占比", "口味金额"
            )))
            list.add(printUtil.separatorLine())
        }
        return list
    }

    /**
     * Prints one detail table with each category row followed by its products. Products are
     * matched by exact categoryName equality over the full product list for every category. A
     * product whose category name matches no category is never printed. A product whose name
     * matches several categories is printed under each of them.
     */
    private fun buildCategoryGroupedLines(): Collection<String> {
        val list = ArrayList<String>()
        list.add(formatDetailLine(arrayListOf(
            "名称", "条码", "规格", "总销量", "销量占比",
            "总应收", "总实收", "实收占比", "口味金额"
        )))

        for (category in dto.printData.categoryList) {
            // Category rows use the detail layout with blank barcode and spec cells, so their
            // numbers line up with the product rows. The "*" prefix marks them apart from
            // products.
            list.add(formatDetailLine(arrayListOf(
                "*" + category.categoryName,
                "",
                "",
                category.totalProductNum,
                category.totalProductNumPercent,
                category.totalOriginalPrice,
                category.totalAmount,
                category.amountPercent,
                category.tasteTotalAmount
            )))

            for (product in dto.printData.productList) {
                if (category.categoryName == product.categoryName) {
                    list.add(formatDetailLine(arrayListOf(
                        product.name,
                        product.barcode,
                        product.productAttribute6,
                        product.totalProductNum,
                        product.totalProductNumPercent,
                        product.totalOriginalPrice,
                        product.totalAmount,
                        product.amountPercent,
                        product.tasteTotalAmount
                    )))
                }
            }
        }
        list.add(printUtil.separatorLine())
        return list
    }

    /**
     * Ungrouped mode prints two tables: every product in list order using the detail layout, then
     * a separate category table using the narrower category layout, each closed by a separator.
     */
    private fun buildProductLines(): Collection<String> {
        val list = ArrayList<String>()

        list.add(formatDetailLine(arrayListOf(
            "名称", "条码", "规格", "总销量", "销量占比",
            "总应收", "总实收", "实收占比", "口味金额"
        )))

        for (product in dto.printData.productList) {
            list.add(formatDetailLine(arrayListOf(
                product.name,
                product.barcode,
                product.productAttribute6,
                product.totalProductNum,
                product.totalProductNumPercent,
                product.totalOriginalPrice,
                product.totalAmount,
                product.amountPercent,
                product.tasteTotalAmount
            )))
        }

        list.add(printUtil.separatorLine())

        // The category header and rows have 7 entries, matching what filterSummaryFields and
        // computeColumnWidths expect.
        list.add(formatCategoryLine(arrayListOf(
            "分类名称", "总销量", "销量占比", "总应收",
            "总实收", "实收占比", "口味金额"
        )))

        for (category in dto.printData.categoryList) {
            list.add(formatCategoryLine(arrayListOf(
                category.categoryName,
                category.totalProductNum,
                category.totalProductNumPercent,
                category.totalOriginalPrice,
                category.totalAmount,
                category.amountPercent,
                category.tasteTotalAmount
            )))
        }

        list.add(printUtil.separatorLine())
        return list
    }

    /**
     * Header block: title, store, period, print time, printing cashier and sort order, then a
     * separator. Each line carries its own printer newline.
     */
    private fun buildHeaderLines(): Collection<String> {
        val list = ArrayList<String>()
        list.addAll(printUtil.titleLines("菜品销售统计报表"))

        val sdkUser = AmountConfig.sdkUser
        // Without an SDK user or a logged-in cashier, the label is still printed with an empty
        // value, so the header always has the same number of lines.
        if (sdkUser != null) {
            list.add("门店：" + sdkUser.company + printer.newLine)
        } else {
            list.add("门店：" + printer.newLine)
        }

        // Both period bounds go through the same DateUtil.convertFormat call, so they appear in
        // the same format.
        val beginTime = DateUtil.convertFormat(dto.printData.header.beginDateTime, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
        val endTime = DateUtil.convertFormat(dto.printData.header.endDateTime, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")

        list.add("统计开始时间：" + beginTime + printer.newLine)
        list.add("统计结束时间：" + endTime + printer.newLine)
        list.add("打印时间：" + DateUtil.now() + printer.newLine)

        val cashier = AmountConfig.cashierData
        if (cashier != null && cashier.loginCashier != null) {
            list.add(
                "打印员工：" + cashier.loginCashier.name + "(" + cashier.loginCashier.jobNumber + ")" + printer.newLine
            )
        } else {
            list.add("打印员工：" + printer.newLine)
        }

        list.add("排序方式：" + dto.printData.header.sortName + printer.newLine)
        list.add(printUtil.separatorLine())
        return list
    }

    /**
     * 格式化详细行
     */
    private fun formatDetailLine(strings: ArrayList<String>): String {
        // Same layout procedure as formatCategoryLine, but for detail rows. It uses the detail
        // filter and the detail widths, and handles up to 8 padded columns.
        val builder = StringBuilder(printUtil.maxWidth * 2)
        filterDetailFields(strings)
        val size = strings.size
        if (CollectionUtil.isEmpty(strings)) return ""
        if (strings.size == 1) return strings.get(0)
        computeDetailColumnWidths(size)

        var space1 = columnWidth1 - AttributeUtil.displayWidth(strings.get(0), printer) - AttributeUtil.displayWidth(strings.get(1), printer)
        var space2 = if (size > 2) columnWidth2 - AttributeUtil.displayWidth(strings.get(2), printer) else 0
        var space3 = if (size > 3) columnWidth3 - AttributeUtil.displayWidth(strings.get(3), printer) else 0
        var space4 = if (size > 4) columnWidth4 - AttributeUtil.displayWidth(strings.get(4), printer) else 0
        var space5 = if (size > 5) columnWidth5 - AttributeUtil.displayWidth(strings.get(5), printer) else 0
        var space6 = if (size > 6) columnWidth6 - AttributeUtil.displayWidth(strings.get(6), printer) else 0
        var space7 = if (size > 7) columnWidth7 - AttributeUtil.displayWidth(strings.get(7), printer) else 0
        var space8 = if (size > 8) columnWidth8 - AttributeUtil.displayWidth(strings.get(8), printer) else 0

        builder.append(strings.get(0))
        // An overlong name wraps as in the category layout, with the first value right-aligned in
        // columnWidth1 on the next line.
        if (space1 <= 0) {
            builder.append(printer.newLine)
            space1 = columnWidth1 - AttributeUtil.displayWidth(strings.get(1), printer)
        }

        for (i in 0 until space1) builder.append(" ")
        builder.append(strings.get(1))
        for (i in 0 until space2) builder.append(" ")

        if (size > 2) {
            builder.append(strings.get(2))
            for (i in 0 until space3) builder.append(" ")
        }
        if (size > 3) {
            builder.append(strings.get(3))
            for (i in 0 until space4) builder.append(" ")
        }
        if (size > 4) {
            builder.append(strings.get(4))
            for (i in 0 until space5) builder.append(" ")
        }
        if (size > 5) {
            builder.append(strings.get(5))
            for (i in 0 until space6) builder.append(" ")
        }
        if (size > 6) {
            builder.append(strings.get(6))
            for (i in 0 until space7) builder.append(" ")
        }
        if (size > 7) {
            builder.append(strings.get(7))
            for (i in 0 until space8) builder.append(" ")
        }
        // The last possible value, at index 8, is appended without padding, like the last value of
        // any row.
        if (size > 8) {
            builder.append(strings.get(8))
        }
        builder.append(printer.newLine)
        return builder.toString()
    }

    /**
     * Totals are taken from dto.printData.summary and are not recomputed from the table rows. The
     * flavor amount is shown in parentheses as part of the actual-received total.
     */
    private fun buildSummaryLines(): Collection<String> {
        val list = ArrayList<String>()
        list.add("菜品总销量：" + dto.printData.summary.totalProductNum + printer.newLine)
        list.add("菜品总应收：" + dto.printData.summary.totalOriginalPrice + printer.newLine)
        list.add(
            "菜品总实收：" + dto.printData.summary.totalAmount + "(含口味：" + dto.printData.summary.tasteTotalAmount + ")" + printer.newLine
        )
        list.add("菜品总优惠折扣：" + dto.printData.summary.discountAmount + printer.newLine)
        list.add("菜品总抹零：" + dto.printData.summary.rounding + printer.newLine)
        return list
    }

    /**
     * printer and printUtil must be assigned before any builder runs. Every width, display-width
     * and separator call reads them.
     */
    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        this.printer = printer
        printUtil = LinePrinterUtil(printer)
        val list = ArrayList<String>()
        list.addAll(buildHeaderLines())
        list.addAll(buildBodyLines())
        list.addAll(buildSummaryLines())
        return list
    }
}
