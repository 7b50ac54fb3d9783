package app.printer.setup;

import java.util.Arrays;
import java.util.List;

import cn.valririo.www.vo.SdkLabelTemplate;

/**
 * The store's settings as the cloud gives them after sign-in.
 */
public class AppConfig {
    /** The menu codes of the sell screen's bar, in order (see BaseMainActivity.dispatchMenu). */
    public static List<Integer> mainMenuIds = Arrays.asList(4, 21, 41, 26, 14, 11, 6, 7);
    /** 1 retail, 2 restaurant, 3 and 4 membership stores. */
    public static int storeType = 1;
    /** 0 grid, 1 list, 2 wide cells. */
    public static int productLayoutMode = 0;
    public static boolean showProductImage = false;
    public static boolean categoryEditable = true;
    public static boolean allowAddCustomer = true;
    public static boolean quitSwitch = false;
    public static boolean scanBeepEnabled = true;
    public static int weighMode = 0;
    public static int weighSetting = 0;
    public static boolean weighPrompt = false;
    public static boolean packageSale = false;
    public static boolean showAllCategory = false;
    public static boolean labelStore = false;
    public static boolean skipListDiscount = false;
    public static int maxLogFileCount = 10;
    public static boolean forwardInfoLog = false;
    /** Labels: the template, one label a line (not one a unit), print lines whose product is not stored. */
    public static SdkLabelTemplate labelTemplate = new SdkLabelTemplate();
    public static boolean labelSingleCopy = false;
    public static boolean labelPrintMissingProduct = false;
    /** Log what is printed. */
    public static boolean debugLog = false;

    public static boolean canAddCategory() {
        return categoryEditable;
    }

    /**
     * Whether the product cells show images.
     */
    public static boolean adapterFlag() {
        return showProductImage;
    }
}
