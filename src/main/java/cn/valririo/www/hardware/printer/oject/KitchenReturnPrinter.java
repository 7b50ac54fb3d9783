/*
 * Builds the lines of a kitchen slip for returned dishes. The items, table and guest count are
 * fixed at construction. toPrintStrings first binds the printer device and a fresh line formatter,
 * because both builders read them. It then appends a bold title with table and guest-count lines,
 * a two-column name/quantity list of the items, and a closing blank line.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkRestaurantTable;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class KitchenReturnPrinter extends BaseReceiptPrinter {


    private SdkRestaurantTable table;
    private int customerCount;
    private List<PendingOrderItem> items;

    public KitchenReturnPrinter(List<PendingOrderItem> items, SdkRestaurantTable table, int customerCount) {
        this.items = items;
        this.table = table;
        this.customerCount = customerCount;
    }

    private void addItemLines(ArrayList<String> lines) {
        lines.addAll(printUtil.twoColumns(getResourceString(StringRes.product_name), getResourceString(StringRes.qty)));
        lines.add(printUtil.divider());

        for (PendingOrderItem item : items) {
            // Every row's name gets the return label in front, so each dish reads as returned;
            // quantities are formatted with AmountUtils.formatNumber.
            String name = getResourceString(StringRes.kitchen_receipt_return) + item.getProductName();
            lines.addAll(printUtil.twoColumns(name, AmountUtils.formatNumber(item.getQuantity())));
        }
    }

    /**
     * 构建头部
     */
    private void addTableHeader(ArrayList<String> lines) {
        lines.addAll(printUtil.boldTitle(getResourceString(StringRes.dish_refund_receipt)));

        //餐桌信息
        String tableInfo = getResourceString(StringRes.table_info) + "：" + table.getRestaurantAreaName() + table.getName() + printer.lineEnd;
        lines.add(tableInfo);

        //人数
        lines.add(getResourceString(StringRes.number_customers) + "：" + customerCount + printer.lineEnd);

        // The blank line separates the header block from the column titles that addItemLines
        // writes next.
        lines.add(printer.lineEnd);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);
        ArrayList<String> lines = new ArrayList<>();

        addTableHeader(lines);
        addItemLines(lines);

        lines.add(printer.lineEnd);

        return lines;
    }
}
