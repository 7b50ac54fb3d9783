/*
 * Drives MainActivityNew.sellProductByUid against a seeded product table and checks how each kind
 * of product ends up in AmountConfig.sellingMrg.products. Plain products merge into one line,
 * limited by the stock rules. Serial-numbered and batch-managed products wait for a pick in
 * PopProductPickFragment, and a current-price product waits for a price in CurrentPriceFragment.
 * Refusals leave the sale unchanged and show a toast. setUp and tearDown write static AppConfig
 * and AmountConfig fields, so those must be reset between tests, and a second test sets
 * ProductAddChain.lastProduct directly to check findLastProductPosition.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductPickFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProduct;
import dao.PosDatabase;
import dao.ProductDataSource;
import data.ProductDataService;
import data.SnDataService;
import ui.product.ProductAddChain;

/**
 * Products sold from the sell screen (the sell button of a product cell) go through the product selector and the add chain: into the
 * sale, or refused with the rule's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAddChainTest {

    /**
     * Held as a field and shared through AmountConfig.userOption, so the test can change
     * stockBelowZero mid-run and the sale code sees the new value at once.
     */
    private final SyncUserOption option = new SyncUserOption();

    @Before
    public void setUp() {
        MainActivityNewTest.resetData();
        // Emptied here so serials, batches and attributes left by other tests cannot change how
        // products 203 and 204 are added.
        for (String table : new String[]{"product_sn", "product_batch", "product_common_attribute"}) {
            PosDatabase.getInstance().getWritableDatabase().delete(table, null, null);
        }
        AmountConfig.sellingMrg.mode = 0;
        // Cola has ten in stock, and sprite has one, so its second sale meets the stock rule.
        // Phone and rice later get serials and a batch, and bread is priced 0 and flagged as a
        // current-price product.
        SdkProduct cola = new SdkProduct(201, "可乐", "6901", 1, new BigDecimal("3.50"));
        cola.setStock(BigDecimal.TEN);
        SdkProduct sprite = new SdkProduct(202, "雪碧", "6902", 1, new BigDecimal("3.00"));
        sprite.setStock(BigDecimal.ONE);
        SdkProduct phone = new SdkProduct(203, "手机", "6903", 1, new BigDecimal("999"));
        phone.setStock(BigDecimal.TEN);
        SdkProduct rice = new SdkProduct(204, "大米", "6904", 1, new BigDecimal("50"));
        rice.setStock(BigDecimal.TEN);
        SdkProduct bread = new SdkProduct(205, "面包", "6905", 1, BigDecimal.ZERO);
        bread.setStock(BigDecimal.TEN);
        bread.setCurrentProduct(true);
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{cola, sprite, phone, rice, bread}, 0, false);
        // With stock checking on and stockBelowZero 1, sprite is refused once its single unit is
        // in the sale; setting it to 0 further down lets stock go negative.
        AppConfig.stockCheckEnabled = true;
        option.setStockBelowZero(1);
        AmountConfig.userOption = option;
    }

    @After
    public void tearDown() {
        // These static flags outlive the test, so they are cleared to keep the stock, limit and
        // serial rules out of other Robolectric tests.
        AppConfig.stockCheckEnabled = false;
        AppConfig.stockLimitEnabled = false;
        AppConfig.snManaged = false;
        AmountConfig.userOption = null;
    }

    /**
     * Taps a row of the pick list and drains the main looper so the chosen serial or batch reaches
     * the sale before asserting; the current fragment must be a PopProductPickFragment or the cast
     * fails.
     */
    private static void pick(MainActivityNew home, int index) {
        ListView choices = ((PopProductPickFragment) home.getCurrentFragment()).getView().findViewById(R.id.pick_ls);
        choices.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void productsGoIntoTheSaleOrAreRefusedWithTheRulesMessage() {
        MainActivityNew home = MainActivityNewTest.signIn(0);
        List<Product> lines = AmountConfig.sellingMrg.products;
        // Two cola sales merge into one line of qty 2, and sprite opens a second line, so the sale
        // has two lines.
        home.sellProductByUid(201);
        home.sellProductByUid(201);
        home.sellProductByUid(202);
        assertEquals(2, lines.size());
        assertEquals(0, new BigDecimal(2).compareTo(lines.get(0).getQty()));

        // Sprite has one in stock and one already in the sale, so it is refused with its named
        // shortage toast and its line stays at 1.
        home.sellProductByUid(202);
        assertEquals("雪碧库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BigDecimal.ONE.compareTo(lines.get(1).getQty()));
        // An unknown uid adds no line and shows a not-found toast.
        home.sellProductByUid(999);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        AppConfig.snManaged = true;
        ProductDataService.getInstance().saveCommonAttribute(203, null, null, 1);
        SnDataService.getInstance().save(203, "SN-1", 1);
        SnDataService.getInstance().save(203, "SN-2", 1);
        // With serials managed and two serials saved for 203, the sale still has two lines until a
        // pick is made; picking row 1 then adds a line carrying SN-2.
        home.sellProductByUid(203);
        ShadowLooper.idleMainLooper();
        assertEquals(2, lines.size());
        pick(home, 1);
        assertEquals("SN-2", lines.get(2).getProductSn());

        ProductDataService.getInstance().saveBatch(new SyncProductBatch(204, "B-7", new BigDecimal(5)));
        // Rice has one batch, B-7 of 5, so the pick list again holds the sale back until row 0 is
        // picked, and the new line carries that batch.
        home.sellProductByUid(204);
        ShadowLooper.idleMainLooper();
        assertEquals(3, lines.size());
        pick(home, 0);
        assertEquals("B-7", lines.get(3).getProductBatches().get(0).getProductBatch().getBatchNo());

        // Selling bread opens CurrentPriceFragment, and the 8.8 typed there becomes the price of
        // the fifth line.
        home.sellProductByUid(205);
        ShadowLooper.idleMainLooper();
        View price = ((CurrentPriceFragment) home.getCurrentFragment()).requireView();
        ((EditText) price.findViewById(R.id.price_et)).setText("8.8");
        price.findViewById(R.id.price_ok_btn).performClick();
        assertEquals(0, new BigDecimal("8.8").compareTo(lines.get(4).getPrice()));

        // The store lets stock go below zero: the short product is sold.
        option.setStockBelowZero(0);
        home.sellProductByUid(202);
        assertEquals(0, new BigDecimal(2).compareTo(lines.get(1).getQty()));
        // The stock limit refuses it even so, with the generic shortage toast, and the qty stays
        // 2.
        AppConfig.stockLimitEnabled = true;
        home.sellProductByUid(202);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BigDecimal(2).compareTo(lines.get(1).getQty()));
    }

    @Test
    public void lastProductPositionPrefersProductAndQuantity() {
        // The lines are cola x1, sprite x2 and cola x3, added straight to salingPlus and followed
        // by recalculateDiscount. A lastProduct matching cola x1 gives index 0. No quantity match
        // (cola x2) or a null lastProduct gives 2, which is both the last line and the last cola
        // line.
        SdkProduct a = ProductDataSource.getInstance().findByUid(201);
        List<Product> lines = AmountConfig.sellingMrg.sellingData.salingPlus;
        lines.add(new Product(a, BigDecimal.ONE));
        lines.add(new Product(ProductDataSource.getInstance().findByUid(202), new BigDecimal(2)));
        lines.add(new Product(a, new BigDecimal(3)));
        AmountConfig.sellingMrg.recalculateDiscount();
        ProductAddChain.lastProduct = new Product(a, BigDecimal.ONE);
        assertEquals(0, ProductAddChain.findLastProductPosition());
        ProductAddChain.lastProduct = new Product(a, new BigDecimal(2));
        assertEquals(2, ProductAddChain.findLastProductPosition());
        ProductAddChain.lastProduct = null;
        assertEquals(2, ProductAddChain.findLastProductPosition());
    }
}
