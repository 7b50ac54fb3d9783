/*
 * Checks that digits sent as key events to the take-order screen are read as a barcode scan.
 * type() sends a DOWN and UP pair for each digit and an ENTER, then drains the looper so the
 * lookup and any toast run before the asserts. The test seeds two products, clears the shared
 * sale, signs in and builds the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.printer.setup.AmountConfig;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProduct;
import dao.ProductDataSource;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodTakeOrderActivityTest {

    private static void type(ChineseFoodTakeOrderActivity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // Digit to keycode, e.g. '6' becomes KEYCODE_0 + 6; only digits map correctly.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // Only ENTER's DOWN is sent, so the scan ends on the key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scannedBarcodeAddsTheDishOrWarns() {
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(701, "宫保鸡丁", "690701", 1, new BigDecimal("28")),
                new SdkProduct(702, "米饭", "690702", 1, new BigDecimal("2")),
        }, 0, false);
        // The shared sale is cleared first, so the line counts below start from an empty sale.
        AmountConfig.sellingMrg.clearSale(true, true, "test", true);
        MainActivityNewTest.signIn(1);
        ChineseFoodTakeOrderActivity activity = Robolectric.buildActivity(ChineseFoodTakeOrderActivity.class).setup().get();

        type(activity, "690702");
        type(activity, "690701");
        // Two scans give two lines in scan order, 米饭 first, each with quantity 1.
        assertEquals(2, AmountConfig.sellingMrg.sellingData.salingPlus.size());
        assertEquals("米饭", AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getSdkProduct().getName());
        assertEquals(0, BigDecimal.ONE.compareTo(AmountConfig.sellingMrg.sellingData.salingPlus.get(1).getQty()));

        // Code 123 matches no product: a toast appears and the lines stay at two.
        type(activity, "123");
        assertEquals("条码不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AmountConfig.sellingMrg.sellingData.salingPlus.size());

        // while the search bar is open the keys go to it, not to the scanner
        activity.findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        type(activity, "690702");
        assertEquals(2, AmountConfig.sellingMrg.sellingData.salingPlus.size());
        // Scanning 米饭 again while the search bar is open adds no line and leaves its quantity at
        // 1.
        assertTrue(AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getQty().compareTo(BigDecimal.ONE) == 0);
    }
}
