/*
 * Builds the discard slip as text lines: heading and print time, one three-column row per product,
 * then the kind count with the quantity total, the amount total and the remarks.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.TimeUtil;

/**
 * The discard (write-off) slip: each product with its quantity and amount at its selling price,
 * the totals and the remarks.
 */
public class DiscardPrintTask extends BaseReceiptPrinter {
    private final List<Product> products;
    private final String remarks;

    public DiscardPrintTask(List<Product> products, String remarks) {
        this.products = products;
        this.remarks = remarks;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // Kept in the job's fields so the shared helpers work with the device this call prints on.
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.title("报损单"));
        lines.addAll(printUtil.twoColumns("打印时间", TimeUtil.getDateTime()));
        lines.add(printUtil.divider());
        lines.add(printUtil.threeColumns("商品", "数量", "金额"));
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product product : products) {
            // The amount is always quantity times sell price, never a sale amount; e.g. qty 2 at
            // 3.50 gives 7.00.
            BigDecimal amount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
            // A missing unit name leaves the quantity bare.
            String unit = product.getProductUnitName() == null ? "" : product.getProductUnitName();
            lines.add(printUtil.threeColumns(product.getSdkProduct().getName(), AmountUtils.formatDecimal(product.getQty()) + unit,
                    AmountUtils.formatDecimal(amount)));
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(amount);
        }
        lines.add(printUtil.divider());
        // The kind count is products.size(), so the same product listed twice counts as two; e.g.
        // three rows of 2, 1 and 1 give 3 kinds and a quantity total of 4.
        lines.addAll(printUtil.twoColumns("合计", products.size() + "款 " + AmountUtils.formatDecimal(totalQty) + "件"));
        lines.addAll(printUtil.twoColumns("报损总额", AmountUtils.formatDecimal(totalAmount)));
        lines.addAll(printUtil.twoColumns("备注", remarks.isEmpty() ? "无" : remarks));
        return lines;
    }
}
