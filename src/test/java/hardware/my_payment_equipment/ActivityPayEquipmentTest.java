/*
 * Drives ActivityPayEquipment through ExtPayHandlerTest.run with sale, refund and query requests.
 * It checks the JSON recorded in PaymentService.requests and the PayResult that comes back.
 * Declines are scripted through PaymentService.declineNext and declineMessage. The bank test signs
 * in, places a slip file where the activity reads it, and answers the bank plugin's screen with a
 * success intent. It then checks that the slip reaches the printer stub and is deleted a few
 * seconds later, and that a cancel in the plugin fails the sale.
 */
package hardware.my_payment_equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sunmi.payment.PaymentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.payment.ExtPayHandlerTest;
import app.settings.AppSettings;
import app.settings.FileUtils;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.QueryRequest;
import cn.valririo.www.hardware.payment_equipment.RefundRequest;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import db.PaymentRecordManager;
import device.LifecycleManager;
import printer.NetPrinterServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPayEquipmentTest {
    private NetPrinterServer receipt;

    @After
    public void stop() throws Exception {
        // Only the bank test creates the printer stub and signs in, so only then is there anything
        // to stop.
        if (receipt != null) {
            LifecycleManager.getInstance().stop();
            receipt.stop();
        }
    }

    /**
     * Builds a sale for the given pay method code and amount, always on order S1.
     */
    private static PayRequest sale(int code, String amount) {
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(code);
        return new PayRequest(method, new BigDecimal(amount), "S1");
    }

    /**
     * Runs the activity with the operation and request and returns the shadow of the activity once
     * it has finished.
     */
    private static ShadowActivity run(int operation, java.io.Serializable request) throws Exception {
        return ExtPayHandlerTest.run(ActivityPayEquipment.class, operation, request);
    }

    @Test
    public void deviceCardSaleAndItsDeclines() throws Exception {
        ShadowActivity paid = run(16842, sale(-178, "12.34"));
        String sent = PaymentService.requests.get(PaymentService.requests.size() - 1);
        // 12.34 is expected to be sent as 1234, the amount in hundredths.
        assertTrue(sent, sent.contains("\"transType\":\"00\"") && sent.contains("\"appType\":\"00\"")
                && sent.contains("\"amount\":1234") && sent.contains("\"printTicket\":true"));
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        PayResult result = ExtPayHandlerTest.result(paid);
        assertEquals(0, result.getStatus());
        // The result echoes the pay code and uses the order S1 as the pay uid.
        assertEquals(-178, result.getPayments().get(0).getPayCode());
        assertEquals("S1", result.getPayments().get(0).getPayUid());

        // F01 on a sale leaves it unfinished (status 1) for a later query; other codes fail it
        PaymentService.declineNext = "F01";
        PaymentService.declineMessage = "余额不足";
        ShadowActivity unfinished = run(16842, sale(-309, "3"));
        assertEquals(1, ExtPayHandlerTest.result(unfinished).getStatus());
        assertEquals("余额不足", ExtPayHandlerTest.result(unfinished).getErrorMsg());
        PaymentService.declineNext = "E99";
        PaymentService.declineMessage = "卡片无效";
        // Any code other than F01 cancels the activity and passes the decline message through.
        ShadowActivity failed = run(16842, sale(-1277, "3"));
        assertEquals(Activity.RESULT_CANCELED, failed.getResultCode());
        assertEquals("卡片无效", ExtPayHandlerTest.result(failed).getErrorMsg());
    }

    @Test
    public void refundMarksTheStoredPaymentAndQueryAnswersThePayment() throws Exception {
        SdkThirdPartyPayment paid = new SdkThirdPartyPayment();
        paid.setPayCode(-309);
        paid.setPayUid("P9");
        // The payment is stored first so the refund has a record to mark.
        PaymentRecordManager.getInstance().saveOrUpdate(paid);
        // The assertion below expects an amount of 0.001 to be sent as 1.
        run(16846, new RefundRequest(new BigDecimal("0.001"), "S9", Collections.singletonList(paid), null, "B9"));
        String sent = PaymentService.requests.get(PaymentService.requests.size() - 1);
        assertTrue(sent, sent.contains("\"transType\":\"09\"") && sent.contains("\"appType\":\"51\"")
                && sent.contains("\"amount\":1,") && sent.contains("\"oriOrderId\":\"S9\"") && sent.contains("\"businessId\":\"B9\""));
        // After the refund, the stored record for P9 has status 1.
        assertEquals(1, ExtPayHandlerTest.storedStatus("P9"));

        ShadowActivity queried = run(16844, new QueryRequest("S9", Collections.singletonList(paid)));
        assertEquals(0, ExtPayHandlerTest.result(queried).getStatus());
        assertEquals(-309, ExtPayHandlerTest.result(queried).getPayments().get(0).getPayCode());
        // The result intent carries the operation code back to the caller.
        assertEquals(16844, queried.getResultIntent().getIntExtra("operation", 0));
    }

    @Test
    public void bankCardSalePrintsTheBankTicketAndDeletesIt() throws Exception {
        receipt = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
        MainActivityNewTest.signIn(0);
        // The activity reads the bank slip from jwMisPos/Ticket/prtTicket.txt under the base
        // directory.
        File ticket = new File(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt");
        ticket.getParentFile().mkdirs();
        Files.write(ticket.toPath(), "ICBC SLIP\nCARD 6222****0001\n".getBytes(StandardCharsets.UTF_8));

        // The intent is built once so the cancel case below can reuse it.
        Intent intent = BaseExtPayActivity.newIntent(RuntimeEnvironment.getApplication(), 16842, sale(-313, "8.8"));
        Activity activity = Robolectric.buildActivity(ActivityPayEquipment.class, intent).setup().get();
        Intent bankApp = bankApp(activity);
        assertEquals("cn.com.jiewen.mposcore.PayActivity", bankApp.getComponent().getClassName());
        assertEquals("05", bankApp.getStringExtra("transType"));
        assertTrue(bankApp.getStringExtra("transData"), bankApp.getStringExtra("transData").contains("\"transAmount\":\"880.00\""));

        Intent answer = new Intent().putExtra("transData", "{\"rspCode\":\"00\",\"referNo\":\"R77\",\"cardNo\":\"6222****0001\"}");
        // A success answer whose refer number and card number should end up in the result.
        shadowOf(activity).receiveResult(bankApp, Activity.RESULT_OK, answer);
        for (int i = 0; i < 100 && !receipt.text().contains("CARD 6222****0001"); i++) {
            Thread.sleep(20);
        }
        assertTrue(receipt.text(), receipt.text().contains("ICBC SLIP"));
        // The activity stays open while the slip is printed.
        assertFalse(activity.isFinishing());
        // Advancing the main looper by four seconds runs the delayed work that deletes the slip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ticket.exists());
        PayResult result = ExtPayHandlerTest.result(shadowOf(activity));
        // The refer number becomes the pay uid, and the card number is kept in reserve1.
        assertEquals("R77", result.getPayments().get(0).getPayUid());
        assertTrue(result.getPayments().get(0).getReserve1().contains("6222****0001"));

        // the cashier cancels in the bank plugin: the sale fails back to the checkout
        Activity cancelled = Robolectric.buildActivity(ActivityPayEquipment.class, intent).setup().get();
        // A cancelled result with no data intent.
        shadowOf(cancelled).receiveResult(bankApp(cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals("支付失败", ExtPayHandlerTest.result(shadowOf(cancelled)).getErrorMsg());
    }

    /** The bank plugin's pay screen, once the activity has asked for it. */
    private static Intent bankApp(Activity activity) throws InterruptedException {
        Intent bankApp = null;
        for (int i = 0; i < 100 && bankApp == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            bankApp = shadowOf(activity).getNextStartedActivity();
        }
        return bankApp;
    }
}
