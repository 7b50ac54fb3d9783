package app.printer.setup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkCategoryOption;
import selling.CashierData;
import selling.SellingManager;

/**
 * The running sale and the state the screens share. Names that stand for one thing point at one
 * object: categoryOptions is categoryOptionList, and subCategories, categoryChildren and
 * childCategoryOptions are one map of child options by parent uid.
 */
public class AmountConfig {
    public static SellingManager sellingMrg = new SellingManager();
    /** The same sale model as sellingMrg. */
    public static SellingManager sellingManager = sellingMrg;
    /** The ads synced from the cloud; AdDownloader fetches them. */
    public static List<SyncSecondScreenAD> secondScreenAds;
    public static CashierData cashierData = new CashierData();
    public static DemoAccount loginUser;
    public static boolean loggedIn;
    public static SyncUser flowOutStore;

    public static final List<SdkCategoryOption> categoryOptionList = new ArrayList<>();
    public static final List<SdkCategoryOption> categoryOptions = categoryOptionList;
    public static final Map<Long, List<SdkCategoryOption>> subCategories = new HashMap<>();
    public static final Map<Long, List<SdkCategoryOption>> categoryChildren = subCategories;
    public static final Map<Long, List<SdkCategoryOption>> childCategoryOptions = subCategories;

    /** The products the show-list option displays, by adapter position. */
    public static final List<Product> productList = new ArrayList<>();
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();
    public static List<SdkUsbInfo> usbInfos = new ArrayList<>();

    /**
     * True when the logged-in cashier holds the permission.
     */
    public static boolean isAuthPassed(long authId) {
        return cashierData.loginCashier != null && cashierData.loginCashier.hasAuth(authId);
    }
}
