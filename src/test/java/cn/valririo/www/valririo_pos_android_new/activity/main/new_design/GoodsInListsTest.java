/*
 * Covers the goods-in page that the home bar opens and the outer-package label page, using a fresh
 * fake cloud and two seeded products with stock checks on. The goods-in page is built by hand from
 * the Intent the home screen starts, then its picker, line list and supplier popup are driven by
 * taps and looper idling. Both pages read and write the static sale list in
 * AmountConfig.sellingManager. Rows are built straight from adapters instead of laid out, so
 * assertions read text and enabled state from fresh views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.adapter.PackageLabelAdapter;
import app.adapter.ProductSelectAdapter;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowInActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkSupplier;
import dao.PosDatabase;
import dao.ProductDataSource;
import data.ProductDataService;
import db.ProductSupplierRangeDataSource;

/**
 * The pickers, the goods-in list (menu 15) and the outer-package label page (menu 29), reached
 * from the home screen, on cola (buy 2.00, stock 10) and sprite (buy 1.50, out of stock).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsInListsTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        MainActivityNewTest.resetData();
        // The shared reset leaves these two tables alone; without this, supplier ranges and serial
        // or time attributes from another test would leak into the rows.
        for (String table : new String[]{"product_supplier_range", "product_common_attribute"}) {
            PosDatabase.getInstance().getWritableDatabase().delete(table, null, null);
        }
        // Turned on so that sprite, with zero stock, is refused in pickers; the flag is static and
        // is turned off again after each test.
        AppConfig.stockCheckEnabled = true;
        SdkProduct cola = new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50"));
        cola.setStock(new BigDecimal(10));
        cola.setBuyPrice(new BigDecimal("2.00"));
        SdkProduct sprite = new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00"));
        sprite.setStock(BigDecimal.ZERO);
        sprite.setBuyPrice(new BigDecimal("1.50"));
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{cola, sprite}, 0, false);
        AmountConfig.suppliers = new SdkSupplier[]{new SdkSupplier(7, "甲供应商"), new SdkSupplier(8, "乙供应商"), new SdkSupplier(9, "丙供应商")};
    }

    @After
    public void tearDown() {
        AppConfig.stockCheckEnabled = false;
        cloud.stop();
    }

    private static FlowInActivity openGoodsIn(MainActivityNew home) {
        MainActivityNewTest.tapBar(home, "采购");
        Intent next = shadowOf(home).getNextStartedActivity();
        // Robolectric records the started Intent without launching it, so the page is built from
        // that Intent to keep its extras.
        FlowInActivity page = Robolectric.buildActivity(FlowInActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Passing no recycled view makes the adapter build a new row on each call, so a row read twice
     * is two separate views.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void multiPickerShowsBuyPricesAndAddsTheSelection() {
        FlowInActivity page = openGoodsIn(MainActivityNewTest.signIn(0));
        ListView picker = page.findViewById(R.id.picker_ls);
        // The goods-in picker shows the 2.00 buy price with trailing zeros dropped, not the 3.50
        // sell price.
        assertEquals("¥2", text(row(picker, 0), R.id.sell_price_tv));
        assertEquals("库存 10", text(row(picker, 0), R.id.stock_tv));
        assertTrue(row(picker, 0).isEnabled());
        assertFalse(row(picker, 1).isEnabled());

        page.findViewById(R.id.select_all_cb).performClick();
        // Select all also takes the disabled sprite row, so both products are selected and added.
        assertEquals(2, ((ProductSelectAdapter) picker.getAdapter()).getSelectedProducts().size());
        tap(page.findViewById(R.id.add_selected_btn));
        assertEquals(2, AmountConfig.sellingManager.products.size());
        // Buy totals: 2.00 for cola plus 1.50 for sprite gives 3.5 across two kinds.
        assertEquals("2种商品，进货金额 3.5", ((TextView) page.findViewById(R.id.flow_summary_tv)).getText().toString());
    }

    @Test
    public void goodsInAndPackageLabelsOpenWithSnAndTimeProducts() {
        // cola is sold by serial number, sprite by the hour
        ProductDataService.getInstance().saveCommonAttribute(101, null, null, 1);
        ProductDataService.getInstance().saveCommonAttribute(102, 60, new BigDecimal(5), null);
        MainActivityNew home = MainActivityNewTest.signIn(0);
        ListView picker = openGoodsIn(home).findViewById(R.id.picker_ls);
        assertEquals("¥2", text(row(picker, 0), R.id.sell_price_tv));
        // A product sold by the hour shows its buy price with a per-hour suffix, here 1.50 shown
        // as ¥1.5.
        assertEquals("¥1.5/小时", text(row(picker, 1), R.id.sell_price_tv));
        MainActivityNewTest.tapBar(home, "箱装商品");
        ListView products = ((PopCaseProductFragment) home.getCurrentFragment()).getView().findViewById(R.id.product_ls);
        assertEquals("雪碧", text(row(products, 1), R.id.name_tv));
        assertTrue(text(row(products, 1), R.id.sell_price_tv).endsWith("/小时"));
        assertFalse(text(row(products, 0), R.id.sell_price_tv).contains("/"));
    }

    @Test
    public void pickersMaskCostAndStockWithoutPermission() {
        // Demo row 1 lacks the cost permission, so the buy price and stock are masked.
        FlowInActivity page = openGoodsIn(MainActivityNewTest.signIn(1));
        View cola = row(page.findViewById(R.id.picker_ls), 0);
        assertEquals("***", text(cola, R.id.sell_price_tv));
        assertEquals("库存**", text(cola, R.id.stock_tv));
    }

    @Test
    public void goodsInLinesEditAndTakeSupplierPricesFromTheCloud() throws Exception {
        FlowInActivity page = openGoodsIn(MainActivityNewTest.signIn(0));
        // Lines are put straight into the static sale list at quantity one each, bypassing the
        // pickers.
        AmountConfig.sellingManager.products.add(new Product(ProductDataSource.getInstance().findByUid(101), BigDecimal.ONE));
        AmountConfig.sellingManager.products.add(new Product(ProductDataSource.getInstance().findByUid(102), BigDecimal.ONE));
        ListView lines = page.findViewById(R.id.flow_product_ls);
        tap(row(lines, 0).findViewById(R.id.add_ib));
        assertEquals(new BigDecimal(2), AmountConfig.sellingManager.products.get(0).getQty());
        // Cola's plus gives quantity 2, so the total is 2 × 2.00 + 1 × 1.50 = 5.5.
        assertEquals("2种商品，进货金额 5.5", ((TextView) page.findViewById(R.id.flow_summary_tv)).getText().toString());
        tap(row(lines, 1).findViewById(R.id.subtract_ib));
        // Minus on a line at quantity one removes the line instead of leaving zero.
        assertEquals(1, AmountConfig.sellingManager.products.size());

        // cola has a local range, so the cloud's ranges decide the suppliers offered and the prices
        ProductSupplierRangeDataSource.getInstance().save(new SdkProductSupplierRange(101, 7, 1, null, null));
        cloud.addSupplierRange(101, 7, 1, "1.80", "1.70");
        // a supplier this till does not know is left out
        cloud.addSupplierRange(101, 99, 1, null, "1.60");
        cloud.addSupplierRange(101, 8, 1, null, "1.95");
        View cola = row(lines, 0);
        tap(cola.findViewById(R.id.supplier_ll));
        PopupProductSupplierSelector selector = null;
        // The supplier list needs a cloud round trip, so the popup is polled for up to about five
        // seconds, 100 rounds of 50 ms.
        for (int i = 0; i < 100 && selector == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (page.getCurrentFragment() instanceof PopupProductSupplierSelector) {
                selector = (PopupProductSupplierSelector) page.getCurrentFragment();
            }
        }
        ListView offered = selector.getView().findViewById(R.id.pick_ls);
        // Suppliers 7 and 8 are offered and 99 is dropped, so position 1 is supplier 8.
        assertEquals(2, offered.getAdapter().getCount());
        assertEquals("乙供应商", offered.getAdapter().getItem(1));
        offered.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Product line = AmountConfig.sellingManager.products.get(0);
        assertEquals(8, line.getSdkProduct().getSdkSupplier().getUid());
        // Picking keeps the product's own buy price and puts the cloud range's 1.95 into the last
        // buy price.
        assertEquals(new BigDecimal("2.00"), line.getSdkProduct().getBuyPrice());
        assertEquals(new BigDecimal("1.95"), line.getLastBuyPrice());
        // The row built before the tap is updated in place with the chosen supplier's name.
        assertEquals("乙供应商", text(cola, R.id.supplier_tv));
    }

    @Test
    public void packageLabelShowsTheFirstLineAndKeepsOneToFivePrints() {
        MainActivityNew home = MainActivityNewTest.signIn(0);
        // Two sales of the same product merge into one line at quantity 2.
        home.sellProductByUid(101);
        home.sellProductByUid(101);
        MainActivityNewTest.tapBar(home, "箱装商品");
        ShadowLooper.idleMainLooper();
        PopCaseProductFragment labelPage = (PopCaseProductFragment) home.getCurrentFragment();
        ListView label = labelPage.getView().findViewById(R.id.label_ls);
        assertEquals("可乐", text(row(label, 0), R.id.value_tv));
        assertEquals("2", text(row(label, 2), R.id.value_tv));
        // Rows 2 and 3 show that line's quantity and its amount, 2 × 3.50 = 7.00.
        assertEquals("¥7.00", text(row(label, 3), R.id.value_tv));
        View count = row(label, 4);
        // The print count starts at one, so five taps ask for six; the last is held at five and
        // warned about.
        for (int i = 0; i < 5; i++) {
            tap(count.findViewById(R.id.add_ib));
        }
        assertEquals(5, AmountConfig.sellingManager.products.get(0).getPrintCnt());
        assertEquals("最多打印5份", ShadowToast.getTextOfLatestToast());

        // sprite is out of stock, so its picker row is refused; cola goes on top of the sale
        ListView picker = labelPage.getView().findViewById(R.id.product_ls);
        picker.performItemClick(row(picker, 1), 1, 1);
        assertEquals(1, AmountConfig.sellingManager.products.size());
        // Cola, though already on the sale, is added as a new line on top with a print count of
        // one.
        picker.performItemClick(row(picker, 0), 0, 0);
        assertEquals(2, AmountConfig.sellingManager.products.size());
        assertEquals(1, AmountConfig.sellingManager.products.get(0).getPrintCnt());
        // Minus on a print count of one removes that line, and the label falls back to the earlier
        // cola line with its five prints.
        tap(row(label, 4).findViewById(R.id.subtract_ib));
        assertEquals(1, AmountConfig.sellingManager.products.size());
        assertTrue(label.getAdapter() instanceof PackageLabelAdapter);
        assertEquals(5, AmountConfig.sellingManager.products.get(0).getPrintCnt());

        // a typed count above five is kept at five, in the field too, and minus goes on from there
        count = row(label, 4);
        // Tapping the number opens a keypad dialog for typing the count.
        tap(count.findViewById(R.id.qty_tv));
        AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) keypad.findViewById(R.id.keypad_et)).setText("9");
        tap(keypad.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("5", text(count, R.id.qty_tv));
        tap(count.findViewById(R.id.subtract_ib));
        assertEquals(4, AmountConfig.sellingManager.products.get(0).getPrintCnt());
    }
}
