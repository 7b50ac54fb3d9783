/*
 * Tests how the sale-ticket and appointment receipt jobs turn a ticket, its products, coupons and
 * payments into printed lines at 32 and 48 columns. Every job goes through print(), which sets the
 * job's line length and the RecordingPrinter width to the same value and returns the lines. The
 * fixtures are built from JSON. The cashier in AmountConfig is set before each test, and the
 * static template map and table filter are cleared after it. Both are global, so they shape every
 * job printed in between.
 */
package cn.valririo.www.hardware.printer.oject;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.print.job.RecordingPrinter;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.PrinterHelper;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;

@RunWith(RobolectricTestRunner.class)
public class TicketPrintersTest {

    /**
     * The cashier line of the built-in template reads this static login, which is why "收银员:王芳"
     * appears on the sale ticket.
     */
    @Before
    public void signIn() {
        AmountConfig.cashierData.loginCashier = json("{name:'王芳',jobNumber:'007'}", SdkCashier.class);
    }

    /**
     * Without this reset, the store template set in one test would replace the built-in one in
     * later tests, and the table list would keep filtering their tickets out.
     */
    @After
    public void reset() {
        AppConfig.printTemplates.clear();
        PrinterHelper.tableList = null;
    }

    /**
     * The latte is 1 × 5 = 5.00. The bread is 2 × 2.5 = 5.00, but its amount is overridden to
     * 4.50. That gives quantity 3, total 9.50 and a discount of 10.00 − 9.50 = 0.50, the figures
     * the sale test asserts.
     */
    private static List<Product> products() {
        Product latte = new Product(json("{uid:1,name:'拿铁',sellPrice:5}", SdkProduct.class), BigDecimal.ONE);
        Product bread = new Product(json("{uid:2,name:'面包',sellPrice:2.5}", SdkProduct.class), new BigDecimal(2));
        bread.setAmount(new BigDecimal("4.5"));
        return Arrays.asList(latte, bread);
    }

    /**
     * The job's maxLineLen and the recorder width must agree or the column layout will not match.
     * The result is null when the job decides not to print, as the table-filter case shows.
     */
    private static List<String> print(BaseReceiptPrinter job, int width) {
        job.maxLineLen = width;
        return job.toPrintStrings(new RecordingPrinter(width));
    }

    /**
     * The tables argument is a raw JSON array spliced into the ticket, so "[]" means a ticket with
     * no table.
     */
    private static Ticket ticket(String tables) {
        return json("{sdkTicket:{sn:'T20250102001',datetime:'2025-01-02 12:00:00',totalAmount:9.5},markNO:'A12',"
                + "remark:'少冰',sdkRestaurantTables:" + tables + "}", Ticket.class);
    }

    @Test
    public void saleTicketUsesTheBuiltInTemplateForTheWidth() {
        List<String> narrow = print(new TicketPrinter(ticket("[]"), products()), 32);
        assertEquals("预结单", narrow.get(0).trim());
        assertEquals("-".repeat(32) + "\n", narrow.get(1));
        assertEquals("单号:T20250102001\n", narrow.get(2));
        assertEquals("牌号:A12\n", narrow.get(3));
        assertEquals("收银员:王芳\n", narrow.get(4));
        // 32 columns: the name on its own row, quantity and amount under it
        int first = narrow.indexOf("1.拿铁\n");
        assertTrue(narrow.get(first + 1).trim().matches("1 +5\\.00"));
        assertEquals("2.面包\n", narrow.get(first + 2));
        assertTrue(narrow.get(first + 3).trim().matches("2 +4\\.50"));
        assertTrue(narrow.contains("总数:3\n"));
        assertTrue(narrow.contains("合计:9.50\n"));
        assertTrue(narrow.contains("优惠:0.50\n"));
        assertEquals("备注：少冰\n", narrow.get(narrow.size() - 1));
        // no payments, no member: those lines are gone
        assertTrue(narrow.stream().noneMatch(l -> l.contains("#{") || l.contains("会员")));

        // The same ticket printed at 48 columns switches to the wide layout: short fields pair up
        // on one row, four spaces apart.
        List<String> wide = print(new TicketPrinter(ticket("[]"), products()), 48);
        assertEquals("单号:T20250102001    牌号:A12\n", wide.get(2));
        String row = wide.stream().filter(l -> l.startsWith("1.拿铁")).findFirst().get();
        // 48 columns: name, quantity and amount on one row
        assertTrue(row.matches("1\\.拿铁 +1 +5\\.00\n"));
    }

    @Test
    public void storeTemplateTypeFourWinsAndTablesFilterPrinters() {
        // A store template of type 4 overrides the built-in one. Each #{...} field is replaced in
        // place, and #{商品列表} expands into the product rows that follow.
        AppConfig.printTemplates.put(4, "牌号#{牌号} 合计#{合计} 桌#{桌号}\n#{商品列表}");
        List<String> lines = print(new TicketPrinter(ticket("[{name:'A1',restaurantAreaName:'大厅'}]"), products()), 48);
        assertEquals("牌号A12 合计9.50 桌A1\n", lines.get(0));
        assertTrue(lines.get(1).startsWith("1.拿铁"));

        // The filter lists only table B2, and the ticket is for A1, so the job prints nothing and
        // print returns null.
        PrinterHelper.tableList = new ArrayList<>(Arrays.asList(new SdkRestaurantTable("B2", "大厅")));
        assertNull(print(new TicketPrinter(ticket("[{name:'A1'}]"), products()), 48));
    }

