/*
 * Drives the discard history screen against a fake cloud server and a fake network receipt
 * printer, both started before each test and stopped after it. Setup seeds one category and two
 * products and signs in through the demo account helper, so the screen can resolve product names,
 * categories and barcodes for the records the cloud returns. The open helper waits for the
 * screen's asynchronous load to either show its list or finish. Each test then checks the list,
 * the detail pane and what the printer server received.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import dao.CategoryTable;
import dao.ProductDataSource;
import printer.NetPrinterServer;

@RunWith(RobolectricTestRunner.class)
public class DiscardHistoryActivityTest {
    private CloudServer cloud;
    private NetPrinterServer receipt;

    @Before
    public void start() throws Exception {
        cloud = new CloudServer();
        // The screen reads the cloud address from settings, so it must be set before the activity
        // is built; the printer address below works the same way.
        AppSettings.setBaseUrl(cloud.baseUrl());
        receipt = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
        CategoryTable.getInstance().save(new SdkCategory(1, 0, "饮料"));
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50")),
                new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00"))}, 0, false);
        MainActivityNewTest.signIn(0);
    }

    @After
    public void stop() throws Exception {
        cloud.stop();
        receipt.stop();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
     * round so the cloud reply is delivered; it stops early once the activity finishes or the list
     * view exists.
     */
    private static DiscardHistoryActivity open() throws InterruptedException {
        DiscardHistoryActivity activity = Robolectric.buildActivity(DiscardHistoryActivity.class).setup().get();
        for (int i = 0; i < 250 && !activity.isFinishing() && activity.findViewById(R.id.recyclerView) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void lastThreeDaysAreListedNewestFirstWithDetailTotalsAndPrint() throws Exception {
        String now = TimeUtil.getDateTime();
        // yesterday's record carries no seconds
        cloud.addDiscard(1, TimeUtil.getDateByOffset(-1) + now.substring(10, 16), "过期",
                "[{\"productUid\":101,\"quantity\":2,\"sellPrice\":3},{\"productUid\":102,\"quantity\":1.5,\"sellPrice\":4}]");
        cloud.addDiscard(2, now, "", "[{\"productUid\":101,\"quantity\":1,\"sellPrice\":3.5}]");
        // Dated five days back, so it falls outside the last three days and leaves two rows in the
        // list.
        cloud.addDiscard(3, TimeUtil.getDateByOffset(-5) + now.substring(10), "太早", "[{\"productUid\":101,\"quantity\":9,\"sellPrice\":1}]");

        DiscardHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_container).findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        // Newest first puts record 2 at the top with its single product line; record 1, from
        // yesterday, is second and shows only hours and minutes.
        assertEquals("1件商品", ((TextView) list.getChildAt(0).findViewById(R.id.itemCountText)).getText().toString());
        assertEquals(now.substring(11, 16), ((TextView) list.getChildAt(1).findViewById(R.id.timeText)).getText().toString());
        TextView remarks = activity.findViewById(R.id.remarksText);
        // Record 2 was sent with an empty remark, which the screen shows as a placeholder.
        assertEquals("无", remarks.getText().toString());
        // the record shown on opening prints at once
        activity.findViewById(R.id.print_btn).performClick();
        // Waits up to two seconds, 100 rounds of 20 ms, for the receipt to reach the printer
        // server.
        for (int i = 0; i < 100 && !receipt.text().contains("报损总额"); i++) {
            Thread.sleep(20);
        }
        assertTrue(receipt.text().contains("可乐"));
        // Advances the main looper clock by a second so anything the first print scheduled runs
        // before the next tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        list.getChildAt(1).performClick();
        // Record 1 has two products and 2 + 1.5 = 3.5 pieces, and its total is 2 × 3 + 1.5 × 4 =
        // 12.
        assertEquals("共 2 款 3.5 件", ((TextView) activity.findViewById(R.id.totalQuantity)).getText().toString());
        assertEquals("报损总额 ¥12", ((TextView) activity.findViewById(R.id.totalAmount)).getText().toString());
        assertEquals("过期", remarks.getText().toString());
        RecyclerView detail = activity.findViewById(R.id.detail_container).findViewById(R.id.recyclerView);
        detail.measure(0, 0);
        detail.layout(0, 0, 800, 800);
        // The second detail row is product 102, so its category and barcode come from the seeded
        // local data.
        assertEquals("饮料", ((TextView) detail.getChildAt(1).findViewById(R.id.categoryText)).getText().toString());
        assertEquals("6902", ((TextView) detail.getChildAt(1).findViewById(R.id.barcodeText)).getText().toString());

        activity.findViewById(R.id.print_btn).performClick();
        // Waits for product 102's name, which only the second receipt carries, since the first one
        // printed record 2 with product 101 alone.
        for (int i = 0; i < 100 && !receipt.text().contains("雪碧"); i++) {
            Thread.sleep(20);
        }
        assertTrue(receipt.text().contains("报损单"));
        assertTrue(receipt.text().contains("雪碧"));
        assertTrue(receipt.text().contains("12"));
    }

    @Test
    public void anUnreachableCloudToastsAndCloses() throws Exception {
        // Stopping the server before opening makes the load fail, so open returns as soon as the
        // activity is finishing.
        cloud.stop();
        DiscardHistoryActivity activity = open();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误"));
    }
}
