/*
 * Every filler here takes a receipt template string and returns a new string with some #{...}
 * placeholders replaced by ticket, table, member, payment or amount values, so callers chain them
 * in sequence, each feeding its result to the next. Order matters wherever two fillers touch the
 * same placeholder, because whichever runs first removes it. Row blocks such as payments and
 * categories are built with the job's printUtil and pasted in place of their placeholder. Amount
 * and category fillers also read the job's running totals and products, while fillCommonFields
 * reads the signed-in cashier from AmountConfig.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;
import dao.CategoryTable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import res.StringRes;

/**
 * Fills the sale and appointment receipts' #{...} placeholders from the ticket, its tables, the
 * member, the payments and the totals. A missing value becomes "".
 */
public class TicketTemplateHelper {

    /**
     * Turns null into "" so every filler can drop a value straight into String.replace without a
     * null check.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Replaces each key literally with String.replace, not as a regex, in the map's iteration
     * order, which for a LinkedHashMap is insertion order.
     */
    private static String replaceAll(Map<String, String> values, String template) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            template = template.replace(entry.getKey(), entry.getValue());
        }
        return template;
    }

    /** Drops the lines that hold nothing but a placeholder that stayed empty. */
    private static String removeLine(String template, String placeholder) {
        // Removing placeholder plus "\n" first takes the line break with it, so a line holding
        // only the placeholder disappears instead of leaving a blank line; text before the
        // placeholder on that line stays.
        return template.replace(placeholder + "\n", "").replace(placeholder, "");
    }

    /**
     * The store's template of this type, handed to onLoaded too; null when the store has none.
     */
    public static String loadTemplate(TicketReceiptBase job, int type, Function1<String, Unit> onLoaded) {
        String template = AppConfig.printTemplates.get(type);
        // An empty stored template is still returned, but onLoaded is only invoked for a non-empty
        // one.
        if (template != null && !template.isEmpty()) {
            onLoaded.invoke(template);
        }
        return template;
    }

    /** "\n" line ends, with no trailing blank lines. */
    public static String normalizeLines(String template) {
        // Only "\r\n" pairs are converted; a lone "\r" is left as it is.
        String result = template.replace("\r\n", "\n");
        // Strips every trailing line break, e.g. "a\nb\n\n" becomes "a\nb"; an empty template
        // stays empty.
        while (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** The tables' names joined by commas, or defaultText when there is none. */
    public static String getTableName(List<SdkRestaurantTable> tables, String defaultText) {
        if (tables == null || tables.isEmpty()) {
            return defaultText;
        }
        List<String> names = new ArrayList<>();
        for (SdkRestaurantTable table : tables) {
            // A table with a null name still takes its slot, so three tables with the middle name
            // missing give "A,,C".
            names.add(text(table.getName()));
        }
        return String.join(",", names);
    }

    /** "area-name" of each table, joined by commas, or defaultText. */
    public static String getTableInNumber(List<SdkRestaurantTable> tables, String defaultText) {
        if (tables == null || tables.isEmpty()) {
            return defaultText;
        }
        List<String> names = new ArrayList<>();
        for (SdkRestaurantTable table : tables) {
            // A table named "3" in area "Hall" gives "Hall-3"; a missing area gives "-3".
            names.add(text(table.getRestaurantAreaName()) + "-" + text(table.getName()));
        }
        return String.join(",", names);
    }

    /** The kitchen display shows the first table only. */
    public static String getKdsTableNumber(List<SdkRestaurantTable> tables, String defaultText) {
        if (tables == null || tables.isEmpty()) {
            return defaultText;
        }
        return text(tables.get(0).getName());
    }

    /** The signed-in cashier and the print time. */
    public static String fillCommonFields(TicketReceiptBase job, String template) {
        // The cashier field is blank when no cashier data is loaded or nobody is signed in.
        SdkCashier cashier = AmountConfig.cashierData == null ? null : AmountConfig.cashierData.getLoginCashier();
        // The print time is read when this runs, not taken from the ticket.
        return template.replace("#{打印时间}", TimeUtil.getDateTime())
                .replace("#{收银员}", cashier == null ? "" : text(cashier.getName()));
    }

    /** Ticket number, time, cashier and guider. */
    public static Map<String, String> collectTicketValues(TicketReceiptBase job, Ticket ticket) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("#{单号}", text(ticket.getSdkTicket().getSn()));
        values.put("#{时间}", text(ticket.getSdkTicket().getDatetime()));
        SdkCashier cashier = ticket.getSdkTicket().getSdkCashier();
        // Leaving the key out when the ticket has no cashier keeps #{收银员} in the template, so
        // fillCommonFields can still fill it with the signed-in cashier if it runs afterwards.
        if (cashier != null) {
            values.put("#{收银员}", text(cashier.getName()));
        }
        values.put("#{导购}", ticket.getSdkGuider() == null ? "" : text(ticket.getSdkGuider().getName()));
        return values;
    }

    public static String fillTicketFields(Ticket ticket, String template) {
        // Passing a null job is fine here because collectTicketValues never reads it.
        return replaceAll(collectTicketValues(null, ticket), template);
    }

    public static String fillHeader(TicketReceiptBase job, Ticket ticket, String sn, String template) {
        // The given sn replaces #{单号} before the map is applied, so it wins over the ticket's own
        // number.
        return replaceAll(collectTicketValues(job, ticket), template.replace("#{单号}", text(sn)));
    }

    /**
     * The pick-up number: the order's mark number; else the day number for a take-out; else the
     * table names; else the ticket number's last four characters.
     */
    public static String buildMarkNo(TicketReceiptBase job, boolean takeOut, List<SdkRestaurantTable> tables,
                                     String markNo, String ticketNo, String daySeq) {
        if (markNo != null && !markNo.isEmpty()) {
            return markNo;
        }
        // The day number is used only for take-outs; a dine-in order with a day number falls
        // through to its tables.
        if (takeOut && daySeq != null && !daySeq.isEmpty()) {
            return daySeq;
        }
        if (tables != null && !tables.isEmpty()) {
            return getTableName(tables, "");
        }
        String number = text(ticketNo);
        // "123456" gives "3456"; a null number gives "", and "12" stays "12".
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /**
     * Quantity, total and discount. With hideZeroDiscount a zero discount's line is dropped.
     */
    public static String fillAmounts(TicketReceiptBase job, Ticket ticket, BigDecimal qty, BigDecimal discount,
                                     BigDecimal amount, String template) {
        // The public form never hides the discount line.
        return fillAmounts(job, ticket, qty, discount, amount, template, false);
    }

    static String fillAmounts(TicketReceiptBase job, Ticket ticket, BigDecimal qty, BigDecimal discount,
                              BigDecimal amount, String template, boolean hideZeroDiscount) {
        // The discount's lines must be dropped before the replacement, or the placeholder would
        // already be gone and the line printed with a zero; discount must not be null when
        // hideZeroDiscount is set.
        if (hideZeroDiscount && discount.signum() == 0) {
            template = dropLinesWith(template, "#{优惠}");
        }
        // The receivable falls back to the given amount when the ticket carries no total.
        BigDecimal receivable = ticket.getSdkTicket().getTotalAmount() != null ? ticket.getSdkTicket().getTotalAmount() : amount;
        return template.replace("#{总数}", AmountUtils.formatNumber(qty))
                .replace("#{合计}", AmountUtils.formatMoney(amount))
                .replace("#{优惠}", AmountUtils.formatMoney(discount))
                .replace("#{应收}", AmountUtils.formatMoney(receivable));
    }

    private static String dropLinesWith(String template, String placeholder) {
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps trailing empty pieces, so a trailing line break survives:
        // "a\n#{x}\nb\n" becomes "a\nb\n".
        for (String line : template.split("\n", -1)) {
            if (!line.contains(placeholder)) {
                sb.append(line).append('\n');
            }
        }
        // Cuts the '\n' added after the last kept piece; if every line is dropped the result is
        // "".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }

    /**
     * The member's name and number. With no member, plain templates lose the member lines and
     * advanced ones keep them blank.
     */
    public static String fillCustomer(TicketReceiptBase job, SdkCustomer customer, String template, boolean dropEmptyLines) {
        if (customer == null) {
            if (dropEmptyLines) {
                // Unlike removeLine, this drops the whole line, including any label text beside
                // the placeholder.
                template = dropLinesWith(dropLinesWith(template, "#{会员名}"), "#{会员号}");
            }
            return template.replace("#{会员名}", "").replace("#{会员号}", "");
        }
        return template.replace("#{会员名}", text(customer.getName()))
                .replace("#{会员号}", text(customer.getNumber()));
    }

    /**
     * #{支付方式}: one "method  amount" line per payment. Without payments the line goes, or
     * stays blank with keepEmpty.
     */
    public static String fillPayment(TicketReceiptBase job, Ticket ticket, String template, boolean keepEmpty) {
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        if (payments == null || payments.isEmpty()) {
            // With no payments and keepEmpty false, only the placeholder and its line break go.
            return keepEmpty ? template.replace("#{支付方式}", "") : removeLine(template, "#{支付方式}");
        }
        StringBuilder sb = new StringBuilder();
        for (SdkTicketPayment payment : payments) {
            // Each payment adds the lines leftRight builds for its method name and formatted
            // amount, joined with no separator.
            sb.append(String.join("", job.printUtil.leftRight(text(payment.getPayMethod()), AmountUtils.formatMoney(payment.getAmount()))));
        }
        // Replacing placeholder plus "\n" first keeps the placeholder's own line break from
        // following the payment block.
        return template.replace("#{支付方式}" + "\n", sb.toString()).replace("#{支付方式}", sb.toString());
    }

    /** The remark and the send word; an empty remark's line goes. */
    public static String fillExtraFields(TicketReceiptBase job, Ticket ticket, String template) {
        if (ticket.getRemark() == null || ticket.getRemark().isEmpty()) {
            // After the remark's line is removed, the replace below finds nothing left for it, so
            // the mark_str label is not printed alone.
            template = removeLine(template, "#{备注}");
        }
        return template.replace("#{备注}", job.getResourceString(StringRes.mark_str) + text(ticket.getRemark()))
                .replace("#{寄语}", text(ticket.getSendWord()));
    }

    /** The order's discount: the ticket's, else what the product lines added up. */
    public static String fillOrderDiscount(TicketReceiptBase job, String template, Ticket ticket) {
        // A null or zero ticket discount falls back to job.discountTotal, so a ticket discount of
        // 0 with a line total of 5 prints 5.
        BigDecimal discount = ticket.getDiscountAmount() != null && ticket.getDiscountAmount().signum() != 0
                ? ticket.getDiscountAmount() : job.discountTotal;
        return template.replace("#{订单优惠}", AmountUtils.formatMoney(discount));
    }

    /** #{品类}: one "category  qty" line per product category, in first-seen order. */
    public static String replaceCategory(TicketReceiptBase job, String template, String placeholder) {
        Map<Long, BigDecimal> qtys = new LinkedHashMap<>();
        // Quantities are summed per category uid: products of category 1 (2), category 2 (1) and
        // category 1 (3) give 1→5, 2→1, in that order.
        for (Product product : job.products) {
            long categoryUid = product.getSdkProduct().getCategoryUid();
            BigDecimal qty = qtys.get(categoryUid);
            qtys.put(categoryUid, qty == null ? product.getQty() : qty.add(product.getQty()));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, BigDecimal> entry : qtys.entrySet()) {
            sb.append(String.join("", job.printUtil.leftRight(categoryName(entry.getKey()), AmountUtils.formatNumber(entry.getValue()))));
        }
        // With no products the block is empty, so the placeholder and its line break simply
        // disappear.
        return template.replace(placeholder + "\n", sb.toString()).replace(placeholder, sb.toString());
    }

    private static String categoryName(long categoryUid) {
        // Every call loads and scans the whole category table, once per listed category.
        for (SdkCategory category : CategoryTable.getInstance().queryAll()) {
            if (category.getUid() == categoryUid) {
                return text(category.getName());
            }
        }
        // A category uid with no matching category prints as the number itself.
        return String.valueOf(categoryUid);
    }
}
