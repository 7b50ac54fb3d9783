/*
 * Opens the sale screen from a signed-in main screen, sets the shared message counts in
 * AmountConfig, and then drives the message-center popup. Its rows must show those counts. Tapping
 * a kind with no messages only shows a toast and leaves the popup open, while tapping a kind with
 * messages starts that kind's page and dismisses the popup.
 */
package ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.printer.setup.AmountConfig;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterPopupTest {

    @Test
    public void rowsShowTheCountsAndOpenOnlyWithMessages() {
        MainActivityNew main = MainActivityNewTest.signIn(0);
        MainActivityNewTest.tapBar(main, "收银");
        // The sale screen is the activity that the bar tap started; building it from that intent
        // and calling setup takes it through resume, so its views exist.
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // These counts are set before the click, so the popup it builds shows them.
        AmountConfig.messageCounts.msgStockCount = 3;
        AmountConfig.messageCounts.msgWebOrderCount = 2;

        sale.findViewById(R.id.msg_center_tv).performClick();
        // Robolectric's application shadow keeps the latest popup shown, which gives the test
        // access to the popup's content views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("3", ((TextView) content.findViewById(R.id.msg_stock_count_tv)).getText().toString());
        assertEquals("2", ((TextView) content.findViewById(R.id.msg_web_order_tv)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.birthday_ll).getVisibility());

        // an empty kind toasts and the popup stays
        content.findViewById(R.id.system_ll).performClick();
        assertEquals("没有其他消息", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Stock has a count of 3, so this row opens its page with the expected title and closes
        // the popup.
        content.findViewById(R.id.stock_ll).performClick();
        Intent page = shadowOf(sale).getNextStartedActivity();
        assertEquals("库存报警", page.getStringExtra("title"));
        assertTrue(!popup.isShowing());
    }
}
