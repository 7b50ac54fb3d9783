/*
 * Builds the invoice proof as a list of ready-to-print lines, in order: divider, centred title,
 * invoice number, one three-column line per item, then the total and pay-method rows. Only the
 * invoice number line gets the printer's lineEnd appended here; the other lines come finished from
 * the job's printUtil.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkTicketItem;
import res.StringRes;

/**
 * The e-invoice proof printed under a receipt: title, invoice number, one line per item, the total
 * and the pay method. A reprint (reprint 1) is marked in the title.
 */
public class TwInvoiceUtil {

    public static List<String> buildInvoiceLines(TicketReceiptBase job, TicketExt ticketExt, BigDecimal amount,
                                                 List<SdkTicketItem> items, String payMethodName, int reprint) {
        List<String> lines = new ArrayList<>();
        String end = job.printer.lineEnd;
        lines.add(job.printUtil.divider());
        // Only reprint == 1 selects the reprint title; any other value prints the normal title.
        lines.addAll(job.printUtil.centerTitle(job.getResourceString(reprint == 1 ? StringRes.tw_invoice_reprint : StringRes.tw_invoice_title)));
        // A missing invoice number prints the label alone.
        lines.add(job.getResourceString(StringRes.tw_invoice_no) + (ticketExt.getTwInvoiceNo() == null ? "" : ticketExt.getTwInvoiceNo()) + end);
        // An empty item list prints no item lines; items must not be null.
        for (SdkTicketItem item : items) {
            lines.add(job.printUtil.threeColumns(item.getName(), AmountUtils.formatNumber(item.getQuantity()),
                    AmountUtils.formatMoney(item.getTotalAmount())));
        }
        lines.addAll(job.printUtil.leftRight(job.getResourceString(StringRes.tw_invoice_total), AmountUtils.formatMoney(amount)));
        lines.addAll(job.printUtil.leftRight(job.getResourceString(StringRes.tw_invoice_pay_method), payMethodName));
        return lines;
    }
}
