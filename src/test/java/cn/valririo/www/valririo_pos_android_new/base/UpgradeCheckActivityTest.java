/*
 * Checks the update offer shown after sign-in against a cloud stub. A per-account upgrade that is
 * still valid is offered with its description, downloaded from the stub and handed to the package
 * installer. An expired one falls back to the latest-release query. The account query is signed,
 * so a mismatched password is refused with a toast. Each test starts a fresh stub and fixes the
 * installed version name before signing in, so the version comparison has a known starting point.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckActivityTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        // the installed release is 9.1.0: a 10.x release is newer, though it sorts lower as text
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Writes the version name into Robolectric's package info for this app, so any lookup of
        // the app's own package sees 9.1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.1.0";
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Polls for about five seconds for the dialog fragment tagged WarningDialogFragment, idling
     * the main looper each round. Returns null if no dialog with another message appears.
     */
    private static DialogFragment waitForDialog(MainActivityNew main) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
            // the payment channel's "not opened" warning may come first
            if (dialog != null && !((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString().contains("支付通道")) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void accountUpdateIsOfferedDownloadedAndInstalled() throws Exception {
        // Serves 40,000 zero bytes at the path the upgrade record points to, so the download has
        // content to fetch.
        cloud.addFile("upload/apk/pos-10.0.0.apk", new byte[40_000]);
        String apk = cloud.baseUrl() + "upload/apk/pos-10.0.0.apk";
        // An expiry far in the future keeps the account upgrade valid; its description is expected
        // as the dialog message.
        cloud.setUserUpgrade("demo_retail", "888888", apk, "10.0.0", "2099-01-01 00:00:00", 0, "修复若干问题");
        MainActivityNew main = MainActivityNewTest.signIn(0);

        DialogFragment offer = waitForDialog(main);
        assertNotNull(offer);
        assertEquals("修复若干问题", ((TextView) offer.getDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The install intent only appears after the download finishes, so the test polls for it
        // about as long as waitForDialog does.
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            ShadowLooper.idleMainLooper();
            install = shadowOf(main).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The request log shows the APK was fetched from the stub.
        assertTrue(cloud.requests.contains("/upload/apk/pos-10.0.0.apk"));
    }

    @Test
    public void expiredAccountUpdateFallsBackToTheLatestRelease() throws Exception {
        // An expiry in 2001 makes the account upgrade expired, so the offer must come from the
        // latest-release query set below.
        cloud.setUserUpgrade("demo_retail", "888888", "x", "10.0.0", "2001-01-01 00:00:00", 0, "旧的");
        cloud.setLatestVersion("10.1.0", cloud.baseUrl() + "upload/apk/pos-10.1.0.apk", "10.1.0 上线", 0);
        MainActivityNew main = MainActivityNewTest.signIn(0);

        DialogFragment offer = waitForDialog(main);
        // The fallback offer is titled with the latest release's description.
        assertEquals("10.1.0 上线", shadowOf((AlertDialog) offer.getDialog()).getTitle().toString());
        assertTrue(cloud.requests.contains("/pos/v1/version/queryLatestVersion"));
    }

    /** Signs in and waits until the update checks have both been answered; returns the last toast. */
    private String toastAfterUpdateCheck() throws Exception {
        // The log is cleared so the checks below reflect only this sign-in.
        cloud.requests.clear();
        MainActivityNewTest.signIn(0);
        // Waits until the latest-version query is seen, then idles once more so that its reply,
        // and any toast, is handled.
        for (int i = 0; i < 250 && !cloud.requests.contains("/pos/v1/version/queryLatestVersion"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(cloud.requests.contains("/pos/v1/version/queryLatestUserUpdateVersion"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void demoAccountsQueryIsSignedAndAWrongSignatureRefused() throws Exception {
        assertNotEquals("签名错误", toastAfterUpdateCheck());
        // The cloud now keeps a different password for the account, so it refuses the till's
        // signature and the refusal text becomes the last toast.
        cloud.addAccount("demo_retail", "another password");
        assertEquals("签名错误", toastAfterUpdateCheck());
    }
}
