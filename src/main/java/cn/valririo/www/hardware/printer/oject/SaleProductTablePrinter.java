/*
 * Prints a sales summary table for the current login session: title, cashier, start time (the
 * login time) and end time (now), then a three-column name/quantity/amount table with category
 * subtotal rows, and finally the remark. toPrintStrings computes column positions from the line
 * width before rendering any rows. buildCategoryLines uses lastCategory across rows to decide when
 * to print a category header.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import app.printer.setup.AmountConfig;
import res.StringRes;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售商品统计表打印
 */

public class SaleProductTablePrinter extends BaseReceiptPrinter {

    private List<SdkSaleProduct> sdkSaleProducts;

    /**
     * 起始时间
     */
    private String startTime;

    private SdkCashier cashier;

    /**
     * Built once in the constructor as the cashier's name, a dash and the job number.
     */
    String cashierInfo;

    private String remark;

    private int nameWidth;
    private int qtyWidth;
    /**
     * Both defaults are overwritten in toPrintStrings before any row is drawn.
     */
    private int columnOffset = 20;
    private int amountWidth = 12;

    /**
     * Category of the previous row; reset at every print.
     */
    private String lastCategory = "";

    public SaleProductTablePrinter(List<SdkSaleProduct> sdkSaleProducts, String remark) {
        this.sdkSaleProducts = sdkSaleProducts;
        this.remark = remark;
        startTime = new String(AmountConfig.cashierData.getLoginDatetime());
        cashier = AmountConfig.cashierData.getLoginCashier();
        cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
    }

    private ArrayList<String> buildCategoryLines(SdkSaleProduct sdkSaleProduct, List<SdkSaleProduct> categoryProducts) {
        ArrayList<String> list = new ArrayList<>();

        // A header prints only when the category differs from the previous row's, and its subtotal
        // sums every row in the whole list with that category. A category that reappears after
        // another one therefore gets a second header with the same full total. Null-category rows
        // print no header and leave lastCategory unchanged.
        if ((sdkSaleProduct.getCategoryName() != null) && !lastCategory.equals(sdkSaleProduct.getCategoryName())) {
            lastCategory = sdkSaleProduct.getCategoryName();
            BigDecimal categoryTotal = BigDecimal.ZERO;
            for (SdkSaleProduct item : categoryProducts) {
                if (lastCategory.equals(item.getCategoryName())) {
                    categoryTotal = categoryTotal.add(item.getAmount());
                }
            }

            String categoryStr = ManagerApp.getInstance().getString(StringRes.sell_print_amount, AmountUtils.formatNumber(categoryTotal));
            list.add(NumberFormatUtil.formatName(lastCategory) + categoryStr + printer.lineEnd);
        }

        // Product names are indented two spaces under their category header.
        String name = "  " + NumberFormatUtil.formatName(sdkSaleProduct.getProductName());
        String qty = AmountUtils.formatNumber(sdkSaleProduct.getQty());
        String amount = AmountUtils.formatNumber(sdkSaleProduct.getAmount());
        list.add(printUtil.threeColumns(name, qty, amount, columnOffset, amountWidth));
        return list;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);
        // The reset makes repeated calls print category headers again.
        lastCategory = "";

        ArrayList<String> list = new ArrayList<>();

        String titleStr = getResourceString(StringRes.product_name) + getResourceString(StringRes.qty) + getResourceString(StringRes.money);
        int titleStrLen = AttributeUtil.getPrintWidth(titleStr, printer);

        // Example: a line width of 32 and a title width of 8 give leftWidth 24, nameWidth 16 and
        // qtyWidth 8. With two-character name and quantity labels, columnOffset is 20 and
        // amountWidth is 12. columnOffset counts characters with length(), not print width.
        int leftWidth = maxLineLen - titleStrLen;
        nameWidth = leftWidth * 7 / 10;
        qtyWidth = leftWidth - nameWidth;
        columnOffset = getResourceString(StringRes.product_name).length() + getResourceString(StringRes.qty).length() + nameWidth;
        amountWidth = maxLineLen - columnOffset;

        list.addAll(printUtil.title(getResourceString(StringRes.sale_product_table)));

        String cashierStr = getResourceString(StringRes.cashier_str) + cashierInfo + printer.lineEnd;
        list.add(cashierStr);

        String date = getResourceString(StringRes.statistical_time) + printer.lineEnd;
        list.add(date);

        String start = getResourceString(StringRes.start) + startTime + printer.lineEnd;
        list.add(start);

        String end = getResourceString(StringRes.end) + TimeUtil.getDateTimeStr() + printer.lineEnd;
        list.add(end);

        list.add(printUtil.divider());
        list.add(printUtil.threeColumns(getResourceString(StringRes.product_name),
                getResourceString(StringRes.qty),
                getResourceString(StringRes.money),
                columnOffset,
                amountWidth));

        list.add(printUtil.divider());

        for (SdkSaleProduct saleProduct : sdkSaleProducts) {
            list.addAll(buildCategoryLines(saleProduct, sdkSaleProducts));
        }

        list.add(printUtil.divider());
        // The remark is added without a line end; the next entry supplies it.
        list.add(remark);
        list.add(printer.lineEnd);

        return list;
    }
}
