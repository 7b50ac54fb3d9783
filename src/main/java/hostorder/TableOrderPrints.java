/*
 * All slips share one layout method, lines, and each nested job class only picks a title and
 * whether amounts show. A job keeps the HangReceipt it was built with and renders it only when
 * toPrintStrings is called for a device. The device then supplies the line end and, through
 * LinePrinterUtil, the title and column layout.
 */
package hostorder;

import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.BillPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenOrderPrinter;
import cn.valririo.www.hardware.printer.oject.TableCheckPrinter;
import cn.valririo.www.hardware.printer.oject.TableStatePrinter;
import cn.valririo.www.hardware.printer.oject.TicketLabelPrinter;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The slips of a table's order: a title, the tables, people and order number, then a line per
 * dish (name, quantity and, on bills, the amount), the remark and, on bills, the total. Each kind
 * is the job class its printers take: kitchen slips the kitchen printers, the rest the receipt
 * printer.
 */
public class TableOrderPrints {

    /**
     * Builds the slip from top to bottom: bold title, table names, people, an optional order
     * number, a divider, a row per product, a divider, an optional remark, an optional total and a
     * closing blank line.
     */
    static List<String> lines(PrinterDevice printer, String title, HangReceipt receipt, boolean withAmounts) {
        LinePrinterUtil util = new LinePrinterUtil(printer);
        // The title lines are copied into a new list, so later adds never touch the list that
        // boldTitle returned.
        List<String> lines = new ArrayList<>(util.boldTitle(title));
        StringBuilder tables = new StringBuilder();
        if (receipt.getTables() != null) {
            for (SdkRestaurantTable table : receipt.getTables()) {
                // Table names are joined with a comma and no space, such as A1,A2. A null table
                // list prints the label with nothing after it.
                tables.append(tables.length() == 0 ? "" : ",").append(table.getTableFullName());
            }
        }
        lines.add("桌台：" + tables + printer.lineEnd);
        lines.add("人数：" + receipt.getPeopleCnt() + printer.lineEnd);
        // The order-number line is left out when the receipt has none.
        if (receipt.getPendingOrderNo() != null) {
            lines.add("单号：" + receipt.getPendingOrderNo() + printer.lineEnd);
        }
        lines.add(util.divider());
        for (Product product : receipt.getProducts()) {
            String qty = AmountUtils.formatNumber(product.getQty());
            // With amounts, a dish takes one three-column row whose amount is price times
            // quantity, so 2 at 6.50 prints the formatted 13. Without amounts, twoColumns returns
            // a list of lines, hence addAll.
            if (withAmounts) {
                lines.add(util.threeColumns(product.getSdkProduct().getName(), qty,
                        NumberFormatUtil.formatAmount(product.getPrice().multiply(product.getQty()))));
            } else {
                lines.addAll(util.twoColumns(product.getSdkProduct().getName(), qty));
            }
        }
        lines.add(util.divider());
        // A null or empty remark skips the remark line.
        if (receipt.getRemark() != null && !receipt.getRemark().isEmpty()) {
            lines.add("备注：" + receipt.getRemark() + printer.lineEnd);
        }
        if (withAmounts) {
            // The total is the receipt's amount, not a sum of the rows above, so fees or an
            // overriding amount show here but not in the rows.
            lines.addAll(util.twoColumns("合计", NumberFormatUtil.formatAmount(receipt.getAmount())));
        }
        lines.add(printer.lineEnd);
        return lines;
    }

    /**
     * The five job classes differ only in base class, title and the withAmounts flag. Kitchen and
     * Label pass false, and the other three pass true.
     */
    public static class Kitchen extends KitchenOrderPrinter {
        private final HangReceipt receipt;

        public Kitchen(HangReceipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return lines(printer, "厨打单", receipt, false);
        }
    }

    public static class Label extends TicketLabelPrinter {
        private final HangReceipt receipt;

        public Label(HangReceipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return lines(printer, "标签", receipt, false);
        }
    }

    public static class TableTicket extends TableStatePrinter {
        private final HangReceipt receipt;

        public TableTicket(HangReceipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return lines(printer, "桌台单", receipt, true);
        }
    }

    public static class PreBill extends TableCheckPrinter {
        private final HangReceipt receipt;

        public PreBill(HangReceipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return lines(printer, "预结单", receipt, true);
        }
    }

    /**
     * The combined pre-bill prints every table of its receipt on the one table line.
     */
    public static class GroupPreBill extends BillPrinter {
        private final HangReceipt receipt;

        public GroupPreBill(HangReceipt receipt) {
            this.receipt = receipt;
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            return lines(printer, "并台预结单", receipt, true);
        }
    }
}
