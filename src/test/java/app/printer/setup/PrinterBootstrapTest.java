/*
 * Signs in through the login screen's demo account list, with two NetPrinterServer instances saved
 * as the receipt and kitchen printers. It then checks what sign-in set on PrinterHelper, how jobs
 * are routed, which job classes each category maps to, and the receipt header and footer taken
 * from the store. The printer addresses are saved in AppSettings before the login activity is
 * built, so the setup reads them. Teardown stops LifecycleManager, which empties the device list,
 * and then the servers.
 */
package app.printer.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import app.settings.AppSettings;
import cn.valririo.www.hardware.printer.oject.KitchenOrderPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ShiftPrinter;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.LoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopCategoryMultiSelectActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import device.LifecycleManager;
import device.PrinterCallbacks;
import print.PrintTaskEntry;
import printer.NetPrinterServer;

@RunWith(RobolectricTestRunner.class)
public class PrinterBootstrapTest {

    private NetPrinterServer receipt;
    private NetPrinterServer kitchen;

    @Before
    public void signIn() throws Exception {
        receipt = new NetPrinterServer();
        kitchen = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
        AppSettings.setKitchenPrinterIpInfo(kitchen.address());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs queued main-thread work so the demo account dialog is showing before the test looks
        // it up.
        ShadowLooper.idleMainLooper();
        ListView accounts = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("demo_accounts")).getDialog().findViewById(R.id.listView);
        // Clicking the first account signs in, and the second idle lets the resulting setup run.
        accounts.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() throws Exception {
        LifecycleManager.getInstance().stop();
        receipt.stop();
        kitchen.stop();
    }

    private static String waitFor(NetPrinterServer printer, String text) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 seconds. It returns the text whether or not the
        // wanted text arrived, so callers assert on the result.
        for (int i = 0; i < 100 && !printer.text().contains(text); i++) {
            Thread.sleep(20);
        }
        return printer.text();
    }

    @Test
    public void signInConfiguresPrintersAndRoutesJobs() throws Exception {
        assertEquals("demo_retail", PrinterHelper.account);
        assertEquals("店长", PrinterHelper.cashierName);
        assertEquals(8, PrinterHelper.pageSize);
        assertEquals(Integer.MAX_VALUE, PrinterHelper.printSpeedLimit);
        assertEquals(115200, PrinterHelper.baudrate);
        assertEquals(receipt.address(), PrinterHelper.printerIp);
        PrinterCallbacks callbacks = PrinterHelper.callbacks;
        // Calling initConfig again must keep the same callbacks object.
        PrinterBootstrap.initConfig();
        assertSame(callbacks, PrinterHelper.callbacks);
        // Two devices: the receipt server and the kitchen server.
        assertEquals(2, PrinterHelper.instance.getDevices().size());

        // the shift slip is a general job: the receipt printer takes it, the kitchen printer not
        PrinterHelper.instance.addJob(ShiftPrinter.create());
        assertTrue(waitFor(receipt, "店长").contains("交班"));
        // Gives the kitchen server time to receive anything misrouted before the test asserts that
        // it got nothing.
        Thread.sleep(200);
        assertEquals("", kitchen.text());

        LifecycleManager.getInstance().stop();
        assertTrue(PrinterHelper.instance.getDevices().isEmpty());
    }

    @Test
    public void labelPrinterOpensLabelPrinting() throws Exception {
        NetPrinterServer label = new NetPrinterServer();
        // Writes the label printer address directly into the app_settings preferences before
        // sign-in, so it is already configured when the main screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit().putString("labelPrinterIpInfo", label.address()).commit();
        MainActivityNew main = MainActivityNewTest.signIn(0);
        // Clears activities started during sign-in, so the next started activity is the one the
        // tap opened.
        shadowOf(main).clearNextStartedActivities();
        MainActivityNewTest.tapBar(main, "标签打印");
        assertEquals(PopCategoryMultiSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        label.stop();
    }

    @Test
    public void jobListsFollowCategoryAndUseType() {
        PrinterCallbacks callbacks = PrinterHelper.callbacks;
        // The assertions show the mapping. A third argument of 1 gives a ReceiptPrinter entry with
        // no delay. A third argument of 3 gives three entries, led by KitchenOrderPrinter, that
        // carry the 5000 ms delay passed in. A second argument of 1 turns the first kitchen class
        // into KitchenOrder. A first argument of 5 gives no entries.
        List<PrintTaskEntry> receiptJobs = callbacks.getJobEntries(0, 0, 1, 5000L);
        assertSame(ReceiptPrinter.class, receiptJobs.get(0).getJobClass());
        assertEquals(0L, receiptJobs.get(0).getDelay());
        List<PrintTaskEntry> kitchenJobs = callbacks.getJobEntries(0, 0, 3, 5000L);
        assertEquals(3, kitchenJobs.size());
        assertSame(KitchenOrderPrinter.class, kitchenJobs.get(0).getJobClass());
        assertEquals(5000L, kitchenJobs.get(0).getDelay());
        assertSame(KitchenOrder.class, callbacks.getJobEntries(0, 1, 3, 0L).get(0).getJobClass());
        assertTrue(callbacks.getJobEntries(5, 0, 1, 0L).isEmpty());
    }

    @Test
    public void receiptFooterAndHeaderComeFromTheStore() {
        PrinterDevice device = PrinterHelper.instance.getDevices().get(0);
        LinePrinterUtil util = new LinePrinterUtil(device);
        // With true, the footer is the address, the phone, a divider, then the thank-you line;
        // with false, the address is left out.
        ArrayList<String> withAddress = PrinterHelper.callbacks.getReceiptFooterLines(util, true);
        assertTrue(withAddress.get(0).startsWith("地址：人民路1号"));
        assertTrue(withAddress.get(1).startsWith("电话：020-1234567"));
        assertEquals(util.divider(), withAddress.get(2));
        assertTrue(withAddress.get(3).trim().equals("谢谢惠顾，欢迎再次光临"));
        assertFalse(PrinterHelper.callbacks.getReceiptFooterLines(util, false).get(0).contains("地址"));
        // The header's first line is the store name, centred, so it is compared after trimming.
        assertEquals("体验便利店", PrinterHelper.callbacks.getReceiptHeaderLines(util).get(0).trim());
    }
}
