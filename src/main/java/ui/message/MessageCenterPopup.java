/*
 * Shows a dropdown message-center popup with one row per message type, each row showing a pending
 * count read from AmountConfig.messageCounts. The constructor does all the work: it inflates the
 * layout, shows optional rows according to AppSettings, AppConfig and ServiceExpireNotice, fills
 * the counts once, and builds the popup window. showAt then displays the popup under an anchor
 * view. Tapping a row checks that row's count again. If it is positive, the row opens the matching
 * screen on the hosting MainActivity and closes the popup; otherwise it shows a toast and the
 * popup stays open.
 */
package ui.message;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.valririo_pos_android_new.view.CompatPopupWindow;
import cn.valririo.www.util.ProductUtil;

import resource.ResUtil;

import service.ServiceExpireNotice;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;

import log.Logger;

public class MessageCenterPopup implements View.OnClickListener {

    /**
     * Must be a MainActivity at click time, because onClick casts it for every row; any other
     * Activity type fails with a ClassCastException on the first tap.
     */
    private Activity activity;

    /**
     * Created once, at the end of initView, with a width from a dimension resource and a height
     * that wraps its content.
     */
    private CompatPopupWindow popupWindow;

    private View contentView;

    /**
     * These count labels are written only by refreshCounts, which runs once during construction,
     * so an instance keeps showing the counts from when it was built.
     */
    private TextView birthdayCountView;
    private TextView remindTicketCountView;
    private TextView shelfLifeCountView;
    private TextView remindItemsCountView;
    private TextView stockCountView;
    private TextView systemCountView;
    private TextView webOrderCountView;
    private TextView flowSyncCountView;
    private TextView selfServiceOrderCountView;
    private TextView priceScheduleCountView;
    private TextView serviceExpireCountView;

    /**
     * All views and the window are built here, eagerly; nothing appears on screen until showAt is
     * called.
     */
    public MessageCenterPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * 关闭弹出框
     */
    private void dismissPopup() {
        // Does nothing when the window was never created or is already hidden, so calling it
        // repeatedly is harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initView() {
        // Inflated without a parent, so the root's layout_* attributes are ignored; the popup size
        // comes from the CompatPopupWindow constructor instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_message_list, null);
        birthdayCountView = contentView.findViewById(R.id.msg_birthday_count_tv);
        shelfLifeCountView = contentView.findViewById(R.id.msg_shelf_life_count_tv);
        remindItemsCountView = contentView.findViewById(R.id.msg_remind_items_count_tv);
        stockCountView = contentView.findViewById(R.id.msg_stock_count_tv);
        systemCountView = contentView.findViewById(R.id.msg_system_count_tv);
        webOrderCountView = contentView.findViewById(R.id.msg_web_order_tv);
        flowSyncCountView = contentView.findViewById(R.id.msg_flow_sync_tv);
        selfServiceOrderCountView = contentView.findViewById(R.id.msg_self_service_order_tv);
        remindTicketCountView = contentView.findViewById(R.id.msg_remind_ticket_count_tv);

        priceScheduleCountView = contentView.findViewById(R.id.msg_product_price_schedule_count_tv);
        serviceExpireCountView = contentView.findViewById(R.id.service_expire_count_tv);

        // Row containers that receive the clicks; onClick tells them apart by view id.
        LinearLayout birthdayLl = contentView.findViewById(R.id.birthday_ll);
        LinearLayout shelfLifeLl = contentView.findViewById(R.id.shelf_life_ll);
        LinearLayout remindItemsLl = contentView.findViewById(R.id.remind_items_ll);
        LinearLayout stockLl = contentView.findViewById(R.id.stock_ll);
        LinearLayout systemLl = contentView.findViewById(R.id.system_ll);
        LinearLayout webOrderLl = contentView.findViewById(R.id.web_order_ll);
        LinearLayout flowSyncLl = contentView.findViewById(R.id.flow_sync_ll);
        LinearLayout selfServiceOrderLl = contentView.findViewById(R.id.self_service_order_ll);
        LinearLayout remindTicketLl = contentView.findViewById(R.id.remind_ticket_ll);

        LinearLayout priceScheduleLl = contentView.findViewById(R.id.product_price_schedule_ll);
        LinearLayout serviceExpireLl = contentView.findViewById(R.id.service_expire_ll);

        // A value of -1 turns the reminder off. With 0 or more days, the birthday row and its
        // divider are forced visible; with -1, both keep whatever visibility the layout gives
        // them.
        if (AppSettings.getBirthdayRemindDays() > -1) {
            birthdayLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.birthday_divider).setVisibility(View.VISIBLE);
        }