    /** The large title's lines above the template, without font codes and spaces. */
    private static String title(List<String> lines, int end) {
        // The regex drops each GS '!' character-size command together with the byte after it, so
        // only the title text is left to compare.
        return String.join("", lines.subList(0, end)).replaceAll("\u001d!.", "").replaceAll("\\s", "");
    }

    @Test
    public void appointmentFillsBookingPaymentsCouponsAndInvoice() {
        // Pay methods are a static list in AmountConfig. The appointment job looks them up when it
        // prints its payment rows.
        AmountConfig.payMethods = json("[{code:1,apiName:'Cash',displayName:'现金支付'}]",
                TypeToken.getParameterized(ArrayList.class, SdkCustomerPayMethod.class).getType());
        Appointment appointment = json("{sysAppointmentNo:'S001',customerName:'李雷',customerTel:'13800000000',"
                + "customerAddress:'人民路1号',pickupType:2,beginDateTime:'2025-01-03 10:00:00',"
                + "createdDatetime:'2025-01-02 09:00:00',appointAmount:9.5,prepayAount:5,restAmount:4.5,status:1,"
                + "payments:[{payMethod:1,payMethodName:'现金',amount:5}]}", Appointment.class);
        // The four-argument constructor with 2 adds "【重打】" to the title. The three-argument
        // constructor at the wide print leaves it off.
        AppointmentTicketPrinter job = new AppointmentTicketPrinter(products(), appointment,
                json("{name:'李雷',number:'M01'}", SdkCustomer.class), 2);
        job.setUsedCoupons(json("[{name:'满减券',count:1},{name:'饮品券',count:2}]",
                TypeToken.getParameterized(ArrayList.class, TicketUsedCoupon.class).getType()));
        job.setTicketExt(json("{isTwInvoiceUploadSuccess:1,twInvoiceNo:'AB12345678'}", TicketExt.class));

        List<String> lines = print(job, 32);
        int top = lines.indexOf("预订单号:S001\n");
        // The title consists of every line above the booking-number line, joined together.
        assertEquals("烘焙预订单【重打】", title(lines, top));
        assertEquals("手工单号:\n", lines.get(top + 1));
        // A pickupType of 2 prints as "送货上门".
        assertTrue(lines.contains("提货方式:送货上门\n"));
        // The booking time is printed to the minute, so the seconds of beginDateTime are dropped.
        assertTrue(lines.contains("取货时间:2025-01-03 10:00\n"));
        assertTrue(lines.contains("地址:人民路1号\n"));
        // the appointment keeps one row per product at 32 columns too
        assertTrue(lines.stream().anyMatch(l -> l.matches("1\\.拿铁 +1 +5\\.00\n")));
        assertTrue(lines.contains("应收:9.50\n"));
        assertTrue(lines.contains("剩余:0\n"));
        // Used coupons are joined as name*count with commas, in the order they were set.
        assertTrue(lines.contains("优惠券: 满减券*1,饮品券*2\n"));
        assertTrue(lines.stream().anyMatch(l -> l.matches("现金 +5\\.00\n")));
        // invoice proof: the prepaid amount and the first payment's method
        assertTrue(lines.contains("发票号码:AB12345678\n"));
        // The invoice proof is printed last: the total is prepayAount (5.00), and the payment
        // method comes from the first payment.
        assertTrue(lines.get(lines.size() - 2).matches("总计 +5\\.00\n"));
        assertTrue(lines.get(lines.size() - 1).matches("付款方式 +现金\n"));

        List<String> wide = print(new AppointmentTicketPrinter(products(), appointment, null), 48);
        top = wide.indexOf("预订单号:S001    手工单号:\n");
        assertEquals("烘焙预订单", title(wide, top));
        assertEquals("预订人:李雷    电话:13800000000\n", wide.get(top + 1));
        assertTrue(wide.stream().anyMatch(l -> l.matches("1\\.拿铁 +1 +5\\.00\n")));

        // no booker name or phone, and an empty payment list: blanks on the ticket and the invoice
        Appointment walkIn = json("{sysAppointmentNo:'S002',beginDateTime:'2025-01-03 10:00:00',"
                + "createdDatetime:'2025-01-02 09:00:00',appointAmount:9.5,prepayAount:0,restAmount:9.5,payments:[]}",
                Appointment.class);
        job = new AppointmentTicketPrinter(products(), walkIn, null);
        job.setTicketExt(json("{isTwInvoiceUploadSuccess:1,twInvoiceNo:'AB12345679'}", TicketExt.class));
        wide = print(job, 48);
        assertEquals("预订人:    电话:\n", wide.get(wide.indexOf("预订单号:S002    手工单号:\n") + 1));
        // With an empty payments list, the invoice's method row keeps its label and has nothing
        // after it.
        assertEquals("付款方式", wide.get(wide.size() - 1).trim());
    }
}
