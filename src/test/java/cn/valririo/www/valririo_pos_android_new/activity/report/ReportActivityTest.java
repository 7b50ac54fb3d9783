/*
 * Drives the report screen end to end against a local cloud stub and a network printer stub. The
 * test signs in, opens the reports tab and clicks each report item, checking that each one opens a
 * signed page. It then builds the detail screen from the last page's intent and calls its
 * JavaScript bridges directly, as the page would. Both stubs are started fresh for each test, and
 * their addresses are written into AppSettings before any activity is built, so every request and
 * print in the test reaches them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import printer.NetPrinterServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private CloudServer cloud;
    private NetPrinterServer receipt;

    @Before
    public void start() throws Exception {
        // The cloud stub is created first so that its base URL exists to be stored; the printer
        // address is stored the same way.
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        receipt = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
    }

    @After
    public void stop() throws Exception {
        // Both stubs are stopped after every test, since start() creates a new pair each time.
        cloud.stop();
        receipt.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds, and idles the main looper each
     * round so posted work can run. Returns the first activity start recorded for the given
     * activity, or null if none appears in time.
     */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Returns the body as UTF-8 text whatever the status: a 200 reads the normal stream and any
     * other code reads the error stream, so a refused page can still be checked for its message.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reportItemsOpenSignedPagesWhosePrintBridgesPrint() throws Exception {
        MainActivityNew main = MainActivityNewTest.signIn(0);
        MainActivityNewTest.tapBar(main, "报表");
        // The intent the main screen started is used to build ReportActivity, so the activity gets
        // the same extras.
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class, nextStarted(main)).setup().get();
        int[] items = {R.id.real_time_summary_item, R.id.period_sale_item, R.id.stock_log_item, R.id.product_sale_item};
        Intent page = null;
        // Each click should start one page; page keeps only the last of them, the product sale
        // item, which the assertions below use.
        for (int item : items) {
            reports.findViewById(item).performClick();
            page = nextStarted(reports);
        }
        // Each of the four items asks the cloud for a token once, so exactly four token requests
        // are expected.
        assertEquals(4, cloud.requests.stream().filter("/pos/v1/oauth-token"::equals).count());
        assertEquals("菜品销售统计", page.getStringExtra("title"));
        assertTrue(get(page.getStringExtra("url")).contains("ProductSaleStatisticsPrint"));
        // a page asked for with a token the cloud never gave stays closed
        assertTrue(get(cloud.baseUrl() + "Account/TokenSignIn?token=x&returnUrl=a").contains("请先登录"));

        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        // The WebView is the first child of the webview container, not the container itself.
        WebView web = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.webview)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page.getStringExtra("url"), shadow.getLastLoadedUrl());

        // JsBridge is an inner class, so it needs the detail instance that owns it.
        ReportDetailActivity.JsBridge bridge = detail.new JsBridge();
        // The second argument names the JavaScript callback; after printing, the bridge evaluates
        // it with the outcome, which gives printed(true).
        bridge.printProductSaleStatistics("{\"printSet\":{\"fields\":[\"totalProductNum\",\"totalAmount\"]},\"printData\":{"
                + "\"header\":{\"beginDateTime\":\"2026/12/01 00:00:00\",\"endDateTime\":\"2026/12/01 23:59:59\",\"sortName\":\"销量\"},"
                + "\"categoryList\":[{\"categoryName\":\"饮料\",\"totalProductNum\":\"5\",\"totalAmount\":\"20\"}],"
                + "\"productList\":[{\"name\":\"可乐\",\"categoryName\":\"饮料\",\"totalProductNum\":\"3\",\"totalAmount\":\"9\"},"
                + "{\"name\":\"雪碧\",\"categoryName\":\"饮料\",\"totalProductNum\":\"2\",\"totalAmount\":\"11\"}],"
                + "\"summary\":{\"totalProductNum\":\"5\",\"totalAmount\":\"20\"}}}", "printed");
        ShadowLooper.idleMainLooper();
        assertEquals("printed(true)", shadow.getLastEvaluatedJavascript());
        // Printing reaches the stub off the main thread, so the test waits up to 100 × 20 ms for
        // the last product before checking the title and the first product.
        for (int i = 0; i < 100 && !receipt.text().contains("雪碧"); i++) {
            Thread.sleep(20);
        }
        assertTrue(receipt.text().contains("菜品销售统计报表"));
        assertTrue(receipt.text().contains("可乐"));

        // a model the page could not give as JSON prints nothing and answers false
        bridge.printBusinessPeriodSaleStatistics("not json", "printed");
        ShadowLooper.idleMainLooper();
        assertEquals("printed(false)", shadow.getLastEvaluatedJavascript());

        // the back key goes back in the page while it has somewhere to go back to
        shadow.pushEntryToHistory("http://127.0.0.1/first");
        shadow.pushEntryToHistory("http://127.0.0.1/second");
        // Two history entries mean the page can go back, so the key is consumed and goBack runs
        // exactly once.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        // a page that signs an account up hands it on without writing its password to the log
        ShadowLog.clear();
        detail.new CommUtilBridge().sendUserInfo("{\"account\":\"shop8\",\"password\":\"pw-8812\"}");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("pw-8812")));
    }
}
