/*
 * Renders a sales ticket through a text template. toPrintStrings returns null for printers the
 * table filter rejects. Otherwise it loads the template and zeroes the amount totals, then passes
 * the text through a chain of fill and replace steps for tables, common fields, header, products,
 * amounts, customer, payment and extra fields before splitting it into printer lines. An advanced
 * template from TicketTemplateHelper turns on advanced mode; without one, a built-in narrow or
 * wide template is used and a title line is put in front. Contact details follow the template
 * lines when an order name, phone or address is present.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import log.Logger;
import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import printjob.PrinterTableFilter;
import res.StringRes;
import app.printer.setup.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TicketPrinter extends TicketReceiptBase {

    public TicketPrinter(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
        this.ticket = ticket;
        this.products = products;
    }

    @Override
    protected void initTemplate() {
        // Template type 4 is requested, with a callback that passes its string on to
        // handleTemplateResult.
        String template = TicketTemplateHelper.loadTemplate(this, 4, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                handleTemplateResult(s);
                return null;
            }
        });

        if (template != null && !template.isEmpty()) {
            printTemplate = template;
            isAdvancedMode = true;
        } else {
            // With no advanced template, a line width of exactly 32 picks the narrow built-in
            // template and any other width the wide one.
            printTemplate = (maxLineLen == 32) ? AppConfig.narrowTemplate : AppConfig.wideTemplate;
        }
        printTemplate = NumberFormatUtil.normalizeTemplate(printTemplate);
    }

    @Override
    public ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // A printer filtered out for these tables gets null, not an empty list, so callers must
        // handle null.
        if (!PrinterTableFilter.shouldPrint(printer, ticket.getSdkRestaurantTables(), 4)) {
            return null;
        }

        this.printer = printer;

        initTemplate();

        printUtil = new LinePrinterUtil(printer);
        printUtil.setAdvancedMode(isAdvancedMode);

        // The totals are zeroed on every print before filling; fillAmounts later reads
        // discountTotal and amountTotal.
        amountTotal = discountTotal = extraTotal = BigDecimal.ZERO;


        String printStr = prepareTemplate(printTemplate);
        //印小票数据
        Logger.info("FFFFFF printStr = " + printStr);
        // Carriage returns are dropped before normalising, so rows are later split on \n alone.
        printStr = TicketTemplateHelper.normalizeLines(printStr.replace("\r", ""));


        String tableStr = TicketTemplateHelper.getTableName(ticket.getSdkRestaurantTables(), "");
        String tableInNumber = TicketTemplateHelper.getTableInNumber(ticket.getSdkRestaurantTables(), "");
        String kdsTableNumber = TicketTemplateHelper.getKdsTableNumber(ticket.getSdkRestaurantTables(), "");
        printStr = replaceTableFields(printStr, tableStr, tableInNumber, kdsTableNumber);


        printStr = TicketTemplateHelper.fillCommonFields(this, printStr);


        printStr = finishTemplate(printStr);
        parseTemplate(printStr);
        setItemIndex(0);
        setSubItemIndex(0);


        ArrayList<String> lines = new ArrayList<>();
        // The title and divider appear only in simple mode; an advanced template supplies its own
        // heading.
        if (!isAdvancedMode) {
            lines.addAll(printUtil.centerTitle(getResourceString(StringRes.pre_ticket_printer_template)));
            lines.add(printUtil.divider());
        }

        lines.addAll(buildPrintLines(TicketTemplateHelper.fillTicketFields(ticket, printStr)));
        return lines;
    }

    /**
     * 退货头部
     */
    protected void addRefundHeader(SdkTicket sdkTicket, ArrayList<String> lines) {
        // A reversed ticket gets a delete title, for the sale when refund is 0 and for the return
        // otherwise. A non-reversed ticket with refund 1 gets the return title, and any other
        // ticket adds nothing.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                // 整单删除
                lines.addAll(printUtil.centerTitle(getResourceString(StringRes.del_sale_receipt)));
            } else {
                lines.addAll(printUtil.centerTitle(getResourceString(StringRes.del_return_receipt)));
            }
            lines.add(printUtil.divider());

        } else if (sdkTicket.getRefund() == 1) {
            lines.addAll(printUtil.centerTitle(getResourceString(StringRes.return_receipt)));
            lines.add(printUtil.divider());
        }
    }

    public ArrayList<String> buildPrintLines(String printStr) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        String daySeq = ticket.getDaySeq();
        String sdkTicketNumber = sdkTicket.getSn();

        //替换单据号
        printStr = printStr.replace("#{单据号}", "");

        String markNo = ticket.getMarkNO();
        boolean isTakeOnTicket = isTakeOut();
        markNo = TicketTemplateHelper.buildMarkNo(this, isTakeOnTicket, ticket.getSdkRestaurantTables(), markNo, sdkTicketNumber, daySeq);
        printStr = replaceMarkNo(printStr, markNo);
        printStr = replaceTableInfo(printStr, ticket.getSdkRestaurantTables());


        String header = TicketTemplateHelper.fillHeader(this, ticket, sdkTicketNumber, printStr);
        printStr = processHeader(header);

        //商品列表
        BigDecimal qty = BigDecimal.ZERO;
        StringBuilder productsSb = new StringBuilder(320);

        Product product;
        SdkProduct sdkProduct;
        for (int i = 0; i < products.size(); i++) {
            product = products.get(i);
            sdkProduct = products.get(i).getSdkProduct();
            // Two fixed product uids are left out of the quantity total but still printed. A
            // weighed product counts as 1, so two items of qty 3 plus one weighed item give 7.
            if (sdkProduct.getUid() != 999912388869479999L && sdkProduct.getUid() != 88881238886947888L) {
                qty = qty.add((sdkProduct.isWeighting() ? BigDecimal.ONE : product.getQty()));
            }
            appendProduct(productsSb, product);
        }

        // replaceProducts puts the accumulated product rows into the template, and its result is
        // the working text for the later fill steps.
        String footer = replaceProducts(productsSb.toString(), printStr);

        header = TicketTemplateHelper.fillAmounts(this, ticket, qty, discountTotal, amountTotal, footer);

        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        header = TicketTemplateHelper.fillCustomer(this, sdkCustomer, header, !isAdvancedMode);
        footer = fillMemberSection(TicketTemplateHelper.fillPayment(this, ticket, header, false), sdkCustomer != null);
        printStr = TicketTemplateHelper.fillExtraFields(this, ticket, footer);

        // The order discount is filled only when its placeholder appears in the text.
        if (printStr.contains("#{订单优惠}")) {
            printStr = TicketTemplateHelper.fillOrderDiscount(this, printStr, ticket);
        }
        Logger.info("FFFFFF printStr = " + printStr);


        ArrayList<String> lines = new ArrayList<>();

        addRefundHeader(sdkTicket, lines);

        // split drops trailing empty strings, so the appended GSKDL row keeps any blank rows at
        // the end of the template; that sentinel's own line is removed after the loop.
        String[] rows = (printStr + "\nGSKDL").split("\\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) {
                continue;
            }
            // A row holding #{Tip} is expanded by addTipLines from the ticket's gratuity instead
            // of being copied as is.
            if (rows[i].contains("#{Tip}")) {
                addTipLines(rows[i], sdkTicket.getGratuity(), lines);
            } else {
                lines.add(rows[i] + printer.lineEnd);
            }
        }

        //去除GSKDL
        lines.remove(lines.size() - 1);

        // The contact block is triggered by a non-empty name, phone or address. A comment alone
        // does not trigger it, but it prints inside the block when the block appears.
        if ((ticket.getOrderName() != null && !ticket.getOrderName().equals(""))
                || (ticket.getOrderTel() != null && !ticket.getOrderTel().equals(""))
                || (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals(""))) {
            lines.add(printUtil.divider());

            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
                lines.add(getResourceString(StringRes.name_str) + ticket.getOrderName() + printer.lineEnd);
            }

            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
                lines.add(getResourceString(StringRes.tel_str) + ticket.getOrderTel() + printer.lineEnd);
            }

            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
                lines.add(getResourceString(StringRes.addr_str) + ticket.getOrderAddress() + printer.lineEnd);
            }

            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
                lines.add(getResourceString(StringRes.customer_remarks_str) + ticket.getOrderComment() + printer.lineEnd);
            }
        }

        return lines;
    }

}
