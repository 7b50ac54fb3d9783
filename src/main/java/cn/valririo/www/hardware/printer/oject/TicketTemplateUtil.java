/*
 * Lets appointment-receipt code call TicketTemplateHelper's fillers under its own method names,
 * with some arguments fixed. preprocess runs NumberFormatUtil.normalizeTemplate first and only
 * then normalizes the line breaks. replaceAmountFields takes its quantity, discount and total from
 * the job's running totals rather than from its caller. replacePaymentFields always drops the
 * payment line when there are no payments.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.Map;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The appointment receipt's names for TicketTemplateHelper's fillers.
 */
public class TicketTemplateUtil {

    public static String preprocess(String template) {
        return TicketTemplateHelper.normalizeLines(NumberFormatUtil.normalizeTemplate(template));
    }

    public static String replaceCommonFields(TicketReceiptBase job, String template) {
        return TicketTemplateHelper.fillCommonFields(job, template);
    }

    public static Map<String, String> collectTicketValues(TicketReceiptBase job, Ticket ticket) {
        return TicketTemplateHelper.collectTicketValues(job, ticket);
    }

    public static String replaceTicketFields(TicketReceiptBase job, Ticket ticket, Map<String, String> values, String template) {
        // Ignores job and ticket and applies the given map as is, literally and in its iteration
        // order; passing collectTicketValues' result reproduces fillTicketFields.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            template = template.replace(entry.getKey(), entry.getValue());
        }
        return template;
    }

    public static String replaceCategory(TicketReceiptBase job, String template, String placeholder) {
        return TicketTemplateHelper.replaceCategory(job, template, placeholder);
    }

    public static String replaceCustomerFields(TicketReceiptBase job, SdkCustomer customer, String template, boolean dropEmptyLines) {
        return TicketTemplateHelper.fillCustomer(job, customer, template, dropEmptyLines);
    }

    /** The job's product totals; with hideZeroDiscount a zero discount's line is dropped. */
    public static String replaceAmountFields(TicketReceiptBase job, Ticket ticket, String template, boolean hideZeroDiscount) {
        return TicketTemplateHelper.fillAmounts(job, ticket, job.totalQty, job.discountTotal, job.totalAmount, template, hideZeroDiscount);
    }

    public static String replacePaymentFields(TicketReceiptBase job, Ticket ticket, String template) {
        return TicketTemplateHelper.fillPayment(job, ticket, template, false);
    }
}
