/*
 * Exercises the member-code screen. A code is encrypted with AES/CBC under a test key and IV, then
 * typed into the activity as key events followed by Enter. When the till holds the same key and IV
 * and the code's timestamp is still ahead, the member id appears. Choosing that member uploads the
 * current sale to the cloud stub and returns the member and the order response as the activity
 * result. A till without the key, or an expired code, leaves the member area hidden and the choose
 * button disabled. The sale is shared static state, so it is cleared before each test.
 */
package cn.valririo.www.valririo_pos_android_new.wanyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class PalmLifeCustomerActivityTest {
    /**
     * Both strings are 16 UTF-8 bytes, the size of an AES-128 key and of the CBC block used as IV.
     */
    private static final String KEY = "k3y-of-the-test!", IV = "iv-of-the-test!!";
    private CloudServer cloud;
    private PalmLifeCustomerActivity activity;

    @Before
    public void start() throws Exception {
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        // Clears the shared sale so that lines left by other tests do not reach the upload.
        AmountConfig.sellingMrg.clearSale(true, false, "test", false);
        activity = Robolectric.buildActivity(PalmLifeCustomerActivity.class).setup().get();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Types the code encrypted as upper-case hex, key by key (letters with shift held), then Enter. */
    private void scan(long expireTimeStamp) throws Exception {
        // The plaintext is memberId=42&expireTimeStamp= followed by a 13-digit millisecond time,
        // 41 bytes in all. Padding brings it to 48 bytes, so 96 hex characters are typed.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        StringBuilder keys = new StringBuilder();
        for (byte b : cipher.doFinal(("memberId=42&expireTimeStamp=" + expireTimeStamp).getBytes(StandardCharsets.UTF_8))) {
            keys.append(String.format("%02X", b));
        }
        // Digits map onto KEYCODE_0 onwards and A–F onto KEYCODE_A onwards, so 'C' becomes
        // KEYCODE_A + 2 with the shift meta state. Letters also get a separate shift-down event
        // first.
        for (char c : keys.toString().toCharArray()) {
            int code = c <= '9' ? KeyEvent.KEYCODE_0 + c - '0' : KeyEvent.KEYCODE_A + c - 'A';
            int meta = c <= '9' ? 0 : KeyEvent.META_SHIFT_ON;
            if (meta != 0) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
            activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        }
        // Enter ends the input; idling lets the activity show the decoded member or its error
        // before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aScannedMemberIsChosenForTheSaleOrder() throws Exception {
        // The till is given the same key and IV that scan() encrypts with.
        AppSettings.setHfAes(KEY, IV);
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50")), new BigDecimal(2)));
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00")), BigDecimal.ONE));
        // The code expires one minute from now, so it is still valid when decoded.
        scan(System.currentTimeMillis() + 60_000);
        assertEquals("42", ((TextView) activity.findViewById(R.id.num_tv)).getText().toString());

        activity.findViewById(R.id.choose_btn).performClick();
        // Waits until the activity finishes, which should follow the upload's reply.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Both sale lines are uploaded under member 42, in the order they were added.
        assertEquals(2, cloud.palmLifeOrders.get("42").getAsJsonArray("items").size());
        assertEquals("雪碧", cloud.palmLifeOrders.get("42").getAsJsonArray("items").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("42", ((PalmLifeCustomer) result.getSerializableExtra("outCustomer")).getMemberId());
        // 2 × 3.50 + 1 × 3.00 = 10. compareTo is used so that a different scale, such as 10.00,
        // still matches.
        assertEquals(0, new BigDecimal("10").compareTo(((PalmLifeUploadOrderResponse) result.getSerializableExtra("outData")).getAmount()));
    }

    @Test
    public void anUnconfiguredTillOrAnExpiredCodeShowsNoMember() throws Exception {
        // No key has been set yet, so decoding fails and the failure toast shows.
        scan(System.currentTimeMillis() + 60_000);
        assertEquals("会员码解析失败，请重试", ShadowToast.getTextOfLatestToast());

        AppSettings.setHfAes(KEY, IV);
        // A timestamp one millisecond in the past makes the code expired even though it decrypts.
        scan(System.currentTimeMillis() - 1);
        assertEquals(activity.getString(R.string.palm_life_code_expire), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.customer_ll).getVisibility());
        assertFalse(activity.findViewById(R.id.choose_btn).isEnabled());
        assertTrue(((TextView) activity.findViewById(R.id.num_tv)).getText().toString().isEmpty());
    }
}
