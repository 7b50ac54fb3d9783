/*
 * Reads and writes the till's own preferences in one private SharedPreferences file. They cover
 * printer addresses and options, cart and sales-model display, customer displays, face, coupon and
 * payment-terminal settings, restaurant and reminder options, and the member-code keys. Every
 * getter supplies its own default, so an unsaved value reads as that default rather than failing.
 * Setters use apply, which updates the in-memory values at once and writes to disk in the
 * background. setBaseUrl is the one setter that also changes other state: the URLs in UrlBuilder.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import api.UrlBuilder;
import cn.valririo.www.app.ManagerApp;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SalesModelHeader;

/**
 * The till's own settings, kept on the device.
 */
public class AppSettings {

    private static SharedPreferences prefs() {
        // getSharedPreferences returns the same instance for the same name within the process, so
        // calling it on every access is cheap. The key strings below are what is stored on the
        // device, so renaming one leaves values already saved under the old key unread.
        return ManagerApp.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The last print day number as "<time millis>-<number>"; "" before the first. */
    public static String getPrintDayNo() {
        return prefs().getString("print_day_no", "");
    }

    public static void setPrintDayNo(String printDayNo) {
        prefs().edit().putString("print_day_no", printDayNo).apply();
    }

    /** The POS cloud's address, ending in "/". */
    public static String getBaseUrl() {
        // Reads the stored value only; UrlBuilder is not updated by this call.
        return prefs().getString("base_url", "https://pos-cloud.example/");
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString("base_url", baseUrl).apply();
        // UrlBuilder follows the new address at once. apiUrl is the base with "pos/v1/" appended
        // as is, so a base without its trailing "/" runs the two together.
        UrlBuilder.baseUrl = baseUrl;
        UrlBuilder.apiUrl = baseUrl + "pos/v1/";
    }

    // Printer settings: positions index R.array lists; addresses are "host" or "host:port".
    public static int getPrinterPageSizePosition() {
        return prefs().getInt("printerPageSizePosition", 0);
    }
    public static int getPrinterSpeedPosition() {
        return prefs().getInt("printerSpeedPosition", 0);
    }
    public static int getBaudrate() {
        return prefs().getInt("baudrate", 0);
    }
    public static int getLableBaudrate() {
        return prefs().getInt("lableBaudrate", 0);
    }
    public static int getTablePrinterUseType() {
        return prefs().getInt("tablePrinterUseType", 0);
    }
    public static int getKitchenPrinterUseType() {
        return prefs().getInt("kitchenPrinterUseType", 0);
    }
    public static int getLabelOffsetX() {
        return prefs().getInt("labelOffsetX", 0);
    }
    public static int getLabelOffsetY() {
        return prefs().getInt("labelOffsetY", 0);
    }
    public static String getPrinterIpInfo() {
        return prefs().getString("printerIpInfo", "");
    }
    public static String getDeliveryPrinterIpInfo() {
        return prefs().getString("deliveryPrinterIpInfo", "");
    }
    public static String getLabelPrinterIpInfo() {
        return prefs().getString("labelPrinterIpInfo", "");
    }
    public static String getSerialPrinterPort() {
        return prefs().getString("serialPrinterPort", "");
    }
    public static String getSerialLabelPrinterPort() {
        return prefs().getString("serialLabelPrinterPort", "");
    }
    public static String getPriceLabelPrinterIpInfo() {
        return prefs().getString("priceLabelPrinterIpInfo", "");
    }
    public static String getTablePrinterIpInfo3() {
        return prefs().getString("tablePrinterIpInfo3", "");
    }
    public static String getKitchenPrinterIpInfo() {
        return prefs().getString("kitchenPrinterIpInfo", "");
    }
    public static String getKitchenPrinterIpInfo1() {
        return prefs().getString("kitchenPrinterIpInfo1", "");
    }
    public static String getKitchenPrinterIpInfo2() {
        return prefs().getString("kitchenPrinterIpInfo2", "");
    }
    public static String getKitchenPrinterIpInfo3() {
        return prefs().getString("kitchenPrinterIpInfo3", "");
    }
    /**
     * Writes only the stored value; PrinterHelper.printerIp, which startAll reads, is not changed
     * by this.
     */
    public static void setPrinterIpInfo(String address) {
        prefs().edit().putString("printerIpInfo", address).apply();
    }

    public static void setKitchenPrinterIpInfo(String address) {
        // Likewise, PrinterHelper.kitchenPrinterIp keeps its value here.
        prefs().edit().putString("kitchenPrinterIpInfo", address).apply();
    }

    /**
     * The device type of kitchen printer 0 to 3 (0 network).
     */
    public static int getKitchenPrinterDeviceType(long index) {
        // The keys run from "kitchenPrinterDeviceType0" to "kitchenPrinterDeviceType3"; an unsaved
        // slot reads 0.
        return prefs().getInt("kitchenPrinterDeviceType" + index, 0);
    }

    /** The columns the sales-model list shows; empty until the till picks them. */
    public static List<SalesModelHeader> getSalesModelHeaders() {
        List<SalesModelHeader> headers = new ArrayList<>();
        // Stored as code:flag pairs, each followed by a comma, as setSalesModelHeaders writes
        // them: "3:1,7:0," gives code 3 selected and code 7 not.
        String saved = prefs().getString("sales_model_headers", "");
        for (String item : saved.split(",")) {
            // split drops the trailing empty piece, and this check skips the single empty piece an
            // unsaved value gives. A piece not in code:flag form throws.
            if (!item.isEmpty()) {
                String[] parts = item.split(":");
                // Only "1" selects; any other flag reads as not selected.
                headers.add(new SalesModelHeader(Integer.parseInt(parts[0]), "1".equals(parts[1])));
            }
        }
        return headers;
    }

    public static void setSalesModelHeaders(List<SalesModelHeader> headers) {
        StringBuilder sb = new StringBuilder();
        for (SalesModelHeader header : headers) {
            // An empty list saves "", which reads back as an empty list.
            sb.append(header.getHeaderItemCode()).append(':').append(header.isSelect() ? 1 : 0).append(',');
        }
        prefs().edit().putString("sales_model_headers", sb.toString()).apply();
    }

    /** The cart shows weighed quantities with their unit. */
    public static boolean isShoppingCartShowUnit() {
        return prefs().getBoolean("cart_show_unit", false);
    }

    public static boolean isShowSellingPrice() {
        return prefs().getBoolean("show_selling_price", false);
    }

    public static boolean isSettingEnabled(int setting) {
        // Reads the key "setting_" plus the number, while setSettingEnabled writes its key exactly
        // as given. The two meet only when the caller passes the same form, so setting 12 is
        // "setting_12".
        return prefs().getBoolean("setting_" + setting, false);
    }

    public static void setSettingEnabled(String key, boolean enabled) {
        prefs().edit().putBoolean(key, enabled).apply();
    }

    /** The cart's row style: 0 classic, 1 new, 2 the new design's rows. */
    public static int getUiStyle() {
        return prefs().getInt("ui_style", 0);
    }

    public static void setUiStyle(int style) {
        prefs().edit().putInt("ui_style", style).apply();
    }

    // Customer displays: the TCP display's address and port, the second display's ads.
    public static String getDisplayerIpInfo() {
        return prefs().getString("displayerIpInfo", "");
    }
    public static void setDisplayerIpInfo(String ip) {
        prefs().edit().putString("displayerIpInfo", ip).apply();
    }
    public static String getDisplayerPortInfo() {
        return prefs().getString("displayerPortInfo", "");
    }
    public static void setDisplayerPortInfo(String port) {
        prefs().edit().putString("displayerPortInfo", port).apply();
    }
    /** The picture interval's index: 5, 10, 15, 30, 60, 90 or 120 seconds. */
    public static int getSecondDspFrushTime() {
        // The default index is 1, which is 10 seconds in the list above.
        return prefs().getInt("secondDspFrushTime", 1);
    }
    public static void setSecondDspFrushTime(int index) {
        // The index is stored, not the seconds, so the list's order is part of what a stored value
        // means.
        prefs().edit().putInt("secondDspFrushTime", index).apply();
    }
    public static boolean isSecondDspPlayAd() {
        return prefs().getBoolean("secondDspPlayAd", false);
    }
    public static void setSecondDspPlayAd(boolean playAd) {
        prefs().edit().putBoolean("secondDspPlayAd", playAd).apply();
    }
    public static boolean isSecondDspUseVideo() {
        return prefs().getBoolean("secondDspUseVideo", false);
    }
    public static void setSecondDspUseVideo(boolean useVideo) {
        prefs().edit().putBoolean("secondDspUseVideo", useVideo).apply();
    }
    public static boolean isSecondDspUsePicture() {
        return prefs().getBoolean("secondDspUsePicture", false);
    }
    public static void setSecondDspUsePicture(boolean usePicture) {
        prefs().edit().putBoolean("secondDspUsePicture", usePicture).apply();
    }
    public static boolean isSecondDspShowQuantity() {
        return prefs().getBoolean("secondDspShowQuantity", false);
    }

    /** Whether faces are matched on the device instead of at the cloud. */
    public static boolean isValririoOfflineFace() {
        return prefs().getBoolean("valririoOfflineFace", false);
    }
    public static void setValririoOfflineFace(boolean offline) {
        prefs().edit().putBoolean("valririoOfflineFace", offline).apply();
    }
    /** The USB camera used for faces, -1 for the first found. */
    public static int getFaceCameraId() {
        return prefs().getInt("faceCameraId", -1);
    }

    /** The coupon selection's tabs in the order the cashier set (names of CouponTabEnum). */
    public static List<String> getCouponTabs() {
        // Arrays.asList gives a fixed-size list backed by the split array, so tabs cannot be added
        // to it or removed from it. Saving an empty list stores "", which reads back as one empty
        // name.
        return java.util.Arrays.asList(prefs().getString("couponTabs", "General,Douyin,Comment,Scanning_code").split(","));
    }

    public static void setCouponTabs(List<String> tabs) {
        prefs().edit().putString("couponTabs", String.join(",", tabs)).apply();
    }

    // The card terminal (PosLink) over TCP, and the payment channel's service end the user chose
    // not to be warned of again; the scale's port and the receipt width.
    public static String getPoslinkConnectionAddress() {
        return prefs().getString("poslinkConnectionAddress", "");
    }
    public static void setPoslinkConnectionAddress(String address) {
        prefs().edit().putString("poslinkConnectionAddress", address).apply();
    }
    public static String getPoslinkConnectionPort() {
        return prefs().getString("poslinkConnectionPort", "10009");
    }
    public static void setPoslinkConnectionPort(String port) {
        prefs().edit().putString("poslinkConnectionPort", port).apply();
    }
    public static String getVip5100EndDatetime() {
        return prefs().getString("vip5100EndDatetime", "");
    }
    public static void setVip5100EndDatetime(String endDatetime) {
        prefs().edit().putString("vip5100EndDatetime", endDatetime).apply();
    }
    /** The scale's serial port the user chose; the model's default when none. */
    public static String getSerialScalePort() {
        // The fallback is read from AppConfig at each call, so it reflects whatever
        // defaultScalePort holds then.
        return prefs().getString("serialScalePort", app.printer.setup.AppConfig.defaultScalePort);
    }
    public static void setTicketTempInfo(String ticketTempInfo) {
        // Only the stored value changes; AppConfig.ticketTempInfo keeps its value.
        prefs().edit().putString("ticketTempInfo", ticketTempInfo).apply();
    }

    /** Restaurant: print the receipt at checkout. */
    public static boolean isPrintOnCheckout() {
        // Defaults to true, unlike most switches here, so the receipt prints at checkout until the
        // option is turned off.
        return prefs().getBoolean("printOnCheckout", true);
    }

    /** After a table's order is hung: 0 back to the tables, else stay on the order. */
    public static int getReturnToTableMode() {
        return prefs().getInt("returnToTableMode", 0);
    }

    /** Whether added dishes print merged with the same dish already ordered. */
    public static boolean getAppendProductMergePrint() {
        return prefs().getBoolean("appendProductMergePrint", false);
    }

    /** 0: a pre-bill per table; 1: combined tables share one pre-bill. */
    public static int getPreTicketPrintMode() {
        return prefs().getInt("preTicketPrintMode", 0);
    }

    public static boolean isModifySingleGuideEnable() {
        return prefs().getBoolean("modifySingleGuideEnable", false);
}

    /** Days ahead birthdays are reminded of; -1 turns the reminder off. */
    public static int getBirthdayRemindDays() {
        // The default of -1 keeps both this reminder and the shelf-life one off until a number of
        // days is saved.
        return prefs().getInt("birthdayRemindDays", -1);
    }
    /** Days before expiry products are reminded of; -1 turns the reminder off. */
    public static int getShelfLifeRemindDays() {
        return prefs().getInt("shelfLifeRemindDays", -1);
    }
    /** Sorting (picking) by several pickers at once: an item is done only once confirmed. */
    public static boolean isMulSortingModel() {
        return prefs().getBoolean("mulSortingModel", false);
    }

    /** The key and IV of the merchant's member codes (AES); empty until the till is given them. */
    public static String getHfAesKey() {
        return prefs().getString("hfAesKey", "");
    }
    public static String getHfAesIv() {
        // Stored under "hfAesLv". setHfAes writes the same key and saves key and IV in one edit,
        // so the pair is always stored together.
        return prefs().getString("hfAesLv", "");
    }
    public static void setHfAes(String key, String iv) {
        prefs().edit().putString("hfAesKey", key).putString("hfAesLv", iv).apply();
    }
}
