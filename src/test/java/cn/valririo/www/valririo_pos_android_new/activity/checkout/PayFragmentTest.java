/*
 * Drives the classic checkout end to end under Robolectric, against a per-test CloudServer and
 * NetPrinterServer whose addresses setUp writes into AppSettings before it seeds three products
 * and signs in. checkout() sells the given uids on the home screen, opens the sale screen from the
 * bar and returns the PayFragment shown after tapping checkout. Each test pays through that
 * fragment and then reads the outcome from three places: the POS database through query(), the
 * printer's captured text, and the tickets the cloud received. tearDown stops the device lifecycle
 * first and then both servers.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponsTest.dialog;
import static cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponsTest.pickMethod;
import static cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponsTest.tap;
import static cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponsTest.until;
import static cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponsTest.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.pax.poslink.PosLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import dao.PosDatabase;
import dao.ProductDataSource;
import dao.TicketTable;
import device.LifecycleManager;
import printer.NetPrinterServer;

/**
 * The checkout of the classic sale screen (bar 收银) for demo_retail: the store's pay methods from
 * sign-in, cash and the card terminal, the ticket kept, printed and uploaded (again once the cloud answers), short payments refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    /**
     * Fake cloud, started fresh for each test; its tickets map, keyed by ticket uid, is how the
     * tests see what was uploaded.
     */
    private CloudServer cloud;
    /**
     * Network printer whose received text the tests search; its address is set as the app's
     * receipt printer.
     */
    private NetPrinterServer receipt;
    /**
     * The signed-in main screen; products are sold and bar entries tapped through it, and the quit
     * dialog is looked up in its fragment manager.
     */
    private MainActivityNew home;

    @Before
    public void setUp() throws Exception {
        // The cloud URL is set ahead of sign-in, so sign-in and later uploads go to this test's
        // server; the offline test overrides it with a closed port.
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        receipt = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
        // Data is reset before the products are saved, so the three products below are added to
        // the reset state.
        MainActivityNewTest.resetData();
        // Prices 3.50 + 3.00 + 6.00 = 12.50, the total the first test expects on the ticket, the
        // print and the upload; 101 and 102 alone make the 6.50 of the other two tests.
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50")),
                new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00")),
                new SdkProduct(201, "薯片", "6903", 2, new BigDecimal("6.00"))}, 0, false);
        // For this sign-in the printed receipt is later expected to read 收银员:店长.
        home = MainActivityNewTest.signIn(0);
    }

    @After
    public void tearDown() throws Exception {
        LifecycleManager.getInstance().stop();
        receipt.stop();
        cloud.stop();
    }

    /** Sells the uids, opens the classic sale screen from the bar and checks out. */
    private PayFragment checkout(long... uids) {
        // Each uid is sold once, so every ticket line is expected with quantity 1.
        for (long uid : uids) {
            home.sellProductByUid(uid);
        }
        MainActivityNewTest.tapBar(home, "收银");
        // Robolectric records the started intent rather than launching it, so the sale screen is
        // built from that intent here.
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs the work the sale screen posted during setup before checkout_btn is tapped.
        ShadowLooper.idleMainLooper();
        tap(sale.findViewById(R.id.checkout_btn));
        // The cast fails if the tap did not leave a PayFragment as the current fragment.
        return (PayFragment) sale.getCurrentFragment();
    }

    /**
     * Flattens a result to text: columns joined by single spaces, each row ended by ';', and ""
     * for no rows, e.g. "101 可乐 1 3.50;". Callers strip ';' to get a bare uid, which works only
     * when exactly one row matches.
     */
    private static String query(String sql, String... args) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString, so amounts are compared as the text the
                    // database returns, such as 12.50.
                    rows.append(i == 0 ? "" : " ").append(cursor.getString(i));
                }
                rows.append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void storeMethodsOfferedAndAPaidSaleIsKeptPrintedAndUploadedBeforeQuit() throws Exception {
        PayFragment pay = checkout(101, 102, 201);
        ListView methods = pay.getView().findViewById(R.id.pay_method_lv);
        // The first five methods are checked by position, so the adapter's order is part of what
        // is asserted.
        for (int i = 0; i < 5; i++) {
            assertEquals(new String[]{"现金", "银行卡", "团购券", "团购券V1", "易百券"}[i],
                    ((SdkCustomerPayMethod) methods.getAdapter().getItem(i)).getDisplayName());
        }
        // 团购券 opens a validation dialog instead of paying; it is dismissed so cash can be picked
        // next.
        pickMethod(pay, "团购券");
        DialogFragment validate = dialog(pay.requireActivity());
        assertTrue(validate instanceof ValidateTuangouCouponFragmentV2);
        validate.dismiss();

        pickMethod(pay, "现金");
        // 5.00 is below the 12.50 due, so paying is refused with a toast: all three lines stay in
        // the sale and no ticket row exists.
        pay.realTakeEt.setText("5.00");
        tap(pay.getView().findViewById(R.id.pay_btn));
        assertEquals(pay.getString(R.string.pay_amount_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AmountConfig.sellingManager.products.size());
        assertEquals("", query("SELECT uid FROM ticket"));

        // 20.00 covers 12.50; the payment row below still records 12.50, not the amount taken.
        pay.realTakeEt.setText("20.00");
        tap(pay.getView().findViewById(R.id.pay_btn));
        untilToast("支付成功");
        assertEquals(0, AmountConfig.sellingManager.products.size());
        String uid = query("SELECT uid FROM ticket WHERE totalAmount = '12.50'").replace(";", "");
        assertEquals("101 可乐 1 3.50;102 雪碧 1 3.00;201 薯片 1 6.00;",
                query("SELECT productUid, name, quantity, totalAmount FROM ticket_item WHERE ticketUid = ?", uid));
        assertEquals("1 现金 12.50;", query("SELECT payMethodCode, payMethod, amount FROM ticket_payment WHERE ticketUid = ?", uid));
        // Printing runs in the background, so the test waits for the last item before reading the
        // whole receipt.
        until(() -> receipt.text().contains("薯片"));
        String printed = receipt.text();
        assertTrue(printed, printed.contains("可乐") && printed.contains("雪碧") && printed.contains("合计:12.50")
                && printed.contains("收银员:店长") && printed.contains("现金"));

        // the cloud keeps the ticket before it answers; the app marks it uploaded once the answer is in
        until(() -> cloud.tickets.containsKey(uid) && TicketTable.countUnuploaded() == 0);
        // Index 2 of the uploaded items is 薯片, the third product sold.
        JsonObject sent = cloud.tickets.get(uid);
        assertEquals("薯片 6.00", sent.getAsJsonArray("items").get(2).getAsJsonObject().get("name").getAsString() + " "
                + sent.getAsJsonArray("items").get(2).getAsJsonObject().get("totalAmount").getAsString());
        assertEquals("现金 12.50", sent.getAsJsonArray("payments").get(0).getAsJsonObject().get("payMethod").getAsString() + " "
                + sent.getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsString());
        // With nothing left to upload, quitting shows the plain shift-exit confirmation, and
        // confirming it finishes home.
        assertEquals(home.getString(R.string.confirm_shift_exit), quitMessage());
        tap(quitDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    /** Bar 退出's dialog. */
    private AlertDialog quitDialog() {
        // Looked up by the WarningDialogFragment tag; if the bar tap did not show that dialog,
        // this throws a NullPointerException.
        return (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment")).getDialog();
    }

    /** Taps bar 退出 and reads its dialog's message. */
    private String quitMessage() {
        MainActivityNewTest.tapBar(home, "退出");
        return ((TextView) quitDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aTicketKeptOfflineIsSentOnceTheCloudAnswers() throws Exception {
        // Binding port 0 and closing the socket yields a port nothing listens on, so uploads to
        // this base URL fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppSettings.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        PayFragment pay = checkout(101, 102);
        pickMethod(pay, "现金");
        pay.realTakeEt.setText("10.00");
        tap(pay.getView().findViewById(R.id.pay_btn));
        untilToast("支付成功");
        // Advances the main looper a second so the failed upload attempt runs before quit is
        // asked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A ticket still not uploaded turns the quit message into the not-uploaded warning instead
        // of the shift-exit text.
        assertEquals(home.getString(R.string.ticket_not_upload_warning), quitMessage());
        tap(quitDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        AppSettings.setBaseUrl(cloud.baseUrl());
        // Picks the one ticket still marked uploaded = 0, the sale the closed port left behind.
        String uid = query("SELECT uid FROM ticket WHERE uploaded = 0").replace(";", "");
        // Five seconds of main-looper time let the posted retry run against the restored cloud
        // URL.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        until(() -> cloud.tickets.containsKey(uid) && TicketTable.countUnuploaded() == 0);
        assertEquals(home.getString(R.string.confirm_shift_exit), quitMessage());
    }

    @Test
    public void bankCardIsPaidAtTheTerminalAndADeclineKeepsTheSale() throws Exception {
        // The terminal request expected below ends with this host and port 10009.
        AppSettings.setPoslinkConnectionAddress("127.0.0.1");
        PayFragment pay = checkout(101, 102);
        pickMethod(pay, "银行卡");
        // The first attempt declines, so the loop expects 2 products to remain after it and 0
        // after the approved second attempt.
        PosLink.declineNext = "DECLINED";
        for (int remaining : new int[]{2, 0}) {
            tap(pay.getView().findViewById(R.id.pay_btn));
            // Pay starts BaseExtPayActivity for a result; the test builds that activity itself
            // from the recorded intent.
            Intent started = shadowOf(pay.requireActivity()).getNextStartedActivityForResult().intent;
            assertEquals(BaseExtPayActivity.class.getName(), started.getComponent().getClassName());
            Activity terminal = Robolectric.buildActivity(BaseExtPayActivity.class, started).setup().get();
            until(terminal::isFinishing);
            // 650 is the 6.50 total in cents (3.50 + 3.00); the last request is checked, so each
            // attempt sends one sale.
            assertEquals("SALE 650 @127.0.0.1:10009", PosLink.requests.get(PosLink.requests.size() - 1));
            // Robolectric does not route the result back by itself, so the terminal's code and
            // data are handed to the pay screen.
            shadowOf(pay.requireActivity()).receiveResult(started, shadowOf(terminal).getResultCode(), shadowOf(terminal).getResultIntent());
            ShadowLooper.idleMainLooper();
            assertEquals(remaining, AmountConfig.sellingManager.products.size());
        }
        // Only the approved attempt leaves a ticket, paid by 银行卡 under code 2.
        String uid = query("SELECT uid FROM ticket WHERE totalAmount = '6.50'").replace(";", "");
        assertEquals("2 银行卡 6.50;", query("SELECT payMethodCode, payMethod, amount FROM ticket_payment WHERE ticketUid = ?", uid));
    }
}
