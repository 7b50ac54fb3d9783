/*
 * Runs the till's printers. startAll builds a device for every configured address, each paired
 * with its own single-thread scheduler. addJob routes a job to the devices whose job list accepts
 * it, and the device prints it after that entry's delay. Configuration arrives as static fields
 * copied in beforehand; of these, startAll reads only the printer addresses and callbacks.
 * callbacks must be set whenever a kitchen address is filled, or whenever any device exists when a
 * job is added. Print failures on the device threads are logged rather than thrown.
 */
package app.printer.setup;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.print.job.PrinterDevice;
import bluetooth.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkProduct;
import device.PrinterCallbacks;
import device.SdkLogger;
import print.NetLabelPrinterDevice;
import print.PrintTaskEntry;
import print.ReceiptPrinterDevice;

import app.print.job.LinePrinterUtil;

/**
 * The printers configured on this till and the jobs sent to them. manager is the same helper
 * under the name the sell screen reads.
 */
public class PrinterHelper {
    public static final PrinterHelper instance = new PrinterHelper();
    /** The same helper, under the name the sell screen reads. */
    public static final PrinterHelper manager = instance;

    public static PrinterConfig config = new PrinterConfig();

    // What PrinterBootstrap.initConfig copies in from the account, the settings and the build.
    public static Context context;
    public static Gson gson;
    public static Map<String, String> posSettings;
    public static Map<String, String> posSettingsSecondary;
    public static List<SdkProduct> productList;
    public static List<?> tableList;
    public static long tenantId;
    public static String cashierName;
    public static String account;
    public static String password;
    public static String rootDir;
    public static String cacheDir;
    public static int appType;
    public static String baseUrl;
    public static String apiUrl;
    public static int pageSize;
    public static int printSpeedLimit;
    public static int baudrate;
    public static int labelBaudrate;
    public static int apiVersion;
    public static boolean isRockchipSunmi;
    public static boolean isHardwareType3;
    public static boolean legacyPrinterMode;
    public static boolean isLandiErp;
    public static boolean isHardwareType1;
    public static String printerIp;
    public static String deliveryPrinterIp;
    public static String labelPrinterIp;
    public static String serialPrinterPort;
    public static String serialLabelPort;
    public static String priceLabelPrinterIp;
    public static int tablePrinterUseType;
    public static String tablePrinterIp;
    public static String kitchenPrinterIp;
    public static String kitchenPrinterIp1;
    public static String kitchenPrinterIp2;
    public static String kitchenPrinterIp3;
    public static int kitchenDeviceType0;
    public static int kitchenDeviceType1;
    public static int kitchenDeviceType2;
    public static int kitchenDeviceType3;
    public static int kitchenPrinterUseType;
    public static int printerType;
    public static String printerPortA;
    public static String printerPortB;
    public static String printerPortC;
    public static int printerTypeT;
    public static int printerLabelType;
    public static int printerOption;
    public static boolean printerFlagT2;
    public static String printerCodeX;
    public static boolean printerFlagU;
    public static boolean printerFlagV;
    public static boolean printerFlagW;
    public static boolean printerFlagX;
    public static boolean printerFlagY;
    public static boolean printerFlagZ;
    public static List<SdkUsbInfo> usbDevices;
    public static long cashierUid;
    public static int receiptOption;
    public static int labelOption;
    public static int kitchenOption;
    public static int ticketOption;
    public static int printCopies;
    public static int receiptStyle;
    public static int labelStyle;
    public static int kitchenStyle;
    public static int ticketStyle;
    public static int fontStyle;
    public static int layoutStyle;
    public static String printLanguage;
    public static Map<String, String> storeSettings;
    public static boolean isIMachineAp02;
    public static boolean isSelfServiceFlavor;
    public static int selfServiceMode;
    public static boolean isIminCompatible;
    public static boolean isEjtoneDevice;
    public static int priceDecimal;
    public static int labelWidth;
    public static int labelGap;
    public static int labelDensity;
    public static int labelSpeed;
    public static int labelOffsetX;
    public static int labelOffsetY;
    public static PrinterCallbacks callbacks;
    /** The label's height in mm (0: not set). */
    public static int labelHeight;

    /** The configured printer devices, each with the thread it prints on. */
    private final Map<PrinterDevice, ScheduledExecutorService> devices = new ConcurrentHashMap<>();
    /** Copies of an appointment slip. */
    public static int appointmentPrintTimes = 1;


