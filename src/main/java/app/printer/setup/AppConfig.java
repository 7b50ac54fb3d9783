/*
 * Holds the store's settings as mutable statics whose defaults stand until the cloud's values are
 * copied in after sign-in. They cover store type, layout and weighing options, receipt and label
 * templates, the printer set-up, cart, goods-in and selector switches, and coupon rules. The
 * methods are plain reads, except isIminFlavor, which tests the vendor string. Several printer
 * fields share names with fields in PrinterHelper but are separate statics, so a value set here is
 * not seen there.
 */
package app.printer.setup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.vo.SdkLabelTemplate;

/**
 * The store's settings as the cloud gives them after sign-in.
 */
public class AppConfig {
    /** The menu codes of the sell screen's bar, in order (see BaseMainActivity.dispatchMenu). */
    public static List<Integer> mainMenuIds = Arrays.asList(4, 21, 41, 26, 14, 11, 6, 7);
    /** 1 retail, 2 restaurant, 3 and 4 membership stores. */
    public static int storeType = 1;
    /** Restaurant tables: 0 receipts from the sale, 1 orders at the host, 2 host orders with their own tickets. */
    public static int hangMode = 2;
    public static boolean isTaxIncluded = true;
    public static boolean refundReasonRequired = false;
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
    /** Receipt templates the store set up, by template type (4 is the sale receipt). */
    public static Map<Integer, String> printTemplates = new HashMap<>();
    /** The built-in sale receipt for 32-column printers. */
    public static String narrowTemplate = "单号:#{单号}\n牌号:#{牌号}\n收银员:#{收银员}\n时间:#{时间}\n#{分隔线}\n#{商品列表}\n#{分隔线}\n"
            + "总数:#{总数}\n合计:#{合计}\n优惠:#{优惠}\n#{支付方式}\n#{会员开始}\n会员:#{会员名}\n会员号:#{会员号}\n#{会员结束}\n#{备注}";
    /** The built-in sale receipt for 48-column printers. */
    public static String wideTemplate = "单号:#{单号}    牌号:#{牌号}\n收银员:#{收银员}    时间:#{时间}\n#{分隔线}\n#{商品列表}\n#{分隔线}\n"
            + "总数:#{总数}    合计:#{合计}    优惠:#{优惠}\n#{支付方式}\n#{会员开始}\n会员:#{会员名}    会员号:#{会员号}\n#{会员结束}\n#{备注}";
    /** The built-in appointment (booked order) receipts for 32 and 48 columns. */
    public static String appointmentTemplate = "预订单号:#{系统预订单号}\n手工单号:#{手工单号}\n预订人:#{预订人} #{预订人电话}\n"
            + "提货方式:#{提货方式}\n取货时间:#{取货时间}\n地址:#{配送地址}\n#{分隔线}\n#{商品列表}\n#{分隔线}\n"
            + "总数:#{总数}\n应收:#{应收}\n预定金:#{预定金}\n剩余:#{本单剩余金额}\n#{支付方式}\n#{优惠券}\n#{备注}\n下单时间:#{下单时间}";
    public static String appointmentTemplateWide = "预订单号:#{系统预订单号}    手工单号:#{手工单号}\n预订人:#{预订人}    电话:#{预订人电话}\n"
            + "提货方式:#{提货方式}    取货时间:#{取货时间}\n地址:#{配送地址}\n#{分隔线}\n#{商品列表}\n#{分隔线}\n"
            + "总数:#{总数}    应收:#{应收}\n预定金:#{预定金}    剩余:#{本单剩余金额}\n#{支付方式}\n#{优惠券}\n#{备注}\n下单时间:#{下单时间}";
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
    /**
     * vendor starts as "", so isIminFlavor is false until a vendor is set. It must not be set to
     * null, because isIminFlavor calls toLowerCase on it.
     */
    public static String vendor = "";
    public static int hardwareType;
    public static int printerMode;
    public static boolean isLegacyHardware;
    public static boolean isLandi;
    public static int printerType;
    /**
     * The ports start as "", unlike PrinterHelper's like-named fields, which stay null until they
     * are copied in.
     */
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
        // A case-insensitive substring test on vendor, so any capitalisation and any surrounding
        // text match.
        return vendor.toLowerCase().contains("imin");
    }
    // The cart lists' store settings.
    /** 7: a shop that counts quantities to three places. */
    public static int shopType = 1;
    /** 7: prices are per base unit. */
    public static int businessType = 1;
    /** The build's channel; "uepay" shows quantities with their unit. */
    public static String channel = "";
    /** Prices may not be raised above the sell price at the till. */
    public static boolean modifyPriceLimited = false;
    /** 0 to the cent, 1 to the ten cents, 2 to the yuan. */
    public static int roundMode = 0;
    public static boolean showBatchInfo = true;
    public static boolean passEnabled = false;
    public static boolean snManaged = false;
    /** Stock in the pickers: 0 and 2 show it, 1 hides it. */
    public static int stockShowMode = 0;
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
    // Product selector.
    /** Stopped products (newlyState 3) are refused at the till. */
    public static boolean stopSellingCheckEnabled = false;
    /** Weighed products take their weight on the line's detail page instead of at the tap. */
    public static boolean weighingInDetail = false;
    /** 1: a scanned product goes into the sale without the input step. */
    public static int scanAddMode = 0;
    /** Barcodes with "-" name a family of specs ("base-spec"). */
    public static boolean barcodeDashEnabled = false;
    public static String company = "";
    /** Refunds may be rung up without the original order. */
    public static boolean refundWithoutOrder = false;

    /** Group-buy coupons: one coupon per use, the pay row counts the booked amount only, scan-order coupons one at a time, customer-created codes only for their customer, and the Douyin tab. */
    public static boolean tuangouSingleConsume;
    public static boolean useCouponBookAmount;
    public static boolean limitCouponConsume;
    public static boolean checkCouponCreator;
    public static boolean douyinCouponEnabled;
    public static boolean scanOrderCouponEnabled;
    /** Face detection holds the camera, so scanning with it is refused. */
    public static boolean faceDetectLockCamera;

    /** The scale's serial port: the model's default, and the one in use. */
    public static String defaultScalePort = "";
    public static String scalePort = "";
    /** The receipt template width, "58mm" or "80mm". */
    public static String ticketTempInfo = "80mm";
    /** Online orders are handled on this till (0) or elsewhere. */
    public static int webOrderMode = 0;
    /** The cloud asked for the service-expiry notice to be shown. */
    public static boolean serviceExpireNotice = false;
    /** The lite edition: fewer back-office features, no shelf-life tracking. */
    public static boolean liteMode = false;

    public static boolean hasServiceExpireNotice() {
        return serviceExpireNotice;
    }
}
