/*
 * Builds the text lines of a product request slip: company header, title, cashier and time, a
 * three-column table of items with attribute lines under them, then the remark and a summary line.
 * toPrintStrings binds the printer and computes the column widths, then calls buildPrintLines to
 * join the sections in order. The widths must be set before the item table is built, since every
 * table row uses them. The cashier is copied once at construction.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.SdkCashier;

import log.Logger;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import res.ResStrings;
import app.printer.setup.AmountConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RequestPrintJob extends BaseReceiptPrinter {

    private SdkCashier cashier;
    private ProductRequestPrintModel requestModel;
    /**
     * These defaults are overwritten by calcColumnWidths on every toPrintStrings call.
     */
    private int qtyColumnOffset = 20;
    private int amountColumnWidth = 12;

    public RequestPrintJob(ProductRequestPrintModel requestModel) {
        this.requestModel = requestModel;

        // The logged-in cashier is deep-copied here, so the slip shows whoever was logged in when
        // the job was created.
        cashier = AmountConfig.cashierData.getLoginCashier().deepCopy();
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice device) {
        this.printer = device;
        printUtil = new LinePrinterUtil(device);
        calcColumnWidths();
        return buildPrintLines();
    }

    /**
     * Calculates the column widths from the header texts
     */
    private void calcColumnWidths() {
        String header = getResourceString(ResStrings.product_name) + getResourceString(ResStrings.qty) + getResourceString(ResStrings.pin_print_total_amount);
        // The spare width beyond the three headers is split 70/30 by integer division. For
        // example, maxLineLen 32, header width 20 and qty-plus-amount width 12 give
        // (12*7/10)=8+12=20, leaving amountColumnWidth 12.
        qtyColumnOffset = (maxLineLen - AttributeUtil.getTextWidth(header, printer)) * 7 / 10 + AttributeUtil.getTextWidth(getResourceString(ResStrings.qty) + getResourceString(ResStrings.pin_print_total_amount), printer);
        amountColumnWidth = maxLineLen - qtyColumnOffset;
    }

    public ArrayList<String> buildPrintLines() {
        ArrayList<String> printStrings = new ArrayList<>();

        printStrings.addAll(printUtil.companyLines(AmountConfig.storeData.getCompany()));

        printStrings.addAll(buildHeaderLines());

        printStrings.addAll(buildItemLines());

        // Three blank line ends feed paper past the last printed line.
        printStrings.add(printer.lineEnd);
        printStrings.add(printer.lineEnd);
        printStrings.add(printer.lineEnd);
        return printStrings;
    }

    /**
     * Builds header section with title, cashier info, and timestamp
     *
     * @return Header lines
     */
    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines(getResourceString(ResStrings.flow_request)));

        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(ResStrings.cashier_str) + cashierInfo + printer.lineEnd);
        lines.add(getResourceString(ResStrings.time_str) + ": " + requestModel.getDatetime() + printer.lineEnd);

        return lines;
    }

    /**
     * Builds the product item section with remarks and totals
     *
     * @return Item lines
     */
    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        // The item array must not be null; it is walked here and its length is printed in the
        // summary.
        ProductRequestPrintModel.ProductRequestProductItemPrintModel[] items = requestModel.getItems();

        // Divider line
        lines.add(printUtil.dividerLine());

        // Product list header
        lines.add(printUtil.threeColumnLine(
                getResourceString(ResStrings.product_name),
                getResourceString(ResStrings.qty),
                getResourceString(ResStrings.pin_print_total_amount),
                qtyColumnOffset, amountColumnWidth));

        // The summary uses the quantity stored on the model, not a sum of the item quantities.
        BigDecimal totalQuantity = requestModel.getQuantity();
        BigDecimal allSellPriceTotal = BigDecimal.ZERO;
        BigDecimal allPriceTotal = BigDecimal.ZERO;

        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : items) {
            BigDecimal quantity = item.getQuantity();
            BigDecimal giftCount = BigDecimal.ZERO;
            {
                Logger.i("DDDDDD uStock = " + quantity);
                // The quantity column is the formatted quantity followed by the unit name when one
                // is set.
                String qtyString = AmountUtils.format(quantity);

                // Add unit name
                String unitName = item.getProductUnitName();
                if (unitName != null) {
                    qtyString = qtyString + unitName;
                }

                if (giftCount != null && giftCount.compareTo(BigDecimal.ZERO) > 0) {
                    qtyString += ManagerApp.getInstance().getString(ResStrings.all_gift_print_count, AmountUtils.format(giftCount));
                }

                BigDecimal sellPrice = item.getSellPrice();
                // Once any item lacks a sell price, this running total stays null for the rest of
                // the loop.
                if (sellPrice != null && allSellPriceTotal != null) {
                    allSellPriceTotal = allSellPriceTotal.add(sellPrice.multiply(quantity));
                } else {
                    allSellPriceTotal = null;
                }

                // Shows price × quantity; an item with no price prints "***". Once any item has no
                // price, the running total becomes null.
                String pinPrintPrice = "***";
                if (item.getPrice() != null) {
                    BigDecimal price = item.getPrice().multiply(quantity);
                    allPriceTotal = allPriceTotal == null ? null : allPriceTotal.add(price);
                    pinPrintPrice = AmountUtils.format(price);
                } else {
                    allPriceTotal = null;
                }

                // The name goes through NumberFormatUtil before it fills the first column.
                String productTitle = NumberFormatUtil.formatProductName(item.getProductName());
                lines.add(printUtil.threeColumnLine(productTitle, qtyString, pinPrintPrice, qtyColumnOffset, amountColumnWidth));
            }

            // Add attributes (color, size) as continuation line
            StringBuilder attrContent = new StringBuilder(maxLineLen);

            // Specification, color and size are joined with "/", and a color of "n" is left out.
            // For example, "500g", "red" and "L" give "500g/red/L".
            String specification = item.getSpecification();
            if (AttributeUtil.hasText(specification)) {
                attrContent.append(specification);
            }

            String color = item.getColor();
            if (AttributeUtil.hasText(color) && !color.equals("n")) {
                if (attrContent.length() > 0) attrContent.append("/");

                attrContent.append(color);
            }

            String size = item.getSize();
            if (AttributeUtil.hasText(size)) {
                if (attrContent.length() > 0) attrContent.append("/");

                attrContent.append(size);
            }

            if (attrContent.length() > 0) {
                // The leading tabs indent the attribute line under its product row; no line is
                // added when all three attributes are empty.
                String printAttrStr = "\t\t" + attrContent + printer.lineEnd;
                lines.add(printAttrStr);
            }
        }

        // Divider line
        lines.add(printUtil.dividerLine());

        // Requested remarks
        String requestRemarks = requestModel.getRemark();
        // The remark line appears only for a non-null, non-empty remark.
        if (requestRemarks != null && !requestRemarks.equals("")) {
            lines.add(getResourceString(ResStrings.mark_str) + requestRemarks + printer.lineEnd);
        }

        BigDecimal totalAmount = requestModel.getTotalAmount();
        // A null total on the model prints "***" instead of an amount.
        String allPrice = totalAmount != null ? NumberFormatUtil.formatAmount(totalAmount) : "***";
        // The summary reads: item count, model quantity, then the formatted total amount.
        lines.add(getResourceString(ResStrings.flow_request_all) + requestModel.getItems().length + getResourceString(ResStrings.flow_request_1_str)
                + totalQuantity + getResourceString(ResStrings.flow_request_2_str) + allPrice + printer.lineEnd);

        return lines;
    }
}
