/*
 * Builds a sale of cola x2 and sprite x1 through the home screen, then opens the classic sale
 * screen (MainActivity) or the self-checkout screen. It checks what each cart adapter shows and
 * what its buttons do to AmountConfig.sellingMrg.products. The AppSettings UI style and
 * sales-model headers pick the adapter: GroupProductAdapter by default, SaleProductAdapter2 for
 * style 2 and SearchSaleAdapter when a header is set. Quantity and price edits go through the
 * keypad dialog via enter, and edits the cashier may not make go through AuthDialogFragment via
 * authorize.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import java.util.Collections;

import app.adapter.GroupProductAdapter;
import app.adapter.SaleProductAdapter2;
import app.adapter.SearchSaleAdapter;
import app.adapter.SelfSaleAdapter;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.SelfMainActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import dao.PosDatabase;
import dao.ProductDataSource;

/**
 * The cart lists, reached from the home screen: the classic sale screen (menu 27) and the
 * self-checkout screen, on a sale of cola x2, sprite x1 and a combo.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleListsTest {

    /**
     * The signed-in home screen; every test starts from the sale built on it in setUp.
     */
    private MainActivityNew home;

    @Before
    public void setUp() {
        MainActivityNewTest.resetData();
        // No headers and style 0 select GroupProductAdapter; tests that need another layout change
        // these before openSaleScreen.
        AppSettings.setSalesModelHeaders(Collections.emptyList());
        AppSettings.setUiStyle(0);
        // No user option, so no stockBelowZero setting from another test applies here.
        AmountConfig.userOption = null;
        AmountConfig.sellingManager.mode = 0;
        SdkProduct cola = new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50"));
        cola.setStock(new BigDecimal(10));
        SdkProduct sprite = new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00"));
        sprite.setStock(BigDecimal.ONE);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{cola, sprite}, 0, false);
        home = MainActivityNewTest.signIn(0);
        home.sellProductByUid(101);
        home.sellProductByUid(101);
        home.sellProductByUid(102);
    }

    private MainActivity openSaleScreen() {
        MainActivityNewTest.tapBar(home, "收银");
        // Robolectric records the started activity without launching it, so MainActivity is built
        // by hand from the intent the cashier bar tap produced.
        Intent next = shadowOf(home).getNextStartedActivity();
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return sale;
    }

    private static View row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view, so it shows the sale as it is
        // now; a row taken before an edit keeps its old text.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // Moves the Robolectric clock one second forward before each click so consecutive taps
        // land a second apart, then drains the looper so the click's work is done before
        // asserting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A combo of two sprites for 5.00 (6.00 at list price) goes into the sale. */
    private static void addBreakfastCombo() {
        SdkProduct member = ProductDataSource.getInstance().findByUid(102);
        // The combo is priced 5.00, and its one combo item is two sprites, so its list price is 2
        // x 3.00 = 6.00, which the group row shows as its price.
        Product combo = new Product(new SdkProduct(0, "早餐套餐", null, 0, new BigDecimal("5.00")), BigDecimal.ONE);
        combo.setComboItems(Arrays.asList(new SdkPromotionCombo(9, member, new BigDecimal(2))));
        AmountConfig.sellingMrg.addProduct(combo);
    }

    @Test
    public void cartRowsShowTheSaleAndDeleteTakesOneOff() {
        addBreakfastCombo();
        MainActivity sale = openSaleScreen();
        ListView list = sale.findViewById(R.id.sale_ls);
        assertTrue(list.getAdapter() instanceof GroupProductAdapter);
        // The three rows are cola, sprite and the combo, and the total of 15.00 is 7.00 for cola,
        // 3.00 for sprite and 5.00 for the combo.
        assertEquals(3, list.getAdapter().getCount());
        View cola = row(list, 0);
        assertEquals("1", text(cola, R.id.no_tv));
        assertEquals("可乐", text(cola, R.id.plu_name_tv));
        assertEquals("2", text(cola, R.id.plu_num_tv));
        assertEquals("¥3.50", text(cola, R.id.price_tv));
        assertEquals("小计: ¥7.00", text(cola, R.id.subtotal_tv));
        View group = row(list, 2);
        assertEquals("早餐套餐", text(group, R.id.plu_name_tv));
        assertEquals("¥6.00", text(group, R.id.price_tv));
        assertEquals("小计: ¥5.00", text(group, R.id.subtotal_tv));
        ListView members = group.findViewById(R.id.group_product_ls);
        assertEquals("雪碧", text(row(members, 0), R.id.plu_name_tv));
        assertEquals("¥15.00", ((TextView) sale.findViewById(R.id.sale_total_tv)).getText().toString());

        // Delete takes one unit off cola (2 to 1); the second delete, on a freshly built row 0,
        // removes the line, so sprite moves up to row 0.
        tap(cola.findViewById(R.id.del_ib));
        assertEquals(new BigDecimal(1), AmountConfig.sellingMrg.products.get(0).getQty());
        tap(row(list, 0).findViewById(R.id.del_ib));
        assertEquals(2, AmountConfig.sellingMrg.products.size());
        assertEquals("雪碧", text(row(list, 0), R.id.plu_name_tv));
    }

    @Test
    public void newDesignRowsAndSelfCheckoutPlusChecksStock() {
        AppSettings.setUiStyle(2);
        ListView list = openSaleScreen().findViewById(R.id.sale_ls);
        assertTrue(list.getAdapter() instanceof SaleProductAdapter2);
        assertEquals("可乐", text(row(list, 0), R.id.plu_name_tv));
        // SaleProductAdapter2 prints the subtotal without decimals: 2 x 3.50 shows as 7.
        assertEquals("小计: ¥7", text(row(list, 0), R.id.subtotal_tv));

        // a self-retail till signs in to the self-checkout screen
        AppConfig.vendor = "selfRetail";
        // The vendor is set only while the sign-in intent is built and is cleared at once, so
        // later sign-ins go to the normal home screen.
        Intent next = MainActivityNewTest.signInIntent(0);
        AppConfig.vendor = "";
        assertEquals(SelfMainActivity.class.getName(), next.getComponent().getClassName());
        SelfMainActivity self = Robolectric.buildActivity(SelfMainActivity.class, next).setup().get();
        ListView selfList = self.findViewById(R.id.self_sale_ls);
        assertTrue(selfList.getAdapter() instanceof SelfSaleAdapter);
        // Plus on the cola row raises it from 2 to 3 and toasts what was added.
        tap(row(selfList, 0).findViewById(R.id.add_tv));
        assertEquals(new BigDecimal(3), AmountConfig.sellingMrg.products.get(0).getQty());
        assertEquals("已添加 可乐 x3", ShadowToast.getTextOfLatestToast());
        // sprite has one in stock and one in the sale
        tap(row(selfList, 1).findViewById(R.id.add_tv));
        assertEquals(BigDecimal.ONE, AmountConfig.sellingMrg.products.get(1).getQty());
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Minus on sprite at qty 1 removes the line, leaving only cola.
        tap(row(selfList, 1).findViewById(R.id.sub_tv));
        assertEquals(1, AmountConfig.sellingMrg.products.size());
    }

    @Test
    public void newDesignGroupRowShownInAReusedProductRow() {
        addBreakfastCombo();
        // The remark makes the sprite row show its remark view, which the group entry must hide
        // again when it reuses that view.
        AmountConfig.sellingMrg.products.get(1).setRemarks("少冰");
        AppSettings.setUiStyle(2);
        ListView list = openSaleScreen().findViewById(R.id.sale_ls);
        // sprite: one unit, so no subtotal line, and a remark
        View sprite = row(list, 1);
        assertEquals(View.GONE, sprite.findViewById(R.id.subtotal_tv).getVisibility());
        assertEquals(View.VISIBLE, sprite.findViewById(R.id.remark_tv).getVisibility());
        // the list hands the sprite row to the group entry
        View group = list.getAdapter().getView(2, sprite, list);
        assertEquals("早餐套餐", text(group, R.id.plu_name_tv));
        assertEquals("小计: ¥5", text(group, R.id.subtotal_tv));
        assertEquals(View.VISIBLE, group.findViewById(R.id.subtotal_tv).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.remark_tv).getVisibility());
    }

    @Test
    public void salesModelPlusOnAReturnLineOfAnOverdrawnProductKeepsItAReturn() {
        SdkProduct juice = new SdkProduct(103, "果汁", "6903", 1, new BigDecimal("4.00"));
        juice.setStock(new BigDecimal(-1));
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{juice}, 0, false);
        home.sellProductByUid(103);
        AppSettings.setSalesModelHeaders(Arrays.asList(new SalesModelHeader(SalesModelHeader.HeaderItemType.现价.getCode(), true)));
        ListView list = openSaleScreen().findViewById(R.id.sale_ls);
        // Entering -1 turns the line into a return, and plus then moves it further negative, from
        // -1 to -2, with no stock refusal.
        enter(row(list, 2).findViewById(R.id.plu_num_v), "-1");
        assertEquals(new BigDecimal(-1), AmountConfig.sellingMrg.products.get(2).getQty());
        tap(row(list, 2).findViewById(R.id.add_v));
        assertEquals(new BigDecimal(-2), AmountConfig.sellingMrg.products.get(2).getQty());
    }

    @Test
    public void salesModelPriceEditWithinAndBeyondTheCashiersLimit() {
        AppSettings.setSalesModelHeaders(Arrays.asList(new SalesModelHeader(SalesModelHeader.HeaderItemType.现价.getCode(), true)));
        // Cashier 1 of the signed-in user must have a manager authorize price edits, and that
        // cashier's lowest discount is 90.
        AmountConfig.cashierData.loginCashier = AmountConfig.loginUser.getCashiers().get(1);
        MainActivity sale = openSaleScreen();
        ListView list = sale.findViewById(R.id.sale_ls);
        assertTrue(list.getAdapter() instanceof SearchSaleAdapter);
        View cola = row(list, 0);
        assertEquals("3.5", text(cola, R.id.adapter_info_3_tv));
        assertEquals("**", text(cola, R.id.adapter_info_5_tv));

        // the cashier may not discount without a manager authorizing first
        tap(cola.findViewById(R.id.adapter_info_3_tv));
        authorize(sale, "1001");
        // 3.15 is 90%: within the cashier's lowest discount
        enter(cola.findViewById(R.id.adapter_info_3_tv), "3.15");
        assertEquals(0, new BigDecimal(90).compareTo(AmountConfig.sellingMrg.products.get(0).getManualDiscount()));
        // The discount is 90 because 3.15 / 3.50 = 0.9, and the total of 9.30 is 2 x 3.15 for cola
        // plus 3.00 for sprite.
        assertEquals("¥9.30", ((TextView) sale.findViewById(R.id.sale_total_tv)).getText().toString());

        // the list was rebuilt, so it asks again; 1.50 is 50%: a manager must authorize it too
        View sprite = row(list, 1);
        tap(sprite.findViewById(R.id.adapter_info_3_tv));
        authorize(sale, "1001");
        enter(sprite.findViewById(R.id.adapter_info_3_tv), "1.50");
        // Below the limit the price is not applied: the discount stays 100, a toast gives the
        // lowest and the attempted discount, and the auth dialog opens again.
        assertEquals(0, new BigDecimal(100).compareTo(AmountConfig.sellingMrg.products.get(1).getManualDiscount()));
        assertEquals("最低折扣90, 当前折扣50", ShadowToast.getTextOfLatestToast());
        // a wrong password is refused and the price stays
        authorize(sale, "2002");
        assertEquals(0, new BigDecimal(100).compareTo(AmountConfig.sellingMrg.products.get(1).getManualDiscount()));
        authorize(sale, "1001");
        // The correct password applies the new price, and 1.50 / 3.00 gives a discount of 50.
        assertEquals(0, new BigDecimal(50).compareTo(AmountConfig.sellingMrg.products.get(1).getManualDiscount()));
    }

    /**
     * Finds the open AuthDialogFragment by its tag, types the password and presses OK; it asserts
     * the dialog exists, so call it only after an action that opens it.
     */
    private static void authorize(MainActivity sale, String password) {
        AuthDialogFragment auth = (AuthDialogFragment) sale.getSupportFragmentManager().findFragmentByTag("AuthDialogFragment");
        assertNotNull(auth);
        ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText(password);
        ((AlertDialog) auth.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the cell to open the keypad, types the value and confirms; this relies on the keypad
     * being the latest AlertDialog.
     */
    private static void enter(View cell, String value) {
        tap(cell);
        AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) keypad.findViewById(R.id.keypad_et)).setText(value);
        keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
