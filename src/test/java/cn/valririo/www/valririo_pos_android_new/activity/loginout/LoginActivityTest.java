/*
 * Checks the demo account picker that the sign-in screen opens by itself, found by its fragment
 * tag after the main looper is idled. Choosing a row signs in, fills the shared static session and
 * config, closes the picker and starts the home screen. Closing or backing out reports a cancel
 * and leaves the sign-in screen open with nobody signed in.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AccountSession;
import app.printer.setup.AppConfig;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private DemoAccountSelectorFragment selector;

    @Before
    public void setUp() {
        // The signed-in account is a static that outlives a test, so it is cleared before the
        // activity is built; a leftover account would change what the screen does.
        AccountSession.account = null;
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        selector = (DemoAccountSelectorFragment) activity.getSupportFragmentManager().findFragmentByTag("demo_accounts");
    }

    private ListView accountList() {
        return selector.getDialog().findViewById(R.id.listView);
    }

    @Test
    public void pickSignsInWithThatAccount() {
        ListView list = accountList();
        assertEquals(3, list.getAdapter().getCount());
        // Building the row with no recycled view gives a fresh view without laying out the list.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("demo_restaurant", row.getText().toString());

        // Picking row 1 loads that account's settings, seen below as store type 2 and a first menu
        // id of 39, and hands the same account object to the app session.
        list.performItemClick(row, 1, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("demo_restaurant", AccountSession.account.getAccount());
        assertEquals(2, AppConfig.storeType);
        assertEquals(Integer.valueOf(39), AppConfig.mainMenuIds.get(0));
        assertSame(AccountSession.account, AppSession.INSTANCE.getLoginAccount());
        assertEquals("demo_restaurant", ((TextView) activity.findViewById(R.id.login_account_tv)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("demo_accounts"));
        assertEquals(MainActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeAndBackReportCancelAndStay() {
        List<String> reports = new ArrayList<>();
        BaseDialogFragment.DialogResultListener recorder = new BaseDialogFragment.DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                reports.add("result");
            }

            @Override
            public void onCancelled() {
                reports.add("cancelled");
            }
        };
        // The listener is set on the live fragment once it is shown, and has to be set again on
        // the new instance the button creates later.
        selector.setResultListener(recorder);
        selector.getDialog().findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();

        // Reopens the picker through its button; a new fragment is added under the same tag, so
        // the lookup is repeated.
        activity.findViewById(R.id.demo_account_btn).performClick();
        ShadowLooper.idleMainLooper();
        selector = (DemoAccountSelectorFragment) activity.getSupportFragmentManager().findFragmentByTag("demo_accounts");
        selector.setResultListener(recorder);
        selector.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        // Both ways out call the cancel callback and never the result one.
        assertEquals(List.of("cancelled", "cancelled"), reports);
        assertNull(AccountSession.account);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.demo_account_btn).isShown());
    }
}
