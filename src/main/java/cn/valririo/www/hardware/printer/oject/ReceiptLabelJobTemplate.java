/*
 * Builds the printable lines for product labels from a configured label template, producing one
 * label per qualifying product. prepare() chooses the template, and a JSON template sets printType
 * to 1. toPrintStrings then binds the printer, applies the ticket to the template and calls
 * buildPrintLines. For each item, buildPrintLines copies the template, fills its placeholders
 * through TemplateFiller and the local helpers, and appends the label with addLines. The
 * constructor used sets isOrderItemsMode, which decides whether web-order items or cart products
 * are walked. Labels are separated by "finish" entries, and page numbers are stamped across the
 * whole list at the end.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;

import attribute.AttributeFormatter;
import dao.ProductDataSource;
import device.SdkLogger;
import order.OrderHelper;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import res.ResStrings;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiptLabelJobTemplate extends BaseLabelPrinter {

    private String template;
    /**
     * Only 1 (return note) and 8 (reprint note) change the output, and only in cart mode when
     * printType is not 1.
     */
    private int receiptType = 0;
    private Ticket ticket;
    private List<Product> products;
    private boolean isOrderItemsMode;
    /**
     * Used only in toString among the code shown here.
     */
    private long index;
    private String sendWord;
    private List<Item> orderItems;
    private String orderTime;
    private String daySeq;
    private String orderSourceLabel;
    /**
     * Combined with daySeq to build the scan-to-mark code in order-items mode.
     */
    private String allOrderSource;
    private String deliveryTime;
    private String comment;
    private String reservationTime;


    /**
     * Cart mode: labels come from the products list, and a null send word becomes "" so later
     * replace calls never receive null.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.isOrderItemsMode = false;
        this.index = index;
        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();
        init();
    }

    /**
     * Order-items mode: a missing delivery, order or reservation time is stored as "" so the
     * placeholder is cleared rather than filled with null. init() runs after every field is set.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> orderItems, ProductOrderAndItems processDetail, long index) {
        this.ticket = ticket;
        this.orderItems = orderItems;
        this.isOrderItemsMode = true;
        String deliveryTime = processDetail.getDeliveryTime() != null ? TimeUtil.formatDateTime(processDetail.getDeliveryTime()) : "";
        String orderTime = processDetail.getDatetime() != null ? TimeUtil.formatDateTime(processDetail.getDatetime()) : "";
        String reservationTime = processDetail.getReservationTime() != null ? TimeUtil.formatDateTime(processDetail.getReservationTime()) : "";
        this.orderTime = orderTime;
        this.daySeq = processDetail.getDaySeq() == null ? "" : processDetail.getDaySeq();
        this.orderSourceLabel = OrderHelper.getOrderSourceName(processDetail.getSubOrderSource(), processDetail.getPlatType());
        this.allOrderSource = processDetail.getAllOrderSource();
        this.deliveryTime = deliveryTime;
        this.comment = processDetail.getComment() == null ? "" : processDetail.getComment();
        this.reservationTime = reservationTime;
        this.sendWord = processDetail.getSendWord() != null ? processDetail.getSendWord() : "";
        this.index = index;
        init();

        // The diff between the order's stored items and the passed items is built only when debug
        // logging is on.
        if (AppConfig.debugLog) {
            logProductChanges(orderItems, processDetail);
        }
    }


    @NonNull
    @Override
    public String toString() {
        return "ReceiptLabelJobTemplate{" +
                "products=" + (isOrderItemsMode ? orderItems : products).size() +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }

    /**
     * Logs the print content for debugging purposes
     *
     * @param printLines The lines that will be sent to printer
     */
    private static void logPrintContent(List<String> printLines) {
        StringBuilder sb = new StringBuilder(512);
        for (String line : printLines) {
            sb.append(line).append("\n");
        }
        SdkLogger.getInstance().log("标签模板打印内容:" + sb);
    }

    /**
     * Logs product changes in order items mode
     *
     * @param products      New items list
     * @param processDetail Order process details
     */
    private static void logProductChanges(List<Item> products, ProductOrderAndItems processDetail) {
        StringBuilder sb = new StringBuilder(256);
        // When the counts differ, the log shows old items, then "->", then new ones. For example,
        // stored A qty 2 and B qty 1 against passed A qty 2 gives "Ax2,Bx1->Ax2".
        if (processDetail.getOrderItems().size() != products.size()) {
            for (ProductOrderItem oldItem : processDetail.getOrderItems()) {
                sb.append(oldItem.getProductName()).append('x').append(oldItem.getProductQuantity().toPlainString()).append(",");
            }
            // The trailing comma is removed only if something was appended; an empty list leaves
            // the builder untouched.
            if (!processDetail.getOrderItems().isEmpty()) sb.deleteCharAt(sb.length() - 1);
            sb.append("->");
            for (ProductOrderItem newItem : products) {
                sb.append(newItem.getProductName()).append('x').append(newItem.getProductQuantity().toPlainString()).append(",");
            }
            if (!products.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            SdkLogger.getInstance().log("标签模板商品数量改变:" + sb);
        } else {
            for (ProductOrderItem item : products) {
                sb.append(item.getProductName()).append('x').append(item.getProductQuantity().toPlainString()).append(",");
            }
            if (!products.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            SdkLogger.getInstance().log("标签模板商品:" + sb);
        }
    }

    /**
     * Must be set before toPrintStrings for the return or reprint note to appear.
     */
    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    /**
     * count adds up the labels each product should produce; it becomes the total in the "n/total"
     * page numbers at the end.
     */
    private List<String> buildPrintLines() {
        ArrayList<String> printStrings = new ArrayList<>();
        int count = 0;
        boolean isWeighting = false;

        if (isOrderItemsMode) {
            // process orderItems mode
            if (CollectionUtil.isNotEmpty(orderItems)) {
                for (int i = 0, orderItemsSize = orderItems.size(); i < orderItemsSize; i++) {
                    // Each item starts from the unfilled template, so values from one item never
                    // carry over into the next.
                    String tmplate = template;
                    List<String> productPrintStrings = new LinkedList<>();
                    Item orderItem = orderItems.get(i);

                    BigDecimal qty = orderItem.getProductQuantity();
                    String productBarcode = orderItem.getProductBarcode();
                    String productName = orderItem.getProductName();

                    // The fill order matters: order data first, then ticket data, applyTemplate,
                    // customer and common fields, and item fields after taste and quantity.
                    tmplate = TemplateFiller.preprocess(tmplate);
                    tmplate = TemplateFiller.fillOrderInfo(orderTime, daySeq, orderSourceLabel, reservationTime, comment, sendWord, tmplate);
                    tmplate = TemplateFiller.fillTicketInfo(this, ticket, TemplateFiller.getTicketData(ticket), tmplate);
                    tmplate = applyTemplate(tmplate);
                    tmplate = TemplateFiller.fillCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(), tmplate);
                    tmplate = TemplateFiller.fillCommonInfo(this, tmplate);

                    String thisAttributesStr = AttributeFormatter.format(orderItem.getAttributes());
                    String tasteStr = AmountConfig.formatAttributes(thisAttributesStr, false).toString();

                    // With both the comment and the taste empty, the placeholder is removed.
                    // Otherwise it becomes the comment plus a full-width comma and the taste, e.g.
                    // "less ice" and "sweet" give "less ice，sweet".
                    if (TextUtils.isEmpty(orderItem.getComment()) && TextUtils.isEmpty(tasteStr)) {
                        tmplate = TemplateFiller.removePlaceholder(this, tmplate, "#{口味}");
                    } else {
                        String comment = orderItem.getComment();
                        comment = TextUtils.isEmpty(comment) ? "" : comment + "，";
                        tmplate = tmplate.replace("#{口味}", comment + tasteStr);
                    }

                    // A fractional quantity such as 0.5 prints "1" in the quantity field unless
                    // single-copy labels are configured.
                    if (!AppConfig.labelSingleCopy && AmountUtils.isDecimal(qty)) {
                        tmplate = tmplate.replace("#{数量}", "1");
                    }

                    tmplate = TemplateFiller.fillItemInfo(this, orderItem, tmplate);

                    // The tea-machine QR placeholder becomes a "#QRC{...}" marker that the printer
                    // layer renders, or is dropped when no code can be made.
                    boolean supportFoodQr = tmplate.contains("#{制茶机二维码}");
                    if (supportFoodQr) {
                        String qrCode = makeTeaQrCode(orderItem, ticket);
                        if (!qrCode.isEmpty()) {
                            tmplate = tmplate.replace("#{制茶机二维码}", "#QRC{" + qrCode + "}");
                        } else {
                            tmplate = tmplate.replace("#{制茶机二维码}", "");
                        }
                    }

                    tmplate = replaceScanQrCode(tmplate, OrderHelper.buildKdsCode(allOrderSource, daySeq));

                    // The catalogue product is looked up by barcode; a miss takes the
                    // missing-product branch below.
                    SdkProduct thisProduct = ProductDataSource.getInstance().querySingle("barcode=?", new String[]{productBarcode});

                    // Zero quantity still counts as one label. For example, qty 2.7 gives intValue
                    // 2, and qty 0.4 gives 0, which becomes 1.
                    int wantedPrintQty = qty.intValue() == 0 ? 1 : qty.intValue();
                    if (AppConfig.labelSingleCopy) {
                        wantedPrintQty = 1;
                    }

                    if (thisProduct != null) {
                        String attribute1 = thisProduct.getAttribute1();
                        // Items whose product lacks attribute1 "y" are skipped entirely, with no
                        // lines and no page count.
                        if (attribute1 == null || !attribute1.equalsIgnoreCase("y")) {
                            continue;
                        }
                        // The secret code is built from the partly filled template before the
                        // product fields are filled in.
                        String quickCode = TemplateFiller.buildSecretCode(tmplate, thisProduct, orderItem.getAttributes());
                        tmplate = tmplate.replace("#{制作暗码}", quickCode);
                        tmplate = TemplateFiller.fillProductInfo(this, thisProduct, tmplate);
                        tmplate = TemplateFiller.fillCustomerProductInfo(ticket.getSdkTicket().getSdkCustomer(), thisProduct, tmplate);

                        addLines(tmplate, productPrintStrings, printStrings, qty.intValue(), false);
                    } else {
                        // An item with no catalogue match prints only when configured, using the
                        // name and barcode carried on the order item itself.
                        if (!AppConfig.labelPrintMissingProduct) {
                            continue;
                        }
                        addLines(tmplate.replace("#{商品名称}", productName == null ? "" : productName)
                                .replace("#{条码}", productBarcode == null ? "" : productBarcode)
                                .replace("#{商品条码}", productBarcode == null ? "" : productBarcode)
                                .replace("#{商品规格}", ""), productPrintStrings, printStrings, qty.intValue(), false);
                    }

                    // Reached only by items that produced lines, since both skip branches continue
                    // before this.
                    count += wantedPrintQty;
                }
            }
        } else if (CollectionUtil.isNotEmpty(products)) {
            for (Product product : products) {
                String tmplate = template;
                List<String> productPrintStrings = new LinkedList<>();

                BigDecimal qty = product.getQty();
                SdkProduct sdkProduct = product.getSdkProduct();
                // attribute1 equal to "y", ignoring case, marks a product as label-printable, in
                // the same way as the order-items branch.
                String attribute1 = sdkProduct.getAttribute1();
                // This value is overwritten on every product. A weighed product prints one label,
                // so it adds one page to the total.
                isWeighting = sdkProduct.isWeighting();

                // Only flagged products are filled and printed; others contribute nothing to
                // printStrings or count.
                if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                    tmplate = TemplateFiller.preprocess(tmplate);
                    tmplate = fillOrderRemark(tmplate);
                    tmplate = TemplateFiller.fillTicketInfo(this, ticket, TemplateFiller.getTicketData(ticket), tmplate);
                    tmplate = applyTemplate(tmplate);

                    // Weighed products keep their real quantity in the label, while other
                    // fractional quantities show "1".
                    if (!isWeighting && !AppConfig.labelSingleCopy && AmountUtils.isDecimal(product.getQty())) {
                        tmplate = tmplate.replace("#{数量}", "1");
                    }

                    tmplate = TemplateFiller.fillCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(), tmplate);
                    tmplate = TemplateFiller.fillCartProductInfo(this, product, tmplate);
                    tmplate = TemplateFiller.fillProductInfo(this, sdkProduct, tmplate);
                    tmplate = TemplateFiller.fillCustomerProductInfo(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, tmplate);
                    tmplate = TemplateFiller.fillCommonInfo(this, tmplate);
                    tmplate = tmplate.replace("#{寄语}", sendWord);

                    boolean supportFoodQr = tmplate.contains("#{制茶机二维码}");
                    if (supportFoodQr) {
                        String qrCode = makeTeaQrCodeForProduct(product, ticket);
                        if (!qrCode.isEmpty()) {
                            tmplate = tmplate.replace("#{制茶机二维码}", "#QRC{" + qrCode + "}");
                        } else {
                            tmplate = tmplate.replace("#{制茶机二维码}", "");
                        }
                    }

                    // In cart mode the scan code is built from the ticket's mark number instead of
                    // the order source and day sequence.
                    tmplate = replaceScanQrCode(tmplate, ticket.getMarkNO());

                    // The return or reprint note is added to the label's own lines before its
                    // template text, so it is repeated with each copy.
                    if (printType != 1) {
                        if (receiptType == 1) {
                            productPrintStrings.add(getResourceString(ResStrings.kitchen_receipt_return));
                        } else if (receiptType == 8) {
                            productPrintStrings.add(getResourceString(ResStrings.kitchen_receipt_reprint));
                        }
                    }

                    addLines(tmplate, productPrintStrings, printStrings, product.getQty().intValue(), isWeighting);

                    // For example, qty 3 adds 3 to count, but a weighed product or single-copy
                    // mode adds 1, matching how addLines repeats the label.
                    int wantedPrintQty = qty.intValue() == 0 ? 1 : qty.intValue();
                    if (AppConfig.labelSingleCopy || isWeighting) {
                        wantedPrintQty = 1;
                    }
                    count += wantedPrintQty;
                }
            }
        }

        // Each line holding the page placeholder gets the next number. For example, labels from
        // quantities 2 and 1 give count 3 and read 1/3, 2/3 and 3/3.
        if (template.contains("#{页码}")) {
            // The total is the summed copy count, i.e. the number of labels printed.
            int totalPages = count;

            if (printStrings.size() > 0) {
                int sheetNo = 1;

                for (int i = 0, printStringsSize = printStrings.size(); i < printStringsSize; i++) {
                    String s = printStrings.get(i);
                    if (s != null && s.contains("#{页码}")) {
                        s = s.replace("#{页码}", sheetNo++ + "/" + (totalPages));
                        printStrings.set(i, s);
                    }
                }
            }
        }

        return printStrings;
    }

    private String replaceScanQrCode(String tmplate, String customerNo) {
        if (template != null && template.contains("#{扫码划菜二维码}")) {
            if (!TextUtils.isEmpty(customerNo)) {
                String scanCodeContent = "kds://huacai?p=" + customerNo;

                tmplate = tmplate.replace("#{扫码划菜二维码}", "#QRC{" + scanCodeContent + "}");
            } else {
                tmplate = tmplate.replace("#{扫码划菜二维码}", "");
            }
        }
        return tmplate;
    }

    /**
     * An empty or null ticket remark leaves the remark placeholder in the text unchanged.
     */
    private String fillOrderRemark(String tmplate) {
        String orderRemark = ticket.getRemark();
        if (!TextUtils.isEmpty(orderRemark)) {
            tmplate = tmplate.replace("#{订单备注}", orderRemark)
                    .replace("#{订单备注}\n", orderRemark + "\n");
        }
        return tmplate;
    }

    /**
     * Adds one label to the accumulator in newPrintString, then repeats it quantity minus one more
     * times. Quantity 3 gives three copies, and 0 or 1 gives a single copy. printStrings holds
     * just this label's lines.
     */
    private synchronized void addLines(String tmplate, List<String> printStrings, ArrayList<String> newPrintString, int quantity, boolean isWeighting) {
        tmplate = normalizeText(tmplate);
        int printType = getPrintType();
        // With printType 1 (a JSON template), or text without newlines, the whole template is kept
        // as one entry. Otherwise it is split into lines and blank lines are dropped.
        if (printType != 1 && tmplate.contains("\n")) {
            String[] lines = tmplate.split("\\n");

            boolean isBigFont = false;
            boolean isMiddeFont = false;
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (!isBigFont && line.startsWith(printer.bigFontPrefix)) {
                        isBigFont = true;
                    }

                    if (!isMiddeFont && line.startsWith(printer.middleFontPrefix)) {
                        isMiddeFont = true;
                    }

                    if (line.endsWith(printer.styleEnd)) {

                    }

                    printStrings.add(line);
                }
            }
        } else {
            printStrings.add(tmplate);
        }
        // "finish" marks the end of one label; the copy loop below stops at it.
        printStrings.add("finish");
        newPrintString.addAll(printStrings);

        // Repeat the label once for each further unit of quantity
        if (!isWeighting && !AppConfig.labelSingleCopy) {
            for (int i = 0, len = quantity - 1; i < len; i++) {
                List<String> temp = new LinkedList<>();
                for (String string : printStrings) {
                    temp.add(string);
                    if (string.equals("finish")) {
                        break;
                    }
                }
                newPrintString.addAll(temp);
            }
        }
    }

    @Override
    public void prepare() {
        // Spec type 10000 selects the JSON template. A non-empty one switches printType to 1, so
        // addLines keeps it whole.
        if (AppConfig.labelTemplate.getSpecType() == 10000) {
            template = AppConfig.labelTemplate.getTemplateJson();
            if (!AttributeUtil.isNullOrEmpty(template)) {
                printType = 1;
            }
        } else {
            template = AppConfig.labelTemplate.getTemplate();
        }

        // The number conversion applies to whichever template was chosen, so prepare() must run
        // before toPrintStrings.
        template = NumberFormatUtil.convertTemplate(template);
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice device) {
        this.printer = device;
        printUtil = new LinePrinterUtil(device);
        // The stored template is replaced with the ticket-applied text, so any later call starts
        // from this applied version.
        template = TemplateFiller.applyTicket(ticket, template);
        List<String> printLines = buildPrintLines();

        if (AppConfig.debugLog) {
            logPrintContent(printLines);
        }

        // A new list is returned, so callers changing it do not affect the list that was built.
        return new ArrayList<>(printLines);
    }
}
