/*
 * Static helpers that fill a label template step by step: each method replaces its own #{...}
 * placeholders with String.replace and returns the new text, so callers chain them and pass the
 * result on. A replaced placeholder is gone, so where two methods fill the same one, such as #{寄语}
 * or #{商品名称}, the first call wins. Values go through text(), so null prints as empty.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;

/**
 * Fills a label template's #{...} placeholders from the ticket, the web order, the member and the
 * product. A placeholder whose value is missing becomes "".
 */
public class TemplateFiller {

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The template with "\n" line ends. */
    public static String preprocess(String template) {
        return NumberFormatUtil.normalizeTemplate(template);
    }

    /**
     * Ticket number and mark (pick-up) number, the same on every label of the ticket.
     */
    public static String applyTicket(Ticket ticket, String template) {
        // Every occurrence is replaced, not only the first.
        return template.replace("#{单号}", text(ticket.getSdkTicket().getSn()))
                .replace("#{牌号}", text(ticket.getMarkNO()));
    }

    /** The ticket's values by placeholder: mark number and send word. */
    public static Map<String, String> getTicketData(Ticket ticket) {
        // LinkedHashMap keeps put order, so fillTicketInfo replaces #{牌号} before #{寄语}.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("#{牌号}", text(ticket.getMarkNO()));
        data.put("#{寄语}", text(ticket.getSendWord()));
        return data;
    }

    public static String fillTicketInfo(BaseLabelPrinter job, Ticket ticket, Map<String, String> data, String template) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Each key is replaced everywhere with its value; String.replace throws on a null
            // value, so data must hold no nulls.
            template = template.replace(entry.getKey(), entry.getValue());
        }
        return template;
    }

    /**
     * A web order's time, day number, platform, reservation time, remark and send word.
     */
    public static String fillOrderInfo(String orderTime, String daySeq, String source, String reservationTime,
                                       String comment, String sendWord, String template) {
        return template.replace("#{下单时间}", text(orderTime))
                .replace("#{流水号}", text(daySeq))
                .replace("#{订单来源}", text(source))
                .replace("#{预约时间}", text(reservationTime))
                .replace("#{订单备注}", text(comment))
                .replace("#{寄语}", text(sendWord));
    }

    /** The member's name and number; "" without a member. */
    public static String fillCustomerInfo(BaseLabelPrinter job, SdkCustomer customer, String template) {
        // The customer check comes first, so a null customer never reaches getName or getNumber.
        return template.replace("#{会员名称}", customer == null ? "" : text(customer.getName()))
                .replace("#{会员号}", customer == null ? "" : text(customer.getNumber()));
    }

    /** The store's name and the print time. */
    public static String fillCommonInfo(BaseLabelPrinter job, String template) {
        // #{打印时间} is the time of this call; AmountConfig.sdkUser must be set, or the call throws.
        return template.replace("#{门店名称}", text(AmountConfig.sdkUser.getCompany()))
                .replace("#{打印时间}", TimeUtil.getDateTime());
    }

    public static String removePlaceholder(BaseLabelPrinter job, String template, String placeholder) {
        // Removes every occurrence and leaves any text around it on the line.
        return template.replace(placeholder, "");
    }

    /** A web order line's name, quantity and barcode. */
    public static String fillItemInfo(BaseLabelPrinter job, Item item, String template) {
        // #{条码} and #{商品条码} both get the barcode; neither literal contains the other, so their
        // order does not matter.
        return template.replace("#{商品名称}", text(item.getProductName()))
                .replace("#{数量}", AmountUtils.formatNumber(item.getProductQuantity()))
                .replace("#{条码}", text(item.getProductBarcode()))
                .replace("#{商品条码}", text(item.getProductBarcode()));
    }

    /**
     * The code the maker reads the drink from: the barcode's last four characters, then the first
     * character of each attribute, e.g. "1234少半".
     */
    public static String buildSecretCode(String template, SdkProduct product, List<String> attributes) {
        String barcode = text(product.getBarcode());
        // Only the last four characters are kept: "6901234" gives "1234", while a barcode of four
        // or fewer, such as "12", stays whole, and a null one starts from "". Empty attributes are
        // skipped, so [少糖, "", 半冰] adds "少半".
        StringBuilder sb = new StringBuilder(barcode.length() > 4 ? barcode.substring(barcode.length() - 4) : barcode);
        if (attributes != null) {
            for (String attribute : attributes) {
                if (!TextUtils.isEmpty(attribute)) {
                    sb.append(attribute.charAt(0));
                }
            }
        }
        return sb.toString();
    }

    /** The stored product's name, barcode, spec (attribute2) and price. */
    public static String fillProductInfo(BaseLabelPrinter job, SdkProduct product, String template) {
        // #{单价} is the sell price; #{会员价} is filled separately by fillCustomerProductInfo.
        return template.replace("#{商品名称}", text(product.getName()))
                .replace("#{条码}", text(product.getBarcode()))
                .replace("#{商品条码}", text(product.getBarcode()))
                .replace("#{商品规格}", text(product.getAttribute2()))
                .replace("#{单价}", AmountUtils.formatMoney(product.getSellPrice()));
    }

    /** The member price: the sell price when a member buys, "" for other buyers. */
    public static String fillCustomerProductInfo(SdkCustomer customer, SdkProduct product, String template) {
        // The value is the plain sell price; only whether it appears depends on the customer.
        return template.replace("#{会员价}", customer == null ? "" : AmountUtils.formatMoney(product.getSellPrice()));
    }

    /** A cart line's quantity, unit price and line amount (price × quantity until the sale sets one). */
    public static String fillCartProductInfo(BaseLabelPrinter job, Product product, String template) {
        // A set sale amount wins; otherwise, e.g., price 3.00 and qty 2 give 6.00 before
        // formatting.
        BigDecimal amount = product.getAmount() != null ? product.getAmount() : product.getPrice().multiply(product.getQty());
        return template.replace("#{数量}", AmountUtils.formatNumber(product.getQty()))
                .replace("#{售价}", AmountUtils.formatMoney(product.getPrice()))
                .replace("#{小计}", AmountUtils.formatMoney(amount));
    }
}
