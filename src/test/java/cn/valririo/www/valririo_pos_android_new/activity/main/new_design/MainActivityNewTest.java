/*
 * Tests the new home screen and holds the shared helpers other screen tests use to sign in, tap
 * the menu bar, the category grid and the product grid, and wipe local data. Each test starts a
 * fake cloud server, clears the sale tables, seeds three categories and four products, and signs
 * in as demo row 0, so the home screen opens on real local data. Taps land in the sale kept in the
 * static AmountConfig.sellingMrg, whose lines and total the tests read back. Static flags a test
 * turns on are turned off again after it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Locale;

import app.adapter.CategoryAdapter;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PlainPageActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.LoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.ComboAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cloud.CloudServer;
import app.settings.AppSettings;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import sync.StockSync;
import usb.UsbDeviceHelper;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import dao.CategoryTable;
import dao.PosDatabase;
import dao.ProductDataSource;
import dao.PromotionComboTable;
import data.ProductDataService;
import data.SnDataService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private MainActivityNew main;
    private CloudServer cloud;

    /** Signs in with the demo account at that row and opens the screen sign-in starts. */
    public static MainActivityNew signIn(int account) {
        // The home screen is built from the Intent the sign-in screen started, so it opens with
        // whatever that sign-in put into the shared session.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, signInIntent(account)).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Signs in through the sign-in screen; returns the screen it starts. */
    public static Intent signInIntent(int account) {
        // The picker opens by itself once the main looper is idled, and a click with a null view
        // is enough for the list's item listener.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView accounts = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("demo_accounts")).getDialog().findViewById(R.id.listView);
        accounts.performItemClick(null, account, account);
        ShadowLooper.idleMainLooper();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps the bar's cell with that name, as the cashier does. */
    public static void tapBar(MainActivityNew main, String name) {
        RecyclerView bar = main.findViewById(R.id.menu_rv);
        // Measured and laid out 4000 wide so every bar cell has a child view, because a
        // RecyclerView only creates views for what fits.
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (name.equals(((TextView) bar.getChildAt(i).findViewById(R.id.menu_name_tv)).getText().toString())) {
                bar.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A name that matches no laid-out cell fails the test here.
        throw new AssertionError("no bar cell " + name);
    }

    public static void resetData() {
        // These tables outlive a test in the database singleton, so each is emptied; the current
        // sale and the weigh mode are reset as well.
        for (String table : new String[]{"category", "product", "promotion_combo_group", "promotion_combo", "store_stock", "ticket"}) {
            PosDatabase.getInstance().getWritableDatabase().delete(table, null, null);
        }
        AmountConfig.sellingMrg.clearSale(true, true, "test", true);
        AppConfig.weighMode = 0;
    }

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        resetData();
        CategoryTable.getInstance().save(new SdkCategory(1, 0, "饮料"));
        CategoryTable.getInstance().save(new SdkCategory(2, 0, "零食"));
        // Category 11 has parent 1, so it is a sub-category and not a cell in the top grid.
        CategoryTable.getInstance().save(new SdkCategory(11, 1, "果汁"));
        // Product 201 sits in category 2 and 301 in category 99, which is never saved; only 101
        // and 201 get setShowInRshop(1).
        SdkProduct shown = new SdkProduct(201, "薯片", "6903", 2, new BigDecimal("6.00"));
        shown.setShowInRshop(1);
        SdkProduct cola = new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50"));
        cola.setShowInRshop(1);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                cola,
                new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00")),
                shown,
                new SdkProduct(301, "散装糖", "6904", 99, new BigDecimal("1.00")),
        }, 0, false);
        main = signIn(0);
    }

    private static RecyclerView products(MainActivityNew main) {
        RecyclerView products = main.findViewById(R.id.product_rv);
        // Sizing to 600 by 800 creates view holders for the visible cells, which tapProduct needs
        // in order to find one by position.
        products.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 600, 800);
        return products;
    }

    /** Taps the category grid's cell at that position. */
    public static void tapCategory(MainActivityNew main, int position) {
        ((GridView) main.findViewById(R.id.ctg_gv)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the product grid's cell at that position. */
    public static void tapProduct(MainActivityNew main, int position) {
        // Only cells inside the laid-out area have a view holder; a position outside it returns
        // null and the tap throws a NullPointerException.
        products(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // These statics outlive the test, so they are put back to their defaults for the next one.
        AppConfig.stockCheckEnabled = false;
        AppConfig.snManaged = false;
        AmountConfig.userOption = null;
    }

    @Test
    public void homeScreenShowsCategoriesAndSells() {
        // Account row 0 opens with the large bar and hides the compact one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bar_ll_big).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_bar_rl_mini).getVisibility());
        RecyclerView menu = main.findViewById(R.id.menu_rv);
        assertEquals(AppConfig.mainMenuIds.size(), menu.getAdapter().getItemCount());

        GridView grid = main.findViewById(R.id.ctg_gv);
        // two categories padded to a row of four: the add tile and a blank
        assertEquals(4, grid.getAdapter().getCount());
        // Position 2 holds the adapter's shared spacer object, which is the add tile that the last
        // tap below opens.
        assertSame(CategoryAdapter.firstSpacer, grid.getAdapter().getItem(2));

        tapCategory(main, 0);
        View cell = grid.getAdapter().getView(0, null, grid);
        // Tapping a category marks its cell activated, which shows on a freshly built view for
        // position 0.
        assertTrue(cell.isActivated());
        // the cell recycled for the add tile and back shows its category again
        grid.getAdapter().getView(2, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.add_category_iv).getVisibility());
        grid.getAdapter().getView(0, cell, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.add_category_iv).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.name_tv).getVisibility());
        // Category 1 holds 101 and 102, and the sub-category row shows because category 11 belongs
        // to it.
        assertEquals(2, products(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sub_ctg_ll).getVisibility());

        tapProduct(main, 1);
        tapProduct(main, 1);
        tapProduct(main, 0);
        // Taps on positions 1, 1 and 0 sell sprite twice and cola once; repeats merge, so there
        // are two lines with sprite first, as it came first, and 2 × 3.00 + 3.50 = 9.50.
        assertEquals(2, AmountConfig.sellingMrg.sellingData.salingPlus.size());
        assertEquals("雪碧", AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("9.50").compareTo(AmountConfig.sellingMrg.getTotal()));

        tapCategory(main, 1);
        // Category 2 holds only 201.
        assertEquals(1, products(main).getAdapter().getItemCount());
        tapCategory(main, 2);
        assertTrue(main.getCurrentFragment() instanceof PopupAddCategoryFragment);
    }

    @Test
    public void gridTapsGoThroughTheAddChain() {
        SdkProduct juice = new SdkProduct(103, "橙汁", "6908", 1, new BigDecimal("5.00"));
        juice.setStock(BigDecimal.ONE);
        SdkProduct phone = new SdkProduct(104, "手机", "6909", 1, new BigDecimal("999"));
        phone.setStock(BigDecimal.TEN);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{juice, phone}, 0, false);
        ProductDataService.getInstance().saveCommonAttribute(104, null, null, 1);
        SnDataService.getInstance().save(104, "SN-1", 1);
        AppConfig.stockCheckEnabled = true;
        AppConfig.snManaged = true;
        AmountConfig.userOption = new SyncUserOption();
        // With stock checks, serial-number management and this user option set, a sale beyond the
        // stock on hand is refused below.
        AmountConfig.userOption.setStockBelowZero(1);
        tapCategory(main, 0);

        // Category 1 now lists 101, 102, 103 and 104, so position 2 is the juice and position 3 is
        // the phone.
        tapProduct(main, 2);
        tapProduct(main, 2);
        // Juice has one in stock: the first tap sells it, and the second is refused with a toast
        // and leaves the line at quantity 1.
        assertEquals("橙汁库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AmountConfig.sellingMrg.sellingData.salingPlus.size());
        assertEquals(0, BigDecimal.ONE.compareTo(AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getQty()));
        tapProduct(main, 3);
        // The phone has a serial number attribute, so tapping it opens the serial picker instead
        // of adding a line.
        assertTrue(main.getCurrentFragment() instanceof PopProductSnSelectDialogFragment);
        assertEquals(1, AmountConfig.sellingMrg.sellingData.salingPlus.size());
    }

    @Test
    public void sentinelOptions() {
        CategoryTable.getInstance().save(new SdkCategory(-998, 0, "套餐"));
        CategoryTable.getInstance().save(new SdkCategory(-997, 0, "推荐"));
        CategoryTable.getInstance().save(new SdkCategory(-994, 0, "未分类"));
        CategoryTable.getInstance().save(new SdkCategory(-992, 0, "AI识别"));
        SdkProduct disabled = new SdkProduct(401, "停售品", "6905", 2, new BigDecimal("2.00"));
        disabled.setEnable(0);
        disabled.setShowInRshop(1);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{disabled}, 0, false);
        PromotionComboTable.getInstance().saveGroup(new SdkPromotionComboGroup(1, 0, "早餐套餐", new BigDecimal("8.00"), new BigDecimal("8.00"), null));
        PromotionComboTable.getInstance().saveCombo(1, 101, BigDecimal.ONE);
        PromotionComboTable.getInstance().saveCombo(1, 201, BigDecimal.ONE);
        PromotionComboTable.getInstance().saveGroup(new SdkPromotionComboGroup(2, 0, "清仓套餐", new BigDecimal("5.00"), new BigDecimal("5.00"), null));
        PromotionComboTable.getInstance().saveCombo(2, 401, BigDecimal.ONE);
        // Reloads selling data so the new categories, product and combos reach the screen.
        main.refreshSellingData();
        ShadowLooper.idleMainLooper();
        // the reload keeps the product grid's one spacing
        assertEquals(1, products(main).getItemDecorationCount());
        // categories in uid order: -998, -997, -994, -992, 1, 2

        tapCategory(main, 0);
        assertTrue(products(main).getAdapter() instanceof ComboAdapter);
        assertEquals(2, products(main).getAdapter().getItemCount());
        tapProduct(main, 1);
        // Combo position 1 holds the disabled product 401, so it is refused with a toast and
        // nothing is sold.
        assertEquals(main.getString(R.string.combo_contains_not_allowed_pass_product), ShadowToast.getTextOfLatestToast());
        assertTrue(AmountConfig.sellingMrg.sellingData.salingPlus.isEmpty());
        tapProduct(main, 0);
        Product combo = AmountConfig.sellingMrg.sellingData.salingPlus.get(0);
        assertEquals("早餐套餐", combo.getSdkProduct().getName());
        // Combo 1 becomes one sale line carrying its two products, 101 and 201.
        assertEquals(2, combo.getComboItems().size());

        tapCategory(main, 1);
        assertTrue(products(main).getAdapter() instanceof ProductAdapter);
        // The -997 category lists the three products flagged with setShowInRshop(1): 101, 201 and
        // the disabled 401.
        assertEquals(3, products(main).getAdapter().getItemCount());

        tapCategory(main, 2);
        // The -994 category lists product 301, whose category 99 was never saved; selling it adds
        // a line after the combo, at index 1.
        assertEquals(1, products(main).getAdapter().getItemCount());
        tapProduct(main, 0);
        assertEquals("散装糖", AmountConfig.sellingMrg.sellingData.salingPlus.get(1).getSdkProduct().getName());

        tapCategory(main, 3);
        // The -992 category makes the content container visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_fl).getVisibility());
    }

    @Test
    public void currentPriceAndWeighedProducts() {
        SdkProduct bread = new SdkProduct(501, "面包", "6906", 1, BigDecimal.ZERO);
        bread.setCurrentProduct(true);
        SdkProduct apple = new SdkProduct(502, "苹果", "6907", 1, new BigDecimal("10.00"));
        apple.setWeighting(true);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{bread, apple}, 0, false);
        tapCategory(main, 0);

        // Category 1 now ends with 501 and 502, so position 2 is the bread, priced at zero and
        // marked as a current-price product.
        tapProduct(main, 2);
        CurrentPriceFragment priceFragment = (CurrentPriceFragment) main.getCurrentFragment();
        EditText priceEt = priceFragment.requireView().findViewById(R.id.price_et);
        Button ok = priceFragment.requireView().findViewById(R.id.price_ok_btn);
        ok.performClick();
        // OK with an empty price field sells nothing.
        assertTrue(AmountConfig.sellingMrg.sellingData.salingPlus.isEmpty());
        priceEt.setText("12.5");
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new BigDecimal("12.5").compareTo(AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getPrice()));
        // A valid price sells the bread at 12.5 and closes the fragment.
        assertNull(main.getCurrentFragment());

        AppConfig.weighMode = 1;
        AmountConfig.sellingMrg.sellingData.weighInfo = new BigDecimal("0.5");
        // In weigh mode 1 the weight waiting in weighInfo becomes the quantity, 0.5 × 10.00 = 5,
        // so the total is 12.5 + 5 = 17.5.
        main.sellProductByUid(502);
        Product weighed = AmountConfig.sellingMrg.sellingData.salingPlus.get(1);
        assertEquals(0, new BigDecimal("0.5").compareTo(weighed.getQty()));
        assertEquals(0, new BigDecimal("17.5").compareTo(AmountConfig.sellingMrg.getTotal()));
    }

    @Test
    public void menuOpensPagesBehindPermissions() {
        tapBar(main, "打印机设置");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PlainPageActivity.class.getName(), page.getComponent().getClassName());
        // The title extra is the bar cell's name.
        assertEquals("打印机设置", page.getStringExtra("title"));

        tapBar(main, "标签打印");
        // With no label printer set, the tap shows a toast asking for one first.
        assertEquals(main.getString(R.string.set_label_printer_first), ShadowToast.getTextOfLatestToast());

        // Demo row 1 lacks this permission, so the tap starts nothing and asks for an authorising
        // password in a dialog.
        MainActivityNew cashierTill = signIn(1);
        tapBar(cashierTill, "打印机设置");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(cashierTill).getNextStartedActivity());
        DialogFragment auth = (DialogFragment) cashierTill.getSupportFragmentManager().findFragmentByTag("AuthDialogFragment");
        EditText password = auth.getDialog().findViewById(R.id.auth_password_et);
        password.setText("3003");
        ((android.app.AlertDialog) auth.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password leaves the dialog up with an error on the field; the right one opens
        // the page with the same title.
        assertNotNull(password.getError());
        password.setText("4004");
        ((android.app.AlertDialog) auth.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("打印机设置", shadowOf(cashierTill).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void quitWaitsForNetworkAndUploadsThenCloseShiftQuits() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Removing the active network makes quit stop at the network warning; the network is put
        // back for the next steps.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapBar(main, "退出");
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("NetWarningDialogFragment"));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // An un-uploaded ticket row makes quit warn instead of ending the shift.
        PosDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO ticket (uid, uploaded) VALUES (1, 0)");
        tapBar(main, "退出");
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        assertEquals(main.getString(R.string.ticket_not_upload_warning),
                ((TextView) warning.getDialog().findViewById(android.R.id.message)).getText().toString());
        warning.dismiss();
        ShadowLooper.idleMainLooper();

        // Once every ticket is uploaded, quit asks to close the shift, and confirming finishes the
        // screen and clears the signed-in flag.
        PosDatabase.getInstance().getWritableDatabase().execSQL("UPDATE ticket SET uploaded = 1");
        tapBar(main, "退出");
        ShadowLooper.idleMainLooper();
        DialogFragment shift = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        ((android.app.AlertDialog) shift.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertFalse(AmountConfig.loggedIn);
    }

    @Test
    public void storeStockIsFetchedInPagesWhenStale() throws Exception {
        // 1001 stock rows with ids 1 to 1001 and quantities cycling through 0 to 6, while the
        // cloud holds details for product 5 only.
        for (int id = 1; id <= 1001; id++) {
            cloud.addStock(id, id, String.valueOf(id % 7));
        }
        cloud.addProduct(5, "酸奶", "6908", 1, "4.50");
        // A zero last fetch time makes the stock stale, so the refresh goes to the cloud.
        StockSync.lastStockTime = 0;

        main.refreshStockIfStale();
        // Polls for up to about ten seconds, 500 rounds of 20 ms, for the stock search page to
        // open.
        for (int i = 0; i < 500 && !(main.getCurrentFragment() instanceof SearchStoreStockFragment); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(main.getCurrentFragment() instanceof SearchStoreStockFragment);
        // two stock pages, then the 997 missing products asked 100 at a time
        assertEquals(2, cloud.requests.stream().filter(r -> r.endsWith("queryStockPages")).count());
        // Local products 101, 102, 201 and 301 fall within ids 1 to 1001, which leaves 1001 − 4 =
        // 997 to fetch, and 997 in batches of 100 is 10 requests.
        assertEquals(10, cloud.requests.stream().filter(r -> r.endsWith("queryProductsByUids")).count());
        assertEquals("酸奶", ProductDataSource.getInstance().findByUid(5).getName());
        ListView stocks = main.getCurrentFragment().requireView().findViewById(R.id.stock_lv);
        // Five rows, which matches the four seeded products plus product 5, now saved locally.
        assertEquals(5, stocks.getAdapter().getCount());
        assertTrue(StockSync.lastStockTime > 0);

        // Counts the stock and product requests so far; a second refresh right after one that set
        // the fetch time must add none.
        long asked = cloud.requests.stream().filter(r -> r.contains("Stock") || r.contains("Products")).count();
        main.refreshStockIfStale();
        ShadowLooper.idleMainLooper();
        assertEquals(asked, cloud.requests.stream().filter(r -> r.contains("Stock") || r.contains("Products")).count());
    }

    @Test
    public void attachedUsbDeviceIsOfferedAndRecorded() {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // The name field is set by reflection because the device is made as a shadow instance and
        // not through a constructor.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("usb_device");
        // Counted before confirming, so the check shows that the dialog's OK adds exactly one
        // device record.
        int known = AmountConfig.usbInfos.size();
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(known + 1, AmountConfig.usbInfos.size());
        assertTrue(UsbDeviceHelper.registered.contains(device));
    }

    @Test
    public void newOrderSoundIsThrottled() {
        Locale.setDefault(Locale.CHINA);
        SoundPool pool = ReflectionHelpers.getField(main, "soundPool");
        main.playSoundIfNeeded(main.getSoundId());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.new_order));
        shadowOf(pool).clearPlayed();
        // A second request right after the first plays nothing while the throttle holds;
        // clearPlayed makes this check see only the new call.
        main.playSoundIfNeeded(main.getSoundId());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.new_order));
    }
}
