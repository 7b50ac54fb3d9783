/*
 * Checks how the channel plugin shapes the shared AmountConfig and AppConfig statics. It covers
 * the pay methods it adds at startup, the serial-port and printer defaults it picks from the
 * device model string, and its reaction when the cloud reports the payment-channel service as not
 * opened. The first test relies on the plugin having been set up by Robolectric's application
 * start, before any test body runs. The third test signs in against a local CloudServer, then
 * polls the main looper until the service check has taken effect.
 */
package paychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

import app.display.SecondDisplayController;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import dao.PosDatabase;
import plugin.ChannelPlugin;

@RunWith(RobolectricTestRunner.class)
public class SunmiChannelPluginTest {

    /**
     * Reduces pay methods to their codes, so lists can be compared by value and order.
     */
    private static List<Integer> codes(List<SdkCustomerPayMethod> methods) {
        return methods.stream().map(SdkCustomerPayMethod::getCode).collect(Collectors.toList());
    }

    @Test
    public void startedWithTheAppItAddsPayMethodsByInstalledPaymentApp() {
        // ChannelPlugin.instance is already set before the test body runs, so startup alone picked
        // this plugin and applied its settings.
        assertTrue(ChannelPlugin.instance instanceof SunmiChannelPlugin);
        List<Integer> added = codes(AmountConfig.payMethods);
        // Without the payment app installed, -312 and -313 must be present and -178 absent; the
        // message argument prints the codes if this fails.
        assertTrue(added.toString(), added.containsAll(List.of(-312, -313)) && !added.contains(-178));
        assertEquals(210, AmountConfig.deviceParam);

        PackageInfo paymentApp = new PackageInfo();
        paymentApp.packageName = "com.sunmi.payment";
        // Registering a package of that name in Robolectric's package manager makes getPayMethods
        // return the full list, in exactly this order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paymentApp);
        assertEquals(List.of(-177, -178, -309, -1277, -312, -313), codes(ChannelPlugin.instance.getPayMethods()));
    }

    @Test
    public void deviceDefaultsFollowTheModel() {
        SunmiChannelPlugin plugin = new SunmiChannelPlugin();
        // Zeroed first, so the assertion after initSerialPort shows that this model leaves
        // deviceParam unchanged rather than keeping a value from startup.
        AmountConfig.deviceParam = 0;
        // ShadowBuild changes the model for the rest of this test, and each init call gives a
        // different result per model.
        ShadowBuild.setModel("T1mini");
        plugin.initSerialPort();
        plugin.initPrinter();
        assertEquals(0, AmountConfig.deviceParam);
        assertEquals("/dev/ttyHSL1", AppConfig.defaultScalePort);
        assertEquals("/dev/ttyHSL1", AppConfig.scalePort);
        // For this model initPrinter also makes the shared SecondDisplayController instance the
        // second display.
        assertSame(SecondDisplayController.getInstance(), AmountConfig.secondDisplay);

        // This model sets deviceParam to 210 and another default scale port; the printer check
        // then uses a third model, whose ticket template becomes 58mm.
        ShadowBuild.setModel("V1s_N1");
        plugin.initSerialPort();
        assertEquals(210, AmountConfig.deviceParam);
        assertEquals("/dev/ttyS1", AppConfig.defaultScalePort);
        ShadowBuild.setModel("D2s_d2_p");
        plugin.initPrinter();
        assertEquals("58mm", AppConfig.ticketTempInfo);
    }

    @Test
    public void serviceNotOpenedResetsTheChannelAndWarnsOnTheMainScreen() throws Exception {
        CloudServer cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        MainActivityNew main = MainActivityNewTest.signIn(0);
        // The check finishes asynchronously, so the loop waits up to 200 rounds of 20 ms (about 4
        // s), idling the main looper each round, until -313 leaves the pay methods.
        for (int i = 0; i < 200 && codes(AmountConfig.payMethods).contains(-313); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Confirms that the plugin asked the cloud's queryVipUser endpoint.
        assertTrue(cloud.requests.contains("/pos/v1/vip/queryVipUser"));
        assertTrue(codes(AmountConfig.payMethods).toString(), !codes(AmountConfig.payMethods).contains(-313));
        assertEquals(0, AmountConfig.deviceParam);
        // The reset is also stored: the payChannelState row in pos_setting must hold "5".
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT value FROM pos_setting WHERE name = 'payChannelState'", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("5", cursor.getString(0));
        }

        // The warning appears once the main screen resumes, so the activity is resumed and the
        // looper idled before the dialog is looked up by its tag.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        TextView message = warning.getDialog().findViewById(android.R.id.message);
        assertEquals("您还未开通支付通道服务，请联系客服处理", message.getText().toString());
        // Frees the server's port.
        cloud.stop();
    }
}
