/*
 * Holds the running sale, the cashier, the signed-in store and the store's synced lookups as
 * static state shared by the screens, with small helpers over them. Permission checks go through
 * cashierData's signed-in cashier, unit names through productUnits, and reset drops what a sales
 * channel added. The final aliases always point at one object. sellingMrg, sellingManager and
 * currentSale are plain fields copied once when the class loads, so assigning a new SellingManager
 * to one leaves the others on the old sale.
 */
package app.printer.setup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import selling.CashierData;
import selling.SellingManager;

/**
 * The running sale and the state the screens share. Names that stand for one thing point at one
 * object: categoryOptions is categoryOptionList, and subCategories, categoryChildren and
 * childCategoryOptions are one map of child options by parent uid.
 */
public class AmountConfig {
    public static SellingManager sellingMrg = new SellingManager();
    /** The same sale model under the names the cart lists read. */
    public static SellingManager sellingManager = sellingMrg;
    public static SellingManager currentSale = sellingMrg;
    /** The ads synced from the cloud; AdDownloader fetches them. */
    public static List<SyncSecondScreenAD> secondScreenAds;
    /**
     * Its loginCashier is what isAuthPassed and isRestartNeeded read.
     */
    public static CashierData cashierData = new CashierData();
    /** The store's options from the cloud; null until synced. */
    public static SyncUserOption userOption;
    /** The store's suppliers, for goods-in lines. */
    public static SdkSupplier[] suppliers = new SdkSupplier[0];
    /** The store's pay methods, looked up by code on receipts. */
    public static List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /** The store's guiders (shop assistants), looked up by uid on receipts. */
    public static List<SdkGuider> guiders = new ArrayList<>();
    public static final List<SyncProductAttributePackage> productAttributePackages = new ArrayList<>();
    /** Wholesale selling: pickers show the second sell price. */
    public static boolean wholesaleMode;
    public static DemoAccount loginUser;
    public static boolean loggedIn;
    public static SyncUser flowOutStore;
    /** The signed-in store; sdkUser, storeAccount and storeData are this one object (SdkUser.set fills it). */
    public static final SdkUser sdkUser = new SdkUser();
    public static final SdkUser storeAccount = sdkUser;
    public static final SdkUser storeData = sdkUser;

    /**
     * The final lists and maps are filled and cleared in place and can't be reassigned, which is
     * what keeps every alias on the same object.
     */
    public static final List<SdkCategoryOption> categoryOptionList = new ArrayList<>();
    public static final List<SdkCategoryOption> categoryOptions = categoryOptionList;
    public static final Map<Long, List<SdkCategoryOption>> subCategories = new HashMap<>();
    public static final Map<Long, List<SdkCategoryOption>> categoryChildren = subCategories;
    public static final Map<Long, List<SdkCategoryOption>> childCategoryOptions = subCategories;

    /** The products the show-list option displays, by adapter position. */
    public static final List<Product> productList = new ArrayList<>();
    /**
     * One entry per device, kept by AccountSession.recordDeviceEvent.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();
    public static List<SdkUsbInfo> usbInfos = new ArrayList<>();
    /** The store's product units by uid. */
    public static final Map<Long, SyncProductUnit> productUnits = new HashMap<>();

    /**
     * True when the logged-in cashier holds the permission.
     */
    public static boolean isAuthPassed(long authId) {
        // With no cashier signed in, every permission is refused; that is the same condition under
        // which isRestartNeeded returns true.
        return cashierData.loginCashier != null && cashierData.loginCashier.hasAuth(authId);
    }

    public static boolean hasAuth(long authId) {
        return isAuthPassed(authId);
    }

    /** The signed-in state is gone (no cashier signed in), so screens that need it restart the app. */
    public static boolean isRestartNeeded() {
        return cashierData.loginCashier == null;
    }

    public static boolean useWholesalePrice() {
        return wholesaleMode;
    }

    /**
     * The name of the product unit; null when the store has no such unit.
     */
    public static String getUnitName(long unitUid) {
        // unitUid is autoboxed to Long to match the map's keys; an absent uid gives null.
        SyncProductUnit unit = productUnits.get(unitUid);
        return unit == null ? null : unit.getName();
    }

    /**
     * Attributes given as "a,b" for printing: "a，b", or "(a，b)" with brackets; empty for none.
     */
    public static StringBuilder formatAttributes(String attributes, boolean brackets) {
        StringBuilder sb = new StringBuilder();
        // Null and empty both give an empty builder, so callers can append the result without a
        // check.
        if (attributes == null || attributes.isEmpty()) {
            return sb;
        }
        // Every ASCII comma becomes a full-width one: "red,large" gives "red，large", and with
        // brackets "(red，large)", whose brackets stay ASCII.
        sb.append(attributes.replace(",", "，"));
        if (brackets) {
            sb.insert(0, '(').append(')');
        }
        return sb;
    }

    /** The device's parameter set by the sales channel (210 on most models). */
    public static int deviceParam;
    /** The customer display the channel set up, if any. */
    public static screen.DisplayService secondDisplay;

    /** Drops what the sales channel set: its device parameter and the pay methods it added (enable 5). */
    public static void reset() {
        // Only deviceParam and the pay methods with enable 5 are touched; secondDisplay and every
        // other field keep their values.
        deviceParam = 0;
        // removeIf edits payMethods in place, so every holder of the list sees the removal.
        payMethods.removeIf(method -> method.getEnable() == 5);
    }
    /** Unread messages of the message centre, by kind. */
    public static final cn.valririo.www.vo.MessageCounts messageCounts = new cn.valririo.www.vo.MessageCounts();
}
