/*
 * Holds the signed-in account, cashier, store settings and USB devices as shared statics, and
 * keeps one latest event per device in AmountConfig's list. sdkUser is AmountConfig's own object,
 * so a change made through either name is seen by both. userOption, cashierName, cashierUid,
 * storeSettings and usbDevices are separate statics from the like-named fields in AmountConfig and
 * PrinterHelper, so setting one here leaves those unchanged.
 */
package app.printer.setup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkUser;

/**
 * The signed-in account, its store and cashier, set by the sign-in screen, and the till's USB
 * devices and device events.
 */
public class AccountSession {
    public static DemoAccount account;
    /** The signed-in store: the same object as AmountConfig.sdkUser. */
    public static final SdkUser sdkUser = AmountConfig.sdkUser;
    public static SyncUserOption userOption;
    public static Map<String, String> storeSettings;
    public static String cashierName;
    public static long cashierUid;
    public static List<SdkUsbInfo> usbDevices;

    /**
     * Keeps the device's latest event in AmountConfig.deviceEvents, one per device.
     */
    public static void recordDeviceEvent(DeviceEvent event) {
        List<DeviceEvent> events = AmountConfig.deviceEvents;
        // indexOf matches by DeviceEvent.equals, so an equal stored event is replaced in place and
        // keeps its position; anything else is appended at the end.
        int index = events.indexOf(event);
        if (index > -1) {
            events.set(index, event);
        } else {
            events.add(event);
        }
    }

    /** The session as one object, for the pages that read the sale through it. */
    public static final AccountSession instance = new AccountSession();

    /** The sale being rung up: AmountConfig.sellingManager's. */
    public selling.SellingData getSellingData() {
        // Read at each call, so it follows a new SellingManager assigned to
        // AmountConfig.sellingManager.
        return AmountConfig.sellingManager.sellingData;
    }
}