    /**
     * Whether a device of the type is configured (uid 0: any cloud printer).
     */
    public boolean hasPrinter(Class<?> deviceType, long uid) {
        // Returns on the first device that is an instance of the type, so a subclass device counts
        // too; with no devices it returns false.
        for (PrinterDevice device : devices.keySet()) {
            if (deviceType.isInstance(device)) {
                return true;
            }
        }
        return false;
    }

    public List<PrinterDevice> getDevices() {
        // A copy taken at the moment of the call, so callers may change it without touching the
        // map.
        return new ArrayList<>(devices.keySet());
    }

    private void add(PrinterDevice device) {
        // Each device gets its own single thread, so one device prints its jobs one after another
        // and a slow printer never holds up the others.
        devices.put(device, Executors.newSingleThreadScheduledExecutor());
        device.start();
    }

    /**
     * Sets up the printers the settings name: the receipt printer (every general job), the
     * takeout printer, the label printer and the four kitchen printers.
     */
    public void startAll() {
        // Stops and forgets the current devices first, so running startAll again after a settings
        // change rebuilds the set instead of adding duplicates.
        stopAll();
        // TextUtils.isEmpty treats null and "" alike, so an address that was never copied in and
        // one cleared by the user both skip the printer.
        if (!TextUtils.isEmpty(printerIp)) {
            add(new ReceiptPrinterDevice(printerIp, 0, 0, "收银打印机"));
        }
        if (!TextUtils.isEmpty(deliveryPrinterIp)) {
            add(new ReceiptPrinterDevice(deliveryPrinterIp, 2, 0, "外卖打印机"));
        }
        if (!TextUtils.isEmpty(labelPrinterIp)) {
            add(new NetLabelPrinterDevice(labelPrinterIp));
        }
        // The four kitchen addresses are taken in order. Index i is the slot passed to the device
        // and to getKitchenPrinterDeviceType, and the names count from 1, so slot 2 becomes
        // "厨房打印机3".
        String[] kitchens = {kitchenPrinterIp, kitchenPrinterIp1, kitchenPrinterIp2, kitchenPrinterIp3};
        for (int i = 0; i < kitchens.length; i++) {
            // Only slots whose device type is 0 get a network receipt device here. The address
            // test runs first, so callbacks is consulted only for filled slots.
            if (!TextUtils.isEmpty(kitchens[i]) && callbacks.getKitchenPrinterDeviceType(i) == 0) {
                add(new ReceiptPrinterDevice(kitchens[i], 3, i, "厨房打印机" + (i + 1)));
            }
        }
    }

    public void stopAll() {
        for (Map.Entry<PrinterDevice, ScheduledExecutorService> entry : devices.entrySet()) {
            // shutdownNow drops jobs still waiting on their delay and interrupts one in progress;
            // only then is the device itself stopped.
            entry.getValue().shutdownNow();
            entry.getKey().stop();
        }
        devices.clear();
    }

    /**
     * Hands the job to each printer whose job list names its class, after that entry's delay.
     */
    public void addJob(BaseReceiptPrinter job) {
        for (Map.Entry<PrinterDevice, ScheduledExecutorService> entry : devices.entrySet()) {
            PrinterDevice device = entry.getKey();
            // The job list is fetched afresh for each device and job, keyed by the device's
            // useType, so a change in callbacks applies from the next job.
            List<PrintTaskEntry> entries = callbacks.getDeviceJobEntries(device, 0L, device.useType);
            // When no entry matches, this device is skipped and nothing is logged.
            for (PrintTaskEntry task : entries) {
                // Matching uses isInstance, so an entry for a base class accepts its subclasses.
                // break sends the job at most once per device, with the delay of the first
                // matching entry.
                if (task.getJobClass().isInstance(job)) {
                    entry.getValue().schedule(() -> print(device, job), task.getDelay(), TimeUnit.MILLISECONDS);
                    break;
                }
            }
        }
    }

    public void addPrintJob(BaseReceiptPrinter job) {
        addJob(job);
    }

    private static void print(PrinterDevice device, BaseReceiptPrinter job) {
        try {
            // A false return and a thrown RuntimeException are both logged with the device's name,
            // and the job is not retried. Catching here keeps the failure visible, because an
            // exception inside a scheduled task would otherwise be held in its unread future.
            if (!device.print(job)) {
                SdkLogger.getInstance().logImportant("打印失败：", device.getName(), " ", job.getClass().getSimpleName());
            }
        } catch (RuntimeException e) {
            SdkLogger.getInstance().logImportant("打印失败：", device.getName(), " ", e.getMessage());
        }
    }

    /**
     * A receipt's header: the store's name, centred.
     */
    public List<String> getHeaderLines(LinePrinterUtil printUtil) {
        return printUtil.centerLines(AmountConfig.sdkUser.getCompany());
    }
}
