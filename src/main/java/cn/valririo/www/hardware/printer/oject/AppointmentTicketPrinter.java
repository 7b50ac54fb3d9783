/*
 * Turns an appointment (advance order) into printable receipt lines by filling a configured text
 * template. toPrintStrings drives everything: it binds the printer, picks the standard or wide
 * template by line width, and builds a Ticket from the appointment so the shared
 * TicketTemplateUtil helpers can fill common, ticket, customer, amount and payment fields. It then
 * fills the product lines and the appointment placeholders, splits the text into lines under a
 * large title chosen by printMode, and appends invoice lines when the ticket extension qualifies.
 * Prepaid costs, the ticket extension and used coupons are optional and only take effect if set
 * before toPrintStrings.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.PrinterHelper;
import res.StringRes;
import cn.valririo.www.mo.Appointment;
import selling.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentTicketPrinter extends TicketReceiptBase {
    private Appointment appointment;
    private SdkCustomer customer;
    private int printMode;
    private SdkCashier cashier;
    private List<PrepaidCardCost> prepaidCosts;
    private ArrayList<TicketUsedCoupon> usedCoupons;

    private TicketExt ticketExt;


    /**
     * Uses print mode 0, which takes the plain-title branch in toPrintStrings.
     */
    public AppointmentTicketPrinter(List<Product> products, Appointment appointment, SdkCustomer customer) {
        this(products, appointment, customer, 0);
    }

    public AppointmentTicketPrinter(List<Product> products, Appointment appointment, SdkCustomer customer, int printMode) {
        super();
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printMode = printMode;
        // When no cashier data is configured the cashier stays null, and the built ticket carries
        // a null cashier.
        CashierData cashierData = AmountConfig.cashierData;
        if (cashierData != null) {
            cashier = cashierData.getLoginCashier();
        }
    }


    /**
     * Only the first payment's method code is looked up. Returns "" when payments is null or empty,
     * or no configured method has that code. Known api names map to localized labels; any other name
     * uses the method's display name.
     */
    private String getPayMethodName(Appointment appointment) {
        if (CollectionUtil.isEmpty(appointment.getPayments())) return "";

        for (SdkCustomerPayMethod payMethod : AmountConfig.payMethods) {
            // The first configured method whose code equals the first payment's code decides the
            // name; later matches are never reached.
            if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                String apiName = payMethod.getApiName();
                if (apiName.equalsIgnoreCase("Cash")) {
                    return getResourceString(StringRes.pay_face);
                } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                    return getResourceString(StringRes.balance_pay);
                } else if (apiName.equalsIgnoreCase("AliPay")
                        || apiName.equalsIgnoreCase("FastAliPay")
                        || apiName.equalsIgnoreCase("alipayInStore")) {
                    return getResourceString(StringRes.alipay);
                } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                    return getResourceString(StringRes.wxpay);
                } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                    return getResourceString(StringRes.jdpay);
                } else {
                    return payMethod.getDisplayName();
                }
            }
        }
        return "";
    }

    public void setPrepaidCosts(List<PrepaidCardCost> prepaidCosts) {
        this.prepaidCosts = prepaidCosts;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setUsedCoupons(ArrayList<TicketUsedCoupon> usedCoupons) {
        this.usedCoupons = usedCoupons;
    }

    private void prepareTicketFormat() {
        Logger.i("DDDDDD maxLineLen:" + maxLineLen);
        // Exactly 48 characters selects the wide template; any other width, such as 32, uses the
        // standard one.
        if (maxLineLen != 48) {
            template = AppConfig.appointmentTemplate;
        } else {
            template = AppConfig.appointmentTemplateWide;
        }
        template = NumberFormatUtil.prepareTemplate(template);
        parseTemplate();
    }

    private void buildTicket() {
        // The ticket exists only to feed the shared template helpers: its total is the appointment
        // amount and its time is the appointment's creation time.
        SdkTicket sdkTicket = new SdkTicket(AmountUtils.nextUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider guider = null;
        // A reserved-by uid of 0 skips the lookup; a uid that matches no guider also leaves the
        // guider null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider candidate : AmountConfig.guiders) {
                if (candidate.getUid() == appointment.getBeReservedorUid()) {
                    guider = candidate;
                    break;
                }
            }
        }

        ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), new BigDecimal(0), new BigDecimal(0), new BigDecimal(0), 1, -999);
        ticket.setSdkGuider(guider);

        // Null payments leave the ticket's payment list unset, while an empty list sets an empty
        // one; each appointment payment maps to one ticket payment carrying its amount, method
        // name and method code.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> sdkTicketpayments = new ArrayList<>(appointment.getPayments().size());
            for (AppointmentPayment payment : appointment.getPayments()) {
                SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                sdkTicketPayment.setAmount(payment.getAmount());
                sdkTicketPayment.setPayMethod(payment.getPayMethodName());
                sdkTicketPayment.setPayMethodCode(payment.getPayMethod());
                sdkTicketpayments.add(sdkTicketPayment);
            }
            ticket.setSdkTicketpayments(sdkTicketpayments);
        }
    }

    private String replaceCouponPlaceholder(String ticket) {
        // Without the placeholder the text is returned unchanged; a null or empty coupon list just
        // removes the placeholder.
        if (ticket.contains("#{优惠券}")) {
            if (CollectionUtil.isNotEmpty(usedCoupons)) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(getResourceString(StringRes.coupon));
                sb.append(": ");
                for (TicketUsedCoupon usedCoupon : usedCoupons) {
                    sb.append(usedCoupon.getName());
                    sb.append("*");
                    sb.append(usedCoupon.getCount() + "");
                    sb.append(",");
                }
                // Drops the trailing comma, so coupon A with count 1 and B with count 2 print the
                // coupon label, a colon, then "A*1,B*2", wrapped to the line width.
                String coupon = sb.substring(0, sb.length() - 1);
                ticket = ticket.replace("#{优惠券}", printUtil.wrapText(coupon, maxLineLen));
            } else {
                ticket = ticket.replace("#{优惠券}", "");
            }
        }
        return ticket;
    }

    /**
     * Null booking numbers, booker names, phones and remarks become empty text.
     */
    private String replaceAppointmentPlaceholders(String result) {
        String sysAppointmentNo = appointment.getSysAppointmentNo();
        // Each of these four fields prints as empty text when null.
        result = result
                .replace("#{系统预订单号}", (sysAppointmentNo == null ? "" : appointment.getSysAppointmentNo()))
                .replace("#{手工单号}", (appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo()))
                .replace("#{预订人}", (appointment.getCustomerName() == null ? "" : appointment.getCustomerName()))
                .replace("#{预订人电话}", (appointment.getCustomerTel() == null ? "" : appointment.getCustomerTel()));

        //提货方式 2:配送
        String takeTypeStr = getResourceString(StringRes.appointment_pickup_self);
        if (appointment.getPickupType() == 2) {
            takeTypeStr = getResourceString(StringRes.appointment_pickup_send);
        }
        result = result
                .replace("#{提货方式}", takeTypeStr)
                .replace("#{取货时间}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3))
                .replace("#{备注}", appointment.getRemarks() == null ? "" : getResourceString(StringRes.mark_str) + appointment.getRemarks())
                .replace("#{下单时间}", appointment.getCreatedDatetime());

        // The plain booking-number placeholder replaced above ends in a closing brace, so it never
        // matches inside this longer barcode placeholder. A null number removes this placeholder;
        // otherwise the number is wrapped in the ##BARCODE markers.
        if (sysAppointmentNo == null) {
            result = result
                    .replace("#{系统预订单号（含条形码）}", "");
        } else {
            result = result
                    .replace("#{系统预订单号（含条形码）}", "##BARCODE" + sysAppointmentNo + "BARCODE##");
        }

        //配送地址
        String customerAddress = appointment.getCustomerAddress();
        String pickupStoreName = appointment.getPickupStoreName();

        // For delivery the address placeholder shows the customer's address; otherwise it shows
        // the pickup store name, which the pickup-address placeholder below always shows.
        if (appointment.getPickupType() == 2) {
            //配送
            result = result
                    .replace("#{配送地址}", (customerAddress == null ? "" : customerAddress));
        } else {
            result = result
                    .replace("#{配送地址}", (pickupStoreName == null ? "" : pickupStoreName));
        }

        result = result
                .replace("#{取货地址}", (pickupStoreName == null ? "" : pickupStoreName));

        return result;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // The printer and line utility must be set first, because template selection, wrapping and
        // line endings all read them.
        this.printer = printer;
        printUtil = new LinePrinterUtil(this.printer);

        prepareTicketFormat();

        // Must run before the ticket-field replacement below, which reads the ticket built here.
        buildTicket();

        // Carriage returns are stripped before preprocessing, so the later split on newlines
        // leaves no stray return characters.
        String result = TicketTemplateUtil.replaceCommonFields(this,
                TicketTemplateUtil.preprocess(processTemplate(template).replace("\r", "")));

        result = prepareTopAndBottom(TicketTemplateUtil.replaceTicketFields(this, ticket,
                TicketTemplateUtil.collectTicketValues(this, ticket), result), prepaidCosts);

        applyTemplate(result);
        setRowMode(0);
        setColumnMode(0);

        // appendProduct renders every product into one block that replaces the template's product
        // lines; the inherited totals used by the total and quantity placeholders are only read
        // after this loop.
        StringBuilder orderItemSb = new StringBuilder(320);
        for (Product product : products) {
            appendProduct(orderItemSb, product);
        }
        result = replaceProductLines(orderItemSb.toString(), result);

        if (result.contains("#{品类}")) {
            result = TicketTemplateUtil.replaceCategory(this, result, "#{品类}");
        }

        result = TicketTemplateUtil.replaceCustomerFields(this, customer, result, !isAdvancedMode);

        result = replaceAppointmentPlaceholders(TicketTemplateUtil.replaceAmountFields(this, ticket, result, false));

        result = TicketTemplateUtil.replacePaymentFields(this, ticket, result);
        result = result.replace("#{预定金}", AmountUtils.formatNumber(appointment.getPrepayAount()));
        BigDecimal restAmount = appointment.getRestAmount();

        //支付完成 尾款为0
        if (appointment.getStatus() == 1) {
            restAmount = BigDecimal.ZERO;
        }

        result = result.replace("#{本单剩余金额}", AmountUtils.formatNumber(restAmount));

        String totalAmountStr = AmountUtils.formatMoney(totalAmount);
        String quantityStr = AmountUtils.formatNumber(totalQty);

        // The total and original-price placeholders both print the inherited total amount, and
        // both quantity placeholders print the inherited total quantity; the receivable and
        // total-amount placeholders use the appointment amount, formatted as money and as a plain
        // number respectively.
        result = result
                .replace("#{总计}", totalAmountStr)
                .replace("#{原价}", totalAmountStr)
                .replace("#{总数}", quantityStr)
                .replace("#{总数量}", quantityStr)
                .replace("#{应收}", AmountUtils.formatMoney(appointment.getAppointAmount()))
                .replace("#{合计金额=总金额}", AmountUtils.formatNumber(appointment.getAppointAmount()));

        result = replaceCouponPlaceholder(result);


        ArrayList<String> arrayList = new ArrayList<>();
        // Mode 1 adds the return label to the title, mode 2 adds the reprint label, and any other
        // mode prints the plain title.
        if (printMode == 1) {
            arrayList.addAll(printUtil.largeTitle(getResourceString(StringRes.menu_appointment_bake) + getResourceString(StringRes.kitchen_receipt_return) + printer.lineEnd));
        } else if (printMode == 2) {
            arrayList.addAll(printUtil.largeTitle(getResourceString(StringRes.menu_appointment_bake) + getResourceString(StringRes.kitchen_receipt_reprint) + printer.lineEnd));
        } else {
            arrayList.addAll(printUtil.largeTitle(getResourceString(StringRes.menu_appointment_bake) + printer.lineEnd));
        }

        // String.split drops trailing empty strings, so this sentinel line keeps blank lines at
        // the end of the template and is then removed below. For example, "A\n\n" plus the
        // sentinel splits into A, empty, empty, sentinel, and dropping the last entry keeps both
        // blank lines.
        result += "\nGSKDL"; // 追加占位行，拆分后移除最后一行
        String lines[] = result.split("\\n");
        for (String line : lines) {
            if (line != null) {
                arrayList.add(line + printer.lineEnd);
            }
        }
        arrayList.remove(arrayList.size() - 1);

        // Invoice lines are added only when the upload status is 1 and the vehicle code is empty.
        if (ticketExt != null
                && ticketExt.getIsTwInvoiceUploadSuccess() == 1
                && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            // The invoice total is the prepaid amount, not the appointment amount.
            BigDecimal amount = appointment.getPrepayAount();

            List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
            for (Product p : products) {
                SdkTicketItem item = new SdkTicketItem();
                item.setName(p.getSdkProduct().getName());
                item.setQuantity(p.getQty());
                // A null product amount falls back to quantity times sell price; for example, 2 ×
                // 3.50 gives 7.00.
                item.setTotalAmount((p.getAmount() != null) ? p.getAmount() : p.getQty().multiply(p.getSdkProduct().getSellPrice()));
                sdkTicketItems.add(item);
            }
            // The pay-method label comes from the first payment only.
            arrayList.addAll(TwInvoiceUtil.buildInvoiceLines(this, ticketExt, amount, sdkTicketItems, getPayMethodName(appointment), 0));
        }
        return arrayList;
    }

    @Override
    public int getPrintTimes() {
        return PrinterHelper.appointmentPrintTimes;
    }
}
