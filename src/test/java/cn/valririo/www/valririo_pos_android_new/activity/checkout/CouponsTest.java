/*
 * Drives the point-of-sale screens end to end under Robolectric, against a CloudServer started for
 * each test with the app's base URL pointed at it. Each test signs in on the new home screen and
 * sells cola twice and sprite once (3.50 × 2 + 3.00 = 10.00), then opens the sale, pay or
 * coupon-sale screen. The server answers off the main thread, so the helpers tap, await, until and
 * untilToast repeatedly run the main looper until the expected view text, toast or server record
 * appears. Coupon holders, the tab helper and the AppConfig coupon flags are static, so they are
 * reset in setUp and tearDown.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponSaleActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCoupon;
import db.PromotionCouponTable;
import coupon.CouponListHolder;
import dao.ProductDataSource;
import tab.CouponTabHelper;

/**
 * Coupons from the home screen: the coupon selection and the pay screen of the classic sale screen
 * (menu 27) on a sale of cola x2 and sprite (10.00), and the coupon sale page (menu 24); the cloud
 * stand-in holds the coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * This CloudServer holds the coupons and codes each test adds, and records the requests it
     * receives and the tuangou coupons consumed.
     */
    private CloudServer cloud;
    private MainActivityNew home;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        // The base URL must be set before sign-in and product loading, so that every request in
        // the test reaches this server.
        AppSettings.setBaseUrl(cloud.baseUrl());
        MainActivityNewTest.resetData();
        // The tab helper and the coupon lists are static singletons. Clearing them stops codes
        // chosen in an earlier test from showing up as already selected.
        CouponTabHelper.INSTANCE.reset();
        CouponListHolder.coupons.clear();
        CouponListHolder.usedCoupons.clear();
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50")),
                new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00"))}, 0, false);
        // The argument 0 is passed through to MainActivityNewTest.signIn unchanged.
        home = MainActivityNewTest.signIn(0);
    }

    @After
    public void tearDown() {
        // These flags are global, so they are turned back off even when a test fails before its
        // own reset.
        AppConfig.douyinCouponEnabled = false;
        AppConfig.scanOrderCouponEnabled = false;
        AppConfig.checkCouponCreator = false;
        cloud.stop();
    }

    private MainActivity openSaleScreen() {
        home.sellProductByUid(101);
        home.sellProductByUid(101);
        home.sellProductByUid(102);
        MainActivityNewTest.tapBar(home, "收银");
        // Tapping "收银" only records an intent. The sale activity is built from that captured
        // intent, and the looper is then run until its setup work has finished.
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return sale;
    }

    static void tap(View view) {
        // The system clock moves forward one second before each click, so every click happens at a
        // later time than the one before. The looper is then run so that the click's effects are
        // visible right away.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the cloud stand-in answer (and posted work run) until the condition holds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The loop makes up to 100 rounds, each a 30 ms real sleep plus 100 ms of main-looper
        // time, which is about 3 seconds of real time. A false result means the condition never
        // held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        assertTrue(await(condition));
    }

    static void untilToast(String text) throws InterruptedException {
        // The wait result is ignored here. The equality check afterwards reports the toast that
        // was actually shown when the wait timed out.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The validate dialog open over the screen. */
    static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment that is being removed, or that has no dialog yet, is skipped. That way a
            // validate dialog that was just dismissed is never returned in place of the new one.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null && !fragment.isRemoving()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Picks the pay method shown under that name. */
    static void pickMethod(PayFragment pay, String name) {
        ListView methods = pay.getView().findViewById(R.id.pay_method_lv);
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            // The adapter items are SdkCustomerPayMethod objects, matched by display name. The
            // click is made with a null view.
            if (name.equals(((SdkCustomerPayMethod) methods.getAdapter().getItem(i)).getDisplayName())) {
                methods.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no pay method " + name);
    }

    /** Types the code on the validate dialog's keypad and presses Enter. */
    private static View enterCode(DialogFragment dialog, String code) {
        // The keypad must be the dialog's first child fragment. Input and Enter go straight to it,
        // skipping the key views.
        AppendNumberKeyboard keyboard = (AppendNumberKeyboard) dialog.getChildFragmentManager().getFragments().get(0);
        keyboard.setInputText(code);
        keyboard.dispatchKey(KeyEvent.KEYCODE_ENTER);
        ShadowLooper.idleMainLooper();
        // The dialog's content view is returned so the caller can read fields that the server
        // lookup fills in after Enter.
        return dialog.getDialog().findViewById(android.R.id.content);
    }

    @Test
    public void selectionQueriesCodesByTabAndPutsTheCouponsOnTheSale() throws Exception {
        // The tab order follows this setting, and the first tab ("Comment") is the one opened and
        // checked when the page opens.
        AppSettings.setCouponTabs(Arrays.asList("Comment", "General", "Douyin", "Scanning_code"));
        cloud.addPromotionCoupon("1001", 5, "满10减2", "0", 1, 1, 0);
        cloud.addPromotionCoupon("1002", 6, "饮料券", "0", 1, 1, 0);
        cloud.addPromotionCoupon("1003", 7, "抖音团购", "0", 1, 1, 3);
        cloud.addPromotionCoupon("1004", 7, "抖音团购", "0", 1, 1, 3);
        cloud.addCouponCodes("DY88", 3, "1003", "1004");
        SdkPromotionCoupon custom = new SdkPromotionCoupon();
        custom.customCode = "VIP8";
        custom.enable = custom.enableCustomCode = 1;
        custom.startDate = "2020-01-01 00:00:00";
        custom.endDate = "2099-12-31 23:59:59";
        PromotionCouponTable.getInstance().save(custom);
        // The Douyin flag must be on before the sale screen opens, or the Douyin tab used below is
        // not available.
        AppConfig.douyinCouponEnabled = true;
        MainActivity sale = openSaleScreen();
        tap(sale.findViewById(R.id.coupon_btn));
        CouponSelectFragmentNew page = (CouponSelectFragmentNew) sale.getCurrentFragment();
        ShadowLooper.idleMainLooper();
        assertEquals("Comment", page.getBinding().tabLayout.getChildAt(0).getTransitionName());
        assertTrue(page.getBinding().commentCouponRb.isChecked());
        assertEquals(1, page.getBinding().couponRv.getAdapter().getItemCount());

        tap(page.getBinding().generalCouponRb);
        // The valid codes 1001 and 1002 are each accepted, which clears the input. The unknown
        // 9999 only produces the invalid-code toast, so the selection stays at two.
        for (String code : new String[]{"1001", "1002", "9999"}) {
            page.getBinding().inputEt.setText(code);
            tap(page.getBinding().actionBtn);
            if (code.equals("9999")) {
                untilToast("券码无效");
            } else {
                until(() -> page.getBinding().inputEt.length() == 0);
            }
        }
        assertEquals("已选2张", page.getBinding().selectCountTv.getText().toString());
        assertEquals(2, page.getBinding().couponRv.getAdapter().getItemCount());

        tap(page.getBinding().okBtn);
        until(() -> AmountConfig.sellingManager.sellingData.promotionCoupons != null);
        // The sale's list starts with 1002, the last code entered, so the chosen codes are stored
        // in reverse entry order.
        assertEquals("1002", AmountConfig.sellingManager.sellingData.promotionCoupons.get(0).code);
        assertEquals(2, AmountConfig.sellingManager.sellingData.promotionCoupons.size());

        // a Douyin code stands for two coupon codes: both are listed, neither chosen; cancel drops the sale's coupons
        tap(sale.findViewById(R.id.coupon_btn));
        CouponSelectFragmentNew again = (CouponSelectFragmentNew) sale.getCurrentFragment();
        ShadowLooper.idleMainLooper();
        tap(again.getBinding().douyinCouponRb);
        again.getBinding().inputEt.setText("DY88");
        tap(again.getBinding().actionBtn);
        until(() -> again.getBinding().couponRv.getAdapter().getItemCount() == 4);
        assertEquals("已选2张", again.getBinding().selectCountTv.getText().toString());
        // codes over the member's limit or made for another member are refused; the rest are still checked
        for (String code : new String[]{"1005", "1006", "1007"}) {
            cloud.addPromotionCoupon(code, 7, "抖音团购", "0", 1, 1, 3);
        }
        // Code 1005 is set to its usage limit. Code 1006 belongs to creator 88, and the creator
        // check is now switched on. Only 1007 passes, so the list grows from 4 to 5.
        cloud.setCouponUsage("1005", 1, 1);
        cloud.setCouponCreator("1006", 88);
        AppConfig.checkCouponCreator = true;
        cloud.addCouponCodes("DY99", 3, "1005", "1006", "1007");
        again.getBinding().inputEt.setText("DY99");
        tap(again.getBinding().actionBtn);
        until(() -> again.getBinding().couponRv.getAdapter().getItemCount() == 5);
        // Cancelling leaves the page with the sale's coupon list set to null, including the two
        // codes confirmed earlier.
        tap(again.getBinding().cancelBtn);
        assertNull(AmountConfig.sellingManager.sellingData.promotionCoupons);
    }

    @Test
    public void groupBuyCouponsFillTheV2PayRowAndAreConsumedOnPay() throws Exception {
        cloud.addCoupon("T1", "洗车券", 100, "20", "3.00", 1, 2);
        cloud.addCoupon("T2", "套餐券", 200, "30", "6.00", 1, 3);
        MainActivity sale = openSaleScreen();
        tap(sale.findViewById(R.id.checkout_btn));
        PayFragment pay = (PayFragment) sale.getCurrentFragment();
        pickMethod(pay, "团购券");

        // Picking "团购券" opens the validate dialog. Entering T1 fills the coupon name, price,
        // per-use range and a default quantity of 2 once the server answers.
        View dialog = enterCode(dialog(sale), "T1");
        until(() -> "洗车券".equals(text(dialog, R.id.coupon_name_tv)));
        assertEquals("售价20.00 代金3.00", text(dialog, R.id.coupon_price_tv));
        assertEquals("单次可用1~2张", text(dialog, R.id.times_tv));
        assertEquals("2", text(dialog, R.id.qty_tv));
        tap(dialog.findViewById(R.id.confirm_btn));
        until(() -> "共2张券".equals(text(pay.pay_switch_coupon_ll, R.id.total_coupon_cnt_tv)));
        // Two T1 coupons at 3.00 each make 6.00 on the V2 pay row.
        assertEquals("6.00", pay.realTakeEt.getText().toString());

        tap(pay.singlePayLl);
        pay.couponPopupWindow.getContentView().findViewById(R.id.add_ll).performClick();
        ShadowLooper.idleMainLooper();
        View second = enterCode(dialog(sale), "T1");
        // Entering a code already on the row is refused right away with a toast, and the dialog
        // stays open for the next code.
        assertEquals("已有相同的团购券", ShadowToast.getTextOfLatestToast());
        enterCode(dialog(sale), "T2");
        until(() -> "套餐券".equals(text(second, R.id.coupon_name_tv)));
        // Raising the T2 count past the sale's 10.00 is refused with a toast.
        tap(second.findViewById(R.id.decrease_iv));
        tap(second.findViewById(R.id.increase_iv));
        assertEquals("券金额已超过订单金额", ShadowToast.getTextOfLatestToast());
        tap(second.findViewById(R.id.decrease_iv));
        tap(second.findViewById(R.id.confirm_btn));
        until(() -> "共3张券".equals(text(pay.pay_switch_coupon_ll, R.id.total_coupon_cnt_tv)));
        // The row ends with two T1 and one T2: 2 × 3.00 + 6.00 = 12.00, three coupons in all.
        assertEquals("12.00", pay.realTakeEt.getText().toString());

        tap(pay.getView().findViewById(R.id.pay_btn));
        // Paying consumes each code at the server with its count: T1 twice and T2 once. It then
        // clears the sold products and the used-coupon list.
        until(() -> cloud.usedTuangouCoupons.size() == 2);
        untilToast("支付成功");
        assertEquals(Integer.valueOf(2), cloud.usedTuangouCoupons.get("T1"));
        assertEquals(Integer.valueOf(1), cloud.usedTuangouCoupons.get("T2"));
        assertTrue(TuangouCouponPayKtKt.isTuangouCouponSucceeded());
        assertEquals(0, AmountConfig.sellingManager.products.size());
        assertTrue(CouponListHolder.usedCoupons.isEmpty());
    }

    @Test
    public void scanOrderCouponIsPreparedAndCalculatedOntoTheV2PayRow() throws Exception {
        cloud.addCoupon("S1", "扫码券", 100, "20", "3.00", 1, 3);
        // The scan-order tab appears only while this flag is on, so it is turned on before the
        // sale screen is built.
        AppConfig.scanOrderCouponEnabled = true;
        MainActivity sale = openSaleScreen();
        tap(sale.findViewById(R.id.coupon_btn));
        CouponSelectFragmentNew page = (CouponSelectFragmentNew) sale.getCurrentFragment();
        ShadowLooper.idleMainLooper();
        tap(page.getBinding().scanningCodeOrderRb);
        page.getBinding().scanOrderLayout.orderCouponEt.setText("S1");
        tap(page.getBinding().scanOrderLayout.checkBtn);
        // Checking code S1 shows the name with its default count of 3 before it is confirmed.
        until(() -> "扫码券 ×3".equals(page.getBinding().scanOrderLayout.resultTv.getText().toString()));
        tap(page.getBinding().scanOrderLayout.confirmBtn);
        until(() -> AmountConfig.sellingManager.sellingData.usePrepareCouponV2s.size() == 1);
        // The flag is turned off before checkout, and the pay row is still filled from the
        // prepared list.
        AppConfig.scanOrderCouponEnabled = false;

        tap(sale.findViewById(R.id.checkout_btn));
        PayFragment pay = (PayFragment) sale.getCurrentFragment();
        pickMethod(pay, "团购券");
        until(() -> "共3张券".equals(text(pay.pay_switch_coupon_ll, R.id.total_coupon_cnt_tv)));
        // Three S1 coupons at 3.00 each make 9.00, and the request log shows that the prepareV2
        // endpoint was called.
        assertEquals("9.00", pay.realTakeEt.getText().toString());
        assertTrue(cloud.requests.contains("/pos/v1/tuangouCoupon/prepareV2"));
    }

    @Test
    public void v1DialogChecksOutOrUsesCouponsAndRefusesUsedOnes() throws Exception {
        cloud.addCoupon("T3", "午餐券", 100, "15", "4.00", 1, 1);
        cloud.addCoupon("T4", "易百券", 100, "10", "2.00", 1, 1);
        MainActivity sale = openSaleScreen();
        tap(sale.findViewById(R.id.checkout_btn));
        PayFragment pay = (PayFragment) sale.getCurrentFragment();
        pickMethod(pay, "团购券V1");
        // "团购券V1" uses a different dialog, with name_tv and num_tv fields.
        View dialog = enterCode(dialog(sale), "T3");
        until(() -> "午餐券".equals(text(dialog, R.id.name_tv)));
        assertEquals("1", text(dialog, R.id.num_tv));
        tap(dialog.findViewById(R.id.ok_to_use_btn));
        until(() -> "4.00".equals(pay.realTakeEt.getText().toString()));
        assertEquals("共1张券", text(pay.pay_switch_coupon_ll, R.id.total_coupon_cnt_tv));
        // "Use" on the V1 dialog only places T3 (4.00) on the pay row. Nothing is consumed at the
        // server yet.
        assertTrue(cloud.usedTuangouCoupons.isEmpty());

        pickMethod(pay, "易百券");
        tap(pay.singlePayLl);
        View use = enterCode(dialog(sale), "T4");
        until(() -> "易百券".equals(text(use, R.id.name_tv)));
        // While tuangouUseDown is set, the consume call fails with a toast. The same dialog then
        // retries after the server is back, consumes T4, and adds it as the second coupon.
        cloud.tuangouUseDown = true;
        tap(use.findViewById(R.id.ok_to_use_btn));
        untilToast("团购券核销失败");
        cloud.tuangouUseDown = false;
        tap(use.findViewById(R.id.ok_to_use_btn));
        until(() -> cloud.usedTuangouCoupons.containsKey("T4"));
        until(() -> "共2张券".equals(text(pay.pay_switch_coupon_ll, R.id.total_coupon_cnt_tv)));

        cloud.addCoupon("T5", "旧券", 100, "10", "2.00", 1, 1);
        // T5 is marked used at the server in advance, so entering it gets the already-used toast.
        cloud.usedTuangouCoupons.put("T5", 1);
        for (String[] code : new String[][]{{"T4", "已有相同的团购券"}, {"T5", "券码已使用"}}) {
            tap(pay.singlePayLl);
            enterCode(dialog(sale), code[0]);
            untilToast(code[1]);
        }
    }

    @Test
    public void couponSaleLooksCodesUpEditsPricesAndGoesOnToPay() throws Exception {
        // Codes 2001, 2002 and 2005 can be sold at 50. 2003 may not be sold at the till, 2004 is
        // already active, and 9999 does not exist, which gives each listed toast.
        cloud.addPromotionCoupon("2001", 7, "储值券", "50", 1, 0, 0);
        cloud.addPromotionCoupon("2002", 7, "储值券", "50", 1, 0, 0);
        cloud.addPromotionCoupon("2003", 8, "赠券", "5", 0, 0, 0);
        cloud.addPromotionCoupon("2004", 9, "已售券", "5", 1, 1, 0);
        cloud.addPromotionCoupon("2005", 7, "储值券", "50", 1, 0, 0);
        MainActivityNewTest.tapBar(home, "券");
        CouponSaleActivity page = Robolectric.buildActivity(CouponSaleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText keyword = page.findViewById(R.id.keyword_et);
        RecyclerView list = page.findViewById(R.id.coupon_rv);
        String[][] codes = {{"2001", null}, {"2001", "该券已在列表中"}, {"2003", "该券不允许在收银端售卖"},
                {"2004", "该券已激活，不能再售"}, {"9999", "券码不存在"}};
        for (String[] code : codes) {
            keyword.setText(code[0]);
            tap(page.findViewById(R.id.search_btn));
            if (code[1] == null) {
                until(() -> list.getAdapter().getItemCount() == 1);
            } else {
                untilToast(code[1]);
            }
        }
        // Measuring and laying out the RecyclerView makes it create child views, without which
        // getChildAt(0) would not return the first row.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        tap(list.getChildAt(0).findViewById(R.id.cur_price_tv));
        AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) keypad.findViewById(R.id.keypad_et)).setText("45.00");
        keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        keyword.setText("2002");
        tap(page.findViewById(R.id.search_btn));
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2张 小计¥90.00", text(page.getWindow().getDecorView(), R.id.coupon_selected_subtotal_tv));

        // "Next" opens the pay fragment inside the coupon sale page, with the coupons' subtotal as
        // the amount due.
        tap(page.findViewById(R.id.next_btn));
        PayFragment pay = (PayFragment) page.getCurrentFragment();
        assertEquals("¥90.00", text(pay.getView(), R.id.pay_amount_tv));
        pickMethod(pay, "现金");
        tap(pay.getView().findViewById(R.id.pay_btn));
        // A cash payment empties the list, resets the subtotal to zero and closes the pay
        // fragment.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0张 小计¥0.00", text(page.getWindow().getDecorView(), R.id.coupon_selected_subtotal_tv));
        assertNull(page.getCurrentFragment());
        // the sold coupons are active at the cloud: neither sells again
        for (String code : new String[]{"2001", "2002"}) {
            keyword.setText(code);
            tap(page.findViewById(R.id.search_btn));
            untilToast("该券已激活，不能再售");
        }
        // the clean button empties the list and its subtotal
        keyword.setText("2005");
        tap(page.findViewById(R.id.search_btn));
        until(() -> list.getAdapter().getItemCount() == 1);
        tap(page.findViewById(R.id.clean_btn));
        assertEquals("0张 小计¥0.00", text(page.getWindow().getDecorView(), R.id.coupon_selected_subtotal_tv));
    }
}
