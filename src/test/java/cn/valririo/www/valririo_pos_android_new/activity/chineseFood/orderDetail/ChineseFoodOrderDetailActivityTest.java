/*
 * Tests the table-service order screen against an in-process HostServer that holds table statuses,
 * orders and locks, plus a fake cloud and three network printers for receipt, kitchen and label.
 * setUp seeds three tables, opens A1 for four with three dishes and a customer, opens B1 empty,
 * then signs in and builds the table screen. open() clicks a grid cell and builds the detail
 * activity from the started intent, keeping that intent in opened so a result can later be
 * delivered back. Changes from another till go to the host through fromOtherTill. tap() and idle()
 * alternate main-looper drains with short sleeps so the host's answers can arrive, and waitFor
 * polls printer text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import cloud.CloudServer;
import cn.valririo.www.hostclient.communication.common.ActionItem;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.request.PendingOrderRequest;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import dao.PosDatabase;
import device.LifecycleManager;
import hostserver.HostServer;
import printer.NetPrinterServer;
import restaurant.RestaurantTableActivity;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodOrderDetailActivityTest {
    /**
     * Static, so it keeps counting across test methods: the clock advance in setUp is one hour for
     * the first test, two for the next, and so on.
     */
    private static int runs;
    /**
     * The host is a process-wide singleton, so setUp resets it before seeding.
     */
    private final HostServer host = HostServer.getInstance();
    private CloudServer cloud;
    private NetPrinterServer receipt;
    private NetPrinterServer kitchen;
    private NetPrinterServer label;
    private RestaurantTableActivity tables;
    /**
     * Intent of the most recently opened detail screen; nextStepsAndResultCodes uses it to deliver
     * the detail's result to the table screen.
     */
    private Intent opened;

    /**
     * Price and quantity are parsed as BigDecimal, e.g. 宫保鸡丁 at 28 × 2 = 56 of A1's 62.00 in
     * dishes.
     */
    static PendingOrderItem dish(long productUid, String name, String price, String qty) {
        PendingOrderItem item = new PendingOrderItem();
        item.setProductUid(productUid);
        item.setProductName(name);
        item.setPrice(new BigDecimal(price));
        item.setQuantity(new BigDecimal(qty));
        return item;
    }

    @Before
    public void setUp() throws Exception {
        // an hour past the last tap of the test before, which the screens' fast-tap guard remembers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        // Customer 501 exists only in the cloud; it is attached to table 1's status below.
        cloud.addCustomer(501, "M501", "王芳", "13800000000", "满100减10");
        // The table rows are cleared before inserting, so the areas hold A1 and A2 in 大厅 and B1 in
        // 包间, which gives the 1/2 count for 大厅.
        PosDatabase.getInstance().getWritableDatabase().delete("restaurant_table", null, null);
        for (Object[] row : new Object[][]{{1, "A1", "大厅"}, {2, "A2", "大厅"}, {3, "B1", "包间"}}) {
            PosDatabase.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO restaurant_table (uid, name, restaurantAreaName) VALUES (?, ?, ?)", row);
        }
        host.reset();
        // A1 is opened 65 minutes back, which the detail shows as 1小时5分钟.
        host.openTable(1, 4, 3003, TimeUtil.formatDateTime(new Date(System.currentTimeMillis() - 65 * 60000)));
        // Dishes 28×2 + 2×3 = 62.00; 餐位费 at 2×4 = 8.00 is shown as the service fee, making 70.00
        // in all.
        host.order(1, Arrays.asList(dish(11, "宫保鸡丁", "28", "2"), dish(12, "米饭", "2", "3"),
                dish(999912388869479999L, "餐位费", "2", "4")));
        // B1 is opened now with nothing ordered; the revoke case at the end relies on it being
        // empty.
        host.openTable(3, 2, 3003, TimeUtil.getDateTime());
        TableStatus status = host.getTableStatus(1);
        status.setCustomerUid(501);
        // The customer uid is set on the host's status through another till's request, so the host
        // record carries it when the detail loads.
        fromOtherTill(status);

        receipt = new NetPrinterServer();
        kitchen = new NetPrinterServer();
        AppSettings.setPrinterIpInfo(receipt.address());
        AppSettings.setKitchenPrinterIpInfo(kitchen.address());
        label = new NetPrinterServer();
        // The label printer address goes straight into the app_settings preferences; commit writes
        // it before sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit().putString("labelPrinterIpInfo", label.address()).commit();
        MainActivityNew main = MainActivityNewTest.signIn(1);
        MainActivityNewTest.tapBar(main, "桌台");
        // The table screen is built from the intent the bar tap started.
        tables = Robolectric.buildActivity(RestaurantTableActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        LifecycleManager.getInstance().stop();
        receipt.stop();
        kitchen.stop();
        label.stop();
        cloud.stop();
    }

    /** Another till changes the table's record at the host. */
    void fromOtherTill(TableStatus status) {
        // The status is wrapped in a PendingOrderRequest, serialised as the action data of an
        // ActionItem with type 1005, and sent under the client id pad-2 instead of this till's.
        PendingOrderRequest request = new PendingOrderRequest();
        request.setTableStatus(status);
        ActionItem item = new ActionItem();
        item.setActionType(1005);
        item.setActionData(JsonUtil.getInstance().toJson(request));
        host.requestFrom("pad-2", item);
    }

    static void idle() throws InterruptedException {
        // Ten rounds of a looper drain plus a 20 ms sleep, about 200 ms, so replies arriving off
        // the main thread get posted and then run.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Taps the view after the screens' fast-tap window, then lets the host answer. */
    static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void enter(ChineseFoodOrderDetailActivity detail, int field, String value) throws InterruptedException {
        // The value is typed into the current fragment's view, which is the popup opened by the
        // previous tap, and that popup's confirm_btn is tapped.
        View popup = detail.getCurrentFragment().getView();
        ((EditText) popup.findViewById(field)).setText(value);
        tap(popup.findViewById(R.id.confirm_btn));
    }

    static View row(ChineseFoodOrderDetailActivity detail, int group, int child) {
        ExpandableListView list = detail.findViewById(R.id.order_els);
        // The row view comes from the adapter rather than from the list on screen; indexes are
        // group then child, e.g. 0,0 is 宫保鸡丁 on A1.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    static AlertDialog dialog(ChineseFoodOrderDetailActivity detail, String tag) {
        // Throws a NullPointerException if no dialog fragment with that tag is showing.
        return (AlertDialog) ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static String warning(ChineseFoodOrderDetailActivity detail) {
        return ((TextView) dialog(detail, "WarningDialogFragment").findViewById(android.R.id.message)).getText().toString();
    }

    static ViewGroup menu() {
        // The latest popup window anywhere in the application, so pick() acts on whichever menu
        // was opened last.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void pick(String text) throws InterruptedException {
        // Matches an entry by its exact text and taps it; if nothing matches, the AssertionError
        // names the missing text.
        for (int i = 0; i < menu().getChildCount(); i++) {
            if (((TextView) menu().getChildAt(i)).getText().toString().equals(text)) {
                tap(menu().getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static String waitFor(NetPrinterServer printer, String text) throws InterruptedException {
        // Polls up to 100 × 20 ms, about 2 s, and returns the whole printed text even if the text
        // never appeared, so callers assert on the result.
        for (int i = 0; i < 100 && !printer.text().contains(text); i++) {
            Thread.sleep(20);
        }
        return printer.text();
    }

    /** Opens the table at the position of the selected area from the table screen. */
    ChineseFoodOrderDetailActivity open(int position) throws InterruptedException {
        GridView grid = tables.findViewById(R.id.table_gv);
        // Positions count within the area currently selected on the table screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The detail is started for a result, so its intent is read from the started-for-result
        // record and kept in opened.
        opened = shadowOf(tables).getNextStartedActivityForResult().intent;
        ChineseFoodOrderDetailActivity detail = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, opened).setup().get();
        idle();
        return detail;
    }

    @Test
    public void tableScreenCountsAreasAndLoadsTheOrder() throws Exception {
        ListView areas = tables.findViewById(R.id.area_lv);
        View hall = areas.getAdapter().getView(0, null, areas);
        assertEquals("大厅", text(hall, R.id.name_tv));
        // 大厅 shows 1 used of 2 tables: A1 is open and A2 is free.
        assertEquals("1/2", text(hall, R.id.used_tv) + text(hall, R.id.all_tv));
        assertTrue(hall.isActivated());
        assertFalse(areas.getAdapter().getView(1, null, areas).isActivated());

        ChineseFoodOrderDetailActivity detail = open(0);
        assertEquals("大厅A1", text(detail, R.id.table_name_tv));
        assertEquals("4", text(detail, R.id.cnt_tv));
        assertEquals("收银员 03", text(detail, R.id.booker_tv));
        assertEquals("1小时5分钟", text(detail, R.id.book_pass_time_tv));
        assertEquals("王芳 13800000000", text(detail, R.id.customer_tv));
        // 8.00 for the seat fee, 62.00 for dishes and 70.00 in total, all of it still unpaid.
        assertEquals("¥8.00", text(detail, R.id.service_fee_tv));
        assertEquals("¥62.00", text(detail, R.id.dish_amount_tv));
        assertEquals("¥70.00", text(detail, R.id.total_amount_tv));
        assertEquals("¥70.00", text(detail, R.id.unpaid_amount_tv));
        ExpandableListView list = detail.findViewById(R.id.order_els);
        // Group 0 holds all three seeded dishes, the seat fee among them.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));

        // Selecting 包间 leaves its one table, B1, in the grid.
        areas.performItemClick(null, 1, 1);
        assertTrue(areas.getAdapter().getView(1, null, areas).isActivated());
        assertEquals(1, ((GridView) tables.findViewById(R.id.table_gv)).getAdapter().getCount());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void editsGoToTheHostAndShowAfterItsAnswer() throws Exception {
        ChineseFoodOrderDetailActivity detail = open(0);
        // The status uid keys every host order lookup in this test.
        long statusUid = host.getTableStatus(1).getUid();
        tap(detail.findViewById(R.id.order_remark_tv));
        enter(detail, R.id.remark_et, "少辣");
        assertEquals("少辣", text(detail, R.id.order_remark_tv));
        assertEquals("少辣", host.getOrder(statusUid).getOrder().getRemark());

        tap(detail.findViewById(R.id.booker_tv));
        // The third child of the popup's root view is the cashier picked here; afterwards the
        // booker shows 店长 01.
        tap(((ViewGroup) detail.getCurrentFragment().getView()).getChildAt(2));
        assertEquals("店长 01", text(detail, R.id.booker_tv));

        // a count under 1 is refused
        tap(detail.findViewById(R.id.cnt_ll));
        enter(detail, R.id.people_count_et, "0");
        // A count of 0 leaves the error on the field, and the value 6 is entered into the same
        // popup.
        assertEquals("人数至少为1", ((EditText) detail.findViewById(R.id.people_count_et)).getError().toString());
        enter(detail, R.id.people_count_et, "6");
        assertEquals("6", text(detail, R.id.cnt_tv));
        assertEquals(6, host.getTableStatus(1).getPeopleCount());

        // 宫保鸡丁 2 -> 1 goes to the host as a changed line
        row(detail, 0, 0).performLongClick();
        idle();
        enter(detail, R.id.qty_et, "1");
        // compareTo is used because BigDecimal equals also compares scale, so 1 and 1.00 would
        // differ.
        assertEquals(0, BigDecimal.ONE.compareTo(host.getOrder(statusUid).getOrderItems().get(0).getQuantity()));

        tap(row(detail, 0, 1));
        tap(detail.findViewById(R.id.urgent_production_btn));
        // After urgent production the second dish is shown under its own group, labelled 加急, at
        // index 1.
        assertEquals(DishesStatus.UrgentProduction, host.getOrder(statusUid).getOrderItems().get(1).getDishesStatus());
        assertEquals("加急", ((ExpandableListView) detail.findViewById(R.id.order_els)).getExpandableListAdapter().getGroup(1));

        // refunding 米饭 needs a cashier with the right: 收银员's password is refused, 店长's passes
        tap(row(detail, 1, 0));
        tap(detail.findViewById(R.id.refund_dishes_btn));
        AlertDialog auth = dialog(detail, "AuthDialogFragment");
        ((EditText) auth.findViewById(R.id.auth_password_et)).setText("3003");
        tap(auth.getButton(AlertDialog.BUTTON_POSITIVE));
        // The dialog is still showing after password 3003, which is how the refusal is seen.
        assertTrue(auth.isShowing());
        ((EditText) auth.findViewById(R.id.auth_password_et)).setText("4004");
        tap(auth.getButton(AlertDialog.BUTTON_POSITIVE));
        enter(detail, R.id.remark_et, "上错菜");
        PendingOrderExtend order = host.getOrder(statusUid);
        // Refunding 米饭 leaves two order lines, with the reason kept on the refund item.
        assertEquals(2, order.getOrderItems().size());
        assertEquals("米饭 上错菜", order.getRefundItems().get(0).getProductName() + " " + order.getRefundItems().get(0).getReason());
        assertTrue(waitFor(receipt, "退菜").contains("米饭"));

        tap(row(detail, 0, 0));
        tap(detail.findViewById(R.id.turn_dishes_btn));
        // Moving 宫保鸡丁 to 包间B1 puts it on table 3's order and leaves one line on A1.
        pick("包间B1");
        assertEquals("宫保鸡丁", host.getOrder(host.getTableStatus(3).getUid()).getOrderItems().get(0).getProductName());
        assertEquals(1, host.getOrder(statusUid).getOrderItems().size());

        tap(detail.findViewById(R.id.customer_del_iv));
        // Confirming the warning removes the customer both on screen and at the host, where the
        // uid becomes 0.
        tap(dialog(detail, "WarningDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("无", text(detail, R.id.customer_tv));
        assertEquals(0, host.getTableStatus(1).getCustomerUid());
    }

    @Test
    public void printsReachTheKitchenReceiptAndLabelPrinters() throws Exception {
        ChineseFoodOrderDetailActivity detail = open(0);
        tap(detail.findViewById(R.id.print_btn));
        // Print with no dish selected only warns.
        assertEquals("请先选择菜品", warning(detail));

        tap(row(detail, 0, 0));
        tap(row(detail, 0, 1));
        tap(detail.findViewById(R.id.print_btn));
        pick("厨打");
        String slip = waitFor(kitchen, "米饭");
        // The kitchen slip carries only the two selected rows, so the unselected 餐位费 is absent.
        assertTrue(slip.contains("厨打单") && slip.contains("宫保鸡丁") && !slip.contains("餐位费"));
        tap(detail.findViewById(R.id.print_btn));
        pick("标签");
        assertTrue(waitFor(receipt, "标签").contains("大厅A1"));
        // A label print reaches both the receipt and the label printer.
        assertTrue(waitFor(label, "标签").contains("大厅A1"));
        tap(detail.findViewById(R.id.more_operation_btn));
        pick("打印桌台单");
        assertTrue(waitFor(receipt, "桌台单").contains("餐位费"));
        tap(detail.findViewById(R.id.pre_ticket_print_btn));
        // The pre-bill shows the 70.00 total, and the last request the host received carries
        // action type 1008.
        assertTrue(waitFor(receipt, "预结单").contains("70.00"));
        assertEquals(1008, host.requests.get(host.requests.size() - 1).getActionType());

        // A1 and B1 combined share one pre-bill
        for (long table : new long[]{1, 3}) {
            // Both tables get mark M1 through the other-till path, and the detail is reopened
            // after the print mode changes.
            TableStatus status = host.getTableStatus(table);
            status.setMarkNo("M1");
            fromOtherTill(status);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit().putInt("preTicketPrintMode", 1).commit();
        detail = open(0);
        tap(detail.findViewById(R.id.pre_ticket_print_btn));
        String bill = waitFor(receipt, "并台预结单");
        // The count of 6 is A1's 4 plus B1's 2.
        assertTrue(bill.contains("大厅A1,包间B1") && bill.contains("人数：6") && bill.contains("宫保鸡丁"));
    }

    @Test
    public void nextStepsAndResultCodes() throws Exception {
        ChineseFoodOrderDetailActivity detail = open(0);
        tap(detail.findViewById(R.id.add_dish_btn));
        assertTrue(shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ChineseFoodTakeOrderActivity"));
        tap(detail.findViewById(R.id.revocation_btn));
        // A table whose order still holds dishes can't be revoked.
        assertEquals("桌台有未结订单，不能撤台", warning(detail));

        // change table: the order closes with 3 and the next free table picked takes the table over
        tap(detail.findViewById(R.id.change_table_btn));
        // Change table ends the detail with code 3, which the test passes to the table screen by
        // hand.
        assertEquals(3, shadowOf(detail).getResultCode());
        shadowOf(tables).receiveResult(opened, 3, null);
        GridView grid = tables.findViewById(R.id.table_gv);
        // Picking grid item 1, A2, moves the table: status 1 is gone and A2 holds the 4 guests.
        grid.performItemClick(null, 1, 1);
        idle();
        assertNull(host.getTableStatus(1));
        assertEquals(4, host.getTableStatus(2).getPeopleCount());

        // A2, now open, is at position 1 of 大厅.
        detail = open(1);
        tap(detail.findViewById(R.id.more_operation_btn));
        pick("作废订单");
        // Confirming the void finishes the detail and clears table 2 at the host.
        tap(dialog(detail, "WarningDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
        assertNull(host.getTableStatus(2));

        // B1 was opened with nothing ordered: order dishes, then revoke it
        ((ListView) tables.findViewById(R.id.area_lv)).performItemClick(null, 1, 1);
        detail = open(0);
        tap(detail.findViewById(R.id.order_dish_btn));
        assertTrue(shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ChineseFoodTakeOrderActivity"));
        tap(detail.findViewById(R.id.revocation_btn));
        // Revoking the empty B1 returns RESULT_OK and removes its status from the host.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(host.getTableStatus(3));
    }

    @Test
    public void anotherTillsChangeWarnsAndCheckoutCloses() throws Exception {
        ChineseFoodOrderDetailActivity detail = open(0);
        TableStatus status = host.getTableStatus(1);
        status.setRemark("靠窗");
        // This change arrives while the detail is open, which produces the warning; confirming it
        // closes the screen.
        fromOtherTill(status);
        idle();
        assertEquals("其他收银端已修改该桌台，请重新打开", warning(detail));
        tap(dialog(detail, "WarningDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());

        detail = open(0);
        tap(detail.findViewById(R.id.check_out_btn));
        PayFragment pay = (PayFragment) detail.getCurrentFragment();
        ((ListView) pay.getView().findViewById(R.id.pay_method_lv)).performItemClick(null, 0, 0);
        // Picking the first method fills the amount taken with the 70.00 unpaid.
        assertEquals("70.00", pay.realTakeEt.getText().toString());
        tap(pay.getView().findViewById(R.id.pay_btn));
        idle();
        // Paying the full amount closes the detail with RESULT_OK and clears table 1.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(host.getTableStatus(1));
    }

    @Test
    public void lockNeedsItsRightAndTheLogPageComesFromTheCloud() throws Exception {
        ChineseFoodOrderDetailActivity detail = open(0);
        long group = host.getTableStatus(1).getGroupUid();
        tap(detail.findViewById(R.id.more_operation_btn));
        // With the signed-in cashier, the menu offers no lock entry.
        for (int i = 0; i < menu().getChildCount(); i++) {
            assertFalse(((TextView) menu().getChildAt(i)).getText().toString().contains("锁"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Switching to cashier index 1 makes 锁台 appear, and the lock is then held under uid 4004.
        AmountConfig.cashierData.loginCashier = AmountConfig.cashierData.cashiers.get(1);
        tap(detail.findViewById(R.id.more_operation_btn));
        pick("锁台");
        assertEquals(4004, host.getLock(group).getCashierUid());
        tap(detail.findViewById(R.id.more_operation_btn));
        pick("解锁");
        assertNull(host.getLock(group));

        // The log entry exists only in the cloud, so its text can reach the page only by way of
        // the cloud.
        cloud.addTableLog(1, "开台 4人");
        tap(detail.findViewById(R.id.more_operation_btn));
        pick("桌台操作记录");
        // Waits up to 50 idle rounds, about 10 s, for the log screen to be started.
        for (int i = 0; i < 50 && shadowOf(detail).peekNextStartedActivity() == null; i++) {
            idle();
        }
        // The page at the started activity's url extra is fetched directly and must contain the
        // cloud's log entry.
        try (InputStream in = new URL(shadowOf(detail).getNextStartedActivity().getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("开台 4人"));
        }
    }
}
