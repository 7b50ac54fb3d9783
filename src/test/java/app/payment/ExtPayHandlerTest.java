/*
 * Robolectric tests of the external payment screen against a PosLink double. BaseExtPayActivity is
 * started with an operation code and a request, talks to the terminal at the configured address,
 * and finishes with a PayResult. PosLink.requests and POSLinkPrinter.printed record what reached
 * the terminal, and the payment table in PosDatabase shows stored status changes. run, result and
 * storedStatus are public static helpers that wrap the start, the wait and the reading of results.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import com.pax.poslink.PosLink;
import com.pax.poslink.peripheries.POSLinkPrinter;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;

import app.settings.AppSettings;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.ReceiptRequest;
import cn.valririo.www.hardware.payment_equipment.ReverseRequest;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import dao.PosDatabase;
import db.PaymentRecordManager;

@RunWith(RobolectricTestRunner.class)
public class ExtPayHandlerTest {

    @Before
    public void pointAtTerminal() {
        AppSettings.setPoslinkConnectionAddress("127.0.0.1");
        AppSettings.setPoslinkConnectionPort("10009");
    }

    /** Starts the operation as the pay screen does and waits for the activity's result. */
    public static ShadowActivity run(Class<? extends Activity> expected, int operation, Serializable request) throws Exception {
        // newIntent chooses the activity for the operation; the assert checks that it chose
        // expected.
        Intent intent = BaseExtPayActivity.newIntent(RuntimeEnvironment.getApplication(), operation, request);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Up to 300 rounds of 20 ms, about 6 s; each round runs pending main-looper work, and the
        // loop ends once the activity is finishing.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    public static PayResult result(ShadowActivity activity) {
        // The PayResult is carried in the result Intent under payResultData.
        return (PayResult) activity.getResultIntent().getSerializableExtra("payResultData");
    }

    public static int storedStatus(String payUid) {
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT status FROM third_party_payment WHERE payUid = ?", new String[]{payUid})) {
            // -9 when no row has that payUid, so a missing row fails any status assert.
            return cursor.moveToFirst() ? cursor.getInt(0) : -9;
        }
    }

    private static PayRequest sale(String amount) {
        SdkCustomerPayMethod card = new SdkCustomerPayMethod();
        // Pay method code 2, which comes back as the payment's pay code.
        card.setCode(2);
        return new PayRequest(card, new BigDecimal(amount), "S1");
    }

    @Test
    public void approvedSaleReturnsThePaymentAndSavesTheSignature() throws Exception {
        // Operation 16842 with a PayRequest sends a SALE.
        ShadowActivity activity = run(BaseExtPayActivity.class, 16842, sale("12.34"));

        // The terminal's settings file in the app's files dir carries the address, the port and
        // the proxy flag.
        String ini = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "setting.ini").toPath()));
        assertTrue(ini, ini.contains("DestIP=127.0.0.1") && ini.contains("DestPort=10009") && ini.contains("EnableProxy=true"));
        // The amount goes out in cents: 12.34 becomes 1234.
        assertEquals("SALE 1234 @127.0.0.1:10009", PosLink.requests.get(PosLink.requests.size() - 1));
        assertEquals(Activity.RESULT_OK, activity.getResultCode());
        PayResult result = result(activity);
        assertEquals(0, result.getStatus());
        SdkThirdPartyPayment payment = result.getPayments().get(0);
        assertEquals(2, payment.getPayCode());
        // Only the last four card digits are kept; the rest are masked.
        assertEquals("************1111", payment.getReserve2());
        // Reserve1 holds the terminal's reply as JSON.
        assertTrue(payment.getReserve1(), payment.getReserve1().contains("\"CardType\":\"VISA\""));
        SdkTicketPayment ticketPayment = (SdkTicketPayment) activity.getResultIntent().getSerializableExtra("pay_type");
        assertEquals(new BigDecimal("12.34"), ticketPayment.getAmount());
        // The signature is saved as Sig/<payUid>.png under the app dir.
        assertTrue(new File(FileUtil.getAppDir() + "/Sig/" + payment.getPayUid() + ".png").length() > 0);
    }

    @Test
    public void voidMarksTheStoredPayment() throws Exception {
        SdkThirdPartyPayment paid = new SdkThirdPartyPayment();
        paid.setPayCode(2);
        paid.setPayUid("P1");
        // The payment is stored first so that the void has a row to update.
        PaymentRecordManager.getInstance().saveOrUpdate(paid);
        // Operation 16843 with a ReverseRequest sends VOID; 5 goes out as 500.
        ShadowActivity voided = run(BaseExtPayActivity.class, 16843,
                new ReverseRequest(new BigDecimal("5"), "S1", Collections.singletonList(paid), null));
        assertEquals(0, result(voided).getStatus());
        assertEquals("VOID 500 @127.0.0.1:10009", PosLink.requests.get(PosLink.requests.size() - 1));
        // Status 1 marks the stored payment as voided.
        assertEquals(1, storedStatus("P1"));
    }

    @Test
    public void declineAndMissingAddressFinishWithTheError() throws Exception {
        // The terminal's next reply is a decline carrying this text.
        PosLink.declineNext = "DECLINED";
        ShadowActivity declined = run(BaseExtPayActivity.class, 16842, sale("3"));
        assertEquals(Activity.RESULT_CANCELED, declined.getResultCode());
        // A decline cancels with status -1 and passes the terminal's text on as the error.
        assertEquals(-1, result(declined).getStatus());
        assertEquals("DECLINED", result(declined).getErrorMsg());

        // With an empty address, the operation fails with CONNECT ERROR.
        AppSettings.setPoslinkConnectionAddress("");
        // Operation 16847 takes no request.
        ShadowActivity unreachable = run(BaseExtPayActivity.class, 16847, null);
        assertEquals(Activity.RESULT_CANCELED, unreachable.getResultCode());
        assertEquals("CONNECT ERROR", result(unreachable).getErrorMsg());
    }

    @Test
    public void batchSettleClosesTheSalesAndReceiptPrintsOnTheTerminal() throws Exception {
        // A sale first, so there is something for the batch to close.
        run(BaseExtPayActivity.class, 16842, sale("1"));
        ShadowActivity settled = run(BaseExtPayActivity.class, 16847, null);
        assertEquals(Activity.RESULT_OK, settled.getResultCode());
        // 16847 sends BATCHCLOSE.
        assertEquals("BATCHCLOSE @127.0.0.1:10009", PosLink.requests.get(PosLink.requests.size() - 1));

        SQLiteDatabase db = PosDatabase.getInstance().getWritableDatabase();
        // A ticket with two items, written straight into the tables the receipt is read from.
        db.execSQL("INSERT INTO ticket (uid, totalAmount, datetime) VALUES (7, '13.50', '2026-12-15 09:00:00')");
        db.execSQL("INSERT INTO ticket_item (ticketUid, name, quantity, totalAmount) VALUES (7, 'Cola', '2', '7.00'), (7, 'Tea', '1', '6.50')");
        // Operation 16848 prints ticket 7's receipt on the terminal's printer; the request also
        // carries an account and a remark.
        ShadowActivity printed = run(BaseExtPayActivity.class, 16848, new ReceiptRequest("7", "1234", "table 3, 1234"));
        // The result Intent echoes the operation.
        assertEquals(16848, printed.getResultIntent().getIntExtra("operation", 0));
        String receipt = POSLinkPrinter.printed.get(POSLinkPrinter.printed.size() - 1);
        // Each item prints as name X quantity $amount.
        assertTrue(receipt, receipt.contains("Cola X 2 $7.00\nTea X 1 $6.50\n"));
        // The total line sums the quantities, 2 + 1 = 3, and the remark line shows table 3
        // followed by the account masked as ****1234.
        assertTrue(receipt, receipt.contains("Total 3 $13.50") && receipt.contains("Remark table 3  支付账号：****1234"));
    }
}