        // Shelf-life rows also need the app to be out of lite mode, so a lite build with 7
        // reminder days still leaves the row at its layout default.
        if (!ProductUtil.isLiteMode() && AppSettings.getShelfLifeRemindDays() > -1) {
            shelfLifeLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.shelf_life_divider).setVisibility(View.VISIBLE);
        }

        // The stock row and its divider are always made visible, whatever the settings are.
        stockLl.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.stock_divider).setVisibility(View.VISIBLE);

        //生日消息
        birthdayLl.setOnClickListener(this);
        //临期商品
        shelfLifeLl.setOnClickListener(this);
        //周期性提醒
        remindItemsLl.setOnClickListener(this);
        //提醒票据
        remindTicketLl.setOnClickListener(this);
        //库存报警
        stockLl.setOnClickListener(this);
        //其他消息
        systemLl.setOnClickListener(this);
        //网络订单通知
        webOrderLl.setOnClickListener(this);
        //流程同步
        flowSyncLl.setOnClickListener(this);
        //自助订单
        selfServiceOrderLl.setOnClickListener(this);
        // The price-schedule row gets a listener, but its visibility is never changed here; it is
        // whatever the layout declares.
        priceScheduleLl.setOnClickListener(this);
        //服务过期通知
        serviceExpireLl.setOnClickListener(this);
        // Shown when either the config flag is set or a current notice exists. The click handler
        // accepts a current notice as well, so a visible row can open even when its count is 0.
        if (AppConfig.hasServiceExpireNotice() || ServiceExpireNotice.getCurrent() != null) {
            serviceExpireLl.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.service_expire_divider).setVisibility(View.VISIBLE);
        }

        // Reads only static counters, so it can run before the window exists.
        refreshCounts();

        popupWindow = new CompatPopupWindow(contentView,
                ResUtil.getDimen(activity, R.dimen.pop_meesage_width), ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The listener only writes a debug log; it does not refresh or reset any state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug("dev", "PopupMessageCenter dismiss");
            }
        });
    }

    /**
     * Each counter is shown as a plain decimal string, so a count of 0 shows "0" rather than
     * hiding the label.
     */
    private void refreshCounts() {
        birthdayCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgBirthdayCount()));
        shelfLifeCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgShelfLifeCount()));
        remindItemsCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgRemindItemsCount()));
        stockCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgStockCount()));
        systemCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgSystemCount()));
        webOrderCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgWebOrderCount()));
        flowSyncCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgFlowSyncCount()));
        selfServiceOrderCountView.setText(String.valueOf(AmountConfig.messageCounts.getmMsgSelfServiceOrderCount()));
        remindTicketCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgRemindTicketsCount()));
        priceScheduleCountView.setText(String.valueOf(AmountConfig.messageCounts.getMsgProductPriceScheduleCount()));

        // The service-expire count is only displayed here; row visibility is decided separately in
        // initView.
        int serviceExpireCount = AmountConfig.messageCounts.getmMsgServiceExpireCount();
        serviceExpireCountView.setText(String.valueOf(serviceExpireCount));
    }

    /**
     * Centers the popup horizontally under the anchor. For example, a 100px anchor and a 300px
     * popup give (100 - 300) / 2 = -100, which shifts the popup 100px left so both centers line
     * up.
     */
    public void showAt(View v) {
        int widthOff = (v.getWidth() - popupWindow.getWidth()) / 2;
        popupWindow.showAsDropDown(v, widthOff, 0);
    }

    @Override
    public void onClick(View v) {
        // Every row follows one rule. A positive count opens the target on MainActivity and then
        // dismisses the popup; otherwise a toast is shown and the popup stays open. The counts are
        // read fresh here, not taken from the labels.
        switch (v.getId()) {
            // Birthday rows pass code 1 to showMessageCenterDialog; the other dialog rows pass 5,
            // 4, 2, 3, 7 and 9.
            case R.id.birthday_ll:
                //消息中心生日消息
                if (AmountConfig.messageCounts.getMsgBirthdayCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(1);
                    // The popup is dismissed only after the dialog is requested, so a failed
                    // request never leaves the user with nothing on screen.
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_birthday_notify);
                }
                break;
            case R.id.remind_ticket_ll:
                //消息中心提醒票据
                if (AmountConfig.messageCounts.getMsgRemindTicketsCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(5);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_message_remind_ticket_warn);
                }
                break;
            case R.id.shelf_life_ll:
                //效期
                if (AmountConfig.messageCounts.getMsgShelfLifeCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(4);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_shelf_life_warn);
                }
                break;
            case R.id.remind_items_ll:
                //周期性提醒
                if (AmountConfig.messageCounts.getMsgRemindItemsCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(2);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_periodic_consumption_warn);
                }
                break;
            case R.id.stock_ll:
                //消息中心库存报警
                if (AmountConfig.messageCounts.getMsgStockCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(3);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_under_stock_product);
                }
                break;
            case R.id.system_ll:
                //消息中心其他消息
                if (AmountConfig.messageCounts.getMsgSystemCount() > 0) {
                    ((MainActivity) activity).showSystemMessages();
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_system_notify);
                }
                break;
            // Web orders also need webOrderMode == 0. In any other mode the row only toasts, even
            // when orders are pending.
            case R.id.web_order_ll:
                //消息中心网络订单通知
                if (AmountConfig.messageCounts.getMsgWebOrderCount() > 0 && AppConfig.webOrderMode == 0) {
                    ((MainActivity) activity).showWebOrders();
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_web_order_notify);
                }
                break;
            case R.id.flow_sync_ll:
                //消息中心同步信息
                if (AmountConfig.messageCounts.getMsgFlowSyncCount() > 0) {
                    ((MainActivity) activity).showFlowSyncMessages();
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_flow_sync_notify);
                }
                break;
            case R.id.self_service_order_ll:
                if (AmountConfig.messageCounts.getmMsgSelfServiceOrderCount() > 0) {
                    ((MainActivity) activity).showSelfServiceOrders();
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_self_service_order_notify);
                }
                break;
            case R.id.product_price_schedule_ll:
                if (AmountConfig.messageCounts.getMsgProductPriceScheduleCount() > 0) {
                    ((MainActivity) activity).showMessageCenterDialog(7);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_product_price_schedule_notify);
                }
                break;
            // The condition is count > 0 or a current notice exists, which matches the visibility
            // rule, so a visible row with count 0 still opens dialog 9.
            case R.id.service_expire_ll:
                if (AmountConfig.messageCounts.getmMsgServiceExpireCount() > 0 || ServiceExpireNotice.getCurrent() != null) {
                    ((MainActivity) activity).showMessageCenterDialog(9);
                    dismissPopup();
                } else {
                    ((MainActivity) activity).toast(R.string.no_message_service_expire);
                }
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
