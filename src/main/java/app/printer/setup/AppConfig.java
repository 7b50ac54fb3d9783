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
    public static String baseUnit = "kg";
    public static int priceDecimal = 2;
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

    // The store's printer set-up, as the cloud gives it.
    public static int appType = 1;
    public static String vendor = "";
    public static int hardwareType;
    public static int printerMode;
    public static boolean isLegacyHardware;
    public static boolean isLandi;
    public static int printerType;
    public static String printerPortA = "";
    public static String printerPortB = "";
    public static String printerPortC = "";
    public static int printerTypeT;
    public static int printerLabelType;
    public static int printerOption;
    public static boolean printerFlagT2;
    public static boolean printerFlagU;
    public static boolean printerFlagV;
    public static boolean printerFlagW;
    public static boolean printerFlagX;
    public static boolean printerFlagY;
    public static boolean printerFlagZ;
    public static int receiptOption;
    public static int labelOption;
    public static int kitchenOption;
    public static int ticketOption;
    public static int copiesIndex;
    public static int receiptStyle;
    public static int labelStyle;
    public static int kitchenStyle;
    public static int ticketStyle;
    public static int fontStyle;
    public static int layoutStyle;
    public static String printLanguage = "zh";
    public static int selfServiceMode;
    public static int labelWidth = 40;
    public static int labelHeight = 30;
    public static int labelGap = 2;
    public static int labelDensity = 8;
    public static int labelSpeed = 4;

    /** Builds for the imin-style printers. */
    public static boolean isIminFlavor() {
        return vendor.toLowerCase().contains("imin");
    }
    // The cart lists' store settings.
    /** 7: a shop that counts quantities to three places. */
    public static int shopType = 1;
    /** 7: prices are per base unit. */
    public static int businessType = 1;
    /** The build's channel and vendor names; "uepay" shows quantities with their unit. */
    public static String channel = "";
    public static String vendorName = "";
    /** Prices may not be raised above the sell price at the till. */
    public static boolean modifyPriceLimited = false;
    /** 0 to the cent, 1 to the ten cents, 2 to the yuan. */
    public static int roundMode = 0;
    public static boolean showBatchInfo = true;
    public static boolean passEnabled = false;
    public static boolean snManaged = false;
    /** Stock in the pickers: 0 and 2 show it, 1 hides it. */
    public static int stockShowMode = 0;
    public static int stockDisplayMode = 0;
    /** Products may be capped by a stock limit (StockLimitChecker). */
    public static boolean stockLimitEnabled = false;
    /** Pickers and adds check stock. */
    public static boolean stockCheckEnabled = false;
    // Goods-in columns.
    public static boolean showGiftQty = true;
    public static boolean showGoodsNumber = true;
    public static boolean showSupplier = true;
    public static boolean showCategory = true;
    public static boolean showSubtotal = true;
    public static boolean showUnit = true;
    public static boolean showMfd = true;
    public static boolean showExpiryDate = true;
    public static boolean showShelfLife = true;
    public static boolean showLastBuyPrice = true;
}
