/*
 * Copies account, settings, device-model and vendor values into the static fields of
 * PrinterHelper. On the first successful call it also plugs application services into the static
 * hooks of PrinterCallbacks, so the printer layer can reach storage, the event bus, imaging and
 * barcode code. refreshUsbDevices rebuilds AccountSession.usbDevices, and initConfig then copies
 * that list reference into PrinterHelper.usbDevices, so refreshing first and configuring second
 * keeps the two in step. Both methods return early when there is no account or it fails
 * isCorrect(), which leaves most PrinterHelper fields at their previous values. Values copied into
 * PrinterHelper are snapshots taken on each call, while several callbacks read AppSettings,
 * AppConfig or PrinterHelper again each time they run.
 */
package app.printer.setup;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.SpecialOrderPrinter;
import cn.valririo.www.hardware.printer.oject.DiscardPrintTask;
import cn.valririo.www.hardware.printer.oject.ReturnOrderPrinter;
import cn.valririo.www.hardware.printer.oject.CouponPrinter;
import cn.valririo.www.hardware.printer.oject.TransferPrinter;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrinter;
import cn.valririo.www.hardware.printer.oject.TicketLabelPrinter;
import cn.valririo.www.hardware.printer.oject.SelectCallback;
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter;
import cn.valririo.www.hardware.printer.oject.PaymentSlipPrinter;
import cn.valririo.www.hardware.printer.oject.TableCheckPrinter;
import cn.valririo.www.hardware.printer.oject.CustomerDisplayPrinter;
import cn.valririo.www.hardware.printer.oject.OrderNotePrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.StockInPrinter;
import cn.valririo.www.hardware.printer.oject.ShiftPrinter;
import cn.valririo.www.hardware.printer.oject.MemberPrinter;
import cn.valririo.www.hardware.printer.oject.ShiftReportPrinter;
import cn.valririo.www.hardware.printer.oject.UpgradeManager;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.MemberStatisticsPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.CashierShiftPrinter;
import cn.valririo.www.hardware.printer.oject.ProductSalePrinter;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.ReturnPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.StockOutPrinter;
import cn.valririo.www.hardware.printer.oject.TakeoutPrinter;
import cn.valririo.www.hardware.printer.oject.ScalePrinter;
import cn.valririo.www.hardware.printer.oject.SpecialPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBase;
import cn.valririo.www.hardware.printer.oject.MemberCardPrinter;
import cn.valririo.www.hardware.printer.oject.SelfOrderPrinter;
import cn.valririo.www.hardware.printer.oject.SettlePrinter;
import cn.valririo.www.hardware.printer.oject.SaleBillPrinter;
import cn.valririo.www.hardware.printer.oject.PrepaidPrinter;
import cn.valririo.www.hardware.printer.oject.PrinterStatusPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenOrderPrinter;
import cn.valririo.www.hardware.printer.oject.CashierPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptFooterPrinter;
import cn.valririo.www.hardware.printer.oject.DeviceStatusPrinter;
import cn.valririo.www.hardware.printer.oject.GoodsReceivePrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptLinePrinter;
import cn.valririo.www.hardware.printer.oject.TicketAdPrinter;
import cn.valririo.www.hardware.printer.oject.RequestPrintJob;
import cn.valririo.www.hardware.printer.oject.PaymentSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.hardware.printer.oject.ProductStatusPrinter;
import cn.valririo.www.hardware.printer.oject.ProduceReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenReturnPrinter;
import cn.valririo.www.hardware.printer.oject.ShiftAccountPrinter;
import cn.valririo.www.hardware.printer.oject.StockCheckPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ReportPrinter;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.hardware.printer.oject.ImagePrinter;
import cn.valririo.www.hardware.printer.oject.PaymentPrinter;
import cn.valririo.www.hardware.printer.oject.ExpensePrinter;
import cn.valririo.www.hardware.printer.oject.RefundPrinter;
import cn.valririo.www.hardware.printer.oject.AccountStatementPrinter;
import cn.valririo.www.hardware.printer.oject.SaleReturnPrinter;
import cn.valririo.www.hardware.printer.oject.BillPrinter;
import cn.valririo.www.hardware.printer.oject.BarcodePrinter;
import cn.valririo.www.hardware.printer.oject.DiscountPrinter;
import cn.valririo.www.hardware.printer.oject.VoucherPrinter;
import cn.valririo.www.hardware.printer.oject.TableStatePrinter;
import cn.valririo.www.hardware.printer.oject.GiftCardPrinter;
import cn.valririo.www.hardware.printer.oject.PointsExchangePrinter;
import cn.valririo.www.hardware.printer.oject.InventoryPrinter;
import cn.valririo.www.hardware.printer.oject.PurchaseOrderPrinter;
import cn.valririo.www.hardware.printer.oject.DeliveryNotePrinter;
import cn.valririo.www.hardware.printer.oject.PrinterStatusInfo;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.util.ImageFileUtil;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.vo.SdkUser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import device.PrinterCallbacks;
import device.AbstractPrinter;
import device.DeviceEventHandler;
import device.DeviceFileHandler;
import device.ImageProcessor;
import device.DeviceLogger;
import device.BarcodeEncoder;
import device.SdkLogger;

import app.print.job.PrinterDevice;
import print.ReceiptPrinterDevice;
import print.SelfOrderDevice;
import print.CustomerDisplayDevice;
import print.PrintTaskEntry;
import app.print.job.LinePrinterUtil;
import print.SaleStatisticsJob;
import print.PromotionStatisticsJob;
import app.print.job.CommentChangeJob;
import app.print.job.DeliveryTimeChangeJob;
import app.print.job.CookingReminderJob;
import app.print.job.WaimaiManualAcceptJob;
import app.print.job.ProductSaleReportPrinter;
import print.TicketPrintJob;
import print.BluetoothTicketJob;
import print.RfidLabelJob;

import statistics.CategoryStatisticsJob;
import statistics.ProductStatisticsJob;
import statistics.PaymentStatisticsJob;
import statistics.CashierStatisticsJob;
import statistics.SummaryStatisticsJob;

import app.settings.AppSettings;
import app.settings.FileUtils;
import settings.AppDiagnostics;

import res.ArrayRes;
import res.StringRes;

import log.Logger;

import report.EventReporter;

import image.RasterEncoder;
import image.BitmapProcessor;

import dao.TableDao;
import dao.ProductDataSource;
import dao.PosSettingsStore;
import dao.UsbDeviceStore;
import dao.PrintJobQueue;
import dao.PrinterStatusBus;
import dao.CloudPrinterStore;
import dao.BleDeviceDao;

import api.UrlBuilder;
import common.MainThreadExecutor;

/**
 * Fills PrinterHelper with the current configuration and installs the printer callbacks.
 */
public class PrinterBootstrap {
    /**
     * Rebuilds the USB device list held in AccountSession. Without a valid account it only makes
     * sure the list exists: a null list is created once from the devices reported by the device
     * manager, an existing list is left untouched, and nothing is persisted. With a valid account,
     * cached devices are first written to the store. The list is then rebuilt as the stored rows
     * followed by any freshly reported device the stored rows do not contain; for stored [A, B]
     * and fresh [B, C] the result is [A, B, C].
     */
    public static void refreshUsbDevices() {
        // Snapshot of the devices reported now; it may be null or empty, which the CollectionUtil
        // checks further down allow for.
        List<SdkUsbInfo> freshDevices = ManagerApp.deviceManager.getUsbDevices();

        if (AccountSession.account == null || !AccountSession.account.isCorrect()) {
            // The list is only seeded when it is absent, so a second call without an account keeps
            // whatever list an earlier call built.
            if (AccountSession.usbDevices == null) {
                AccountSession.usbDevices = new ArrayList<>();

                if (ManagerApp.deviceManager.getUsbDevices() != null) {
                    AccountSession.usbDevices.addAll(freshDevices);
                }
            }

            return;
        }

        // Persisting the cached devices before the query below means the query result already
        // includes them.
        for (SdkUsbInfo info : ManagerApp.deviceManager.getCachedUsbDevices()) {
            UsbDeviceStore.getInstance().save(info);
        }

        // 从数据库中查询数据
        List<SdkUsbInfo> usbDeviceSettingList = UsbDeviceStore.getInstance().query(null, null);
        // A new list object replaces the old one. Anything still holding the previous reference
        // keeps seeing the old contents, including PrinterHelper.usbDevices until initConfig runs
        // again.
        AccountSession.usbDevices = new ArrayList<>();
        AccountSession.usbDevices.addAll(usbDeviceSettingList);

        if (CollectionUtil.isNotEmpty(freshDevices)) {
            if (CollectionUtil.isNotEmpty(usbDeviceSettingList)) {
                for (SdkUsbInfo cloudUsbInfo : freshDevices) {
                    // Membership uses SdkUsbInfo equality, so a fresh device equal to a stored row
                    // is skipped and the stored entry is the one kept.
                    if (!usbDeviceSettingList.contains(cloudUsbInfo)) {
                        AccountSession.usbDevices.add(cloudUsbInfo);
                    }
                }
            } else {
                // With no stored rows, the fresh devices are taken as they are, in reported order.
                AccountSession.usbDevices.addAll(freshDevices);
            }
        }
    }

    /**
     * 初始化打印机配置
     */
    public static void initConfig() {
        // Context and Gson are assigned before the account check, so they are set even when the
        // rest of the configuration is skipped. Everything after the check is a snapshot: later
        // changes to settings reach PrinterHelper only when this method runs again.
        PrinterHelper.context = ManagerApp.getAppContext();
        PrinterHelper.gson = JsonUtil.getGson();
        if (AccountSession.account == null || !AccountSession.account.isCorrect()) {
            return;
        }

        // From here on PrinterHelper is filled from the stores, the session and the settings. The
        // product and table lists are queried with a null selection and null arguments.
        PrinterHelper.posSettings = PosSettingsStore.getInstance().getSettings();
        PrinterHelper.posSettingsSecondary = PosSettingsStore.getInstance().getSecondarySettings();
        PrinterHelper.productList = ProductDataSource.getInstance().query(null, null);
        PrinterHelper.tableList = TableDao.INSTANCE.query(null, null);
        PrinterHelper.tenantId = ManagerApp.tenantId;
        PrinterHelper.cashierName = AccountSession.cashierName;
        // Account and password come from the same account object that passed isCorrect() above.
        PrinterHelper.account = AccountSession.account.getAccount();
        PrinterHelper.password = AccountSession.account.getPassword();
        PrinterHelper.rootDir = FileUtils.rootDir;
        PrinterHelper.cacheDir = FileUtils.cacheDir;
        PrinterHelper.appType = AppConfig.appType;
        PrinterHelper.baseUrl = UrlBuilder.baseUrl;
        PrinterHelper.apiUrl = UrlBuilder.apiUrl;

        int pageSize = AppSettings.getPrinterPageSizePosition();

        // A stored position of 0 is mapped to a page size of 8. Any other position is used
        // directly as the page size, so 5 gives 5.
        if (pageSize == 0) {
            PrinterHelper.pageSize = 8;
        } else {
            PrinterHelper.pageSize = pageSize;
        }

        // The speed position indexes the printer_speeds resource array, so it must lie within that
        // array or this throws ArrayIndexOutOfBoundsException.
        String printerSpeedStr = ManagerApp.getAppContext().getResources().getStringArray(ArrayRes.printer_speeds)[AppSettings.getPrinterSpeedPosition()];

        // The entry equal to the localized no_speed_limit string becomes Integer.MAX_VALUE. Every
        // other entry must be a plain integer, so "60" becomes 60; anything else makes parseInt
        // throw NumberFormatException.
        if (ManagerApp.getAppContext().getString(StringRes.no_speed_limit).equals(printerSpeedStr)) {
            PrinterHelper.printSpeedLimit = Integer.MAX_VALUE;
        } else {
            PrinterHelper.printSpeedLimit = Integer.parseInt(printerSpeedStr);
        }

        // Receipt and label printers share one baudrate table and differ only in the stored index.
        // Each index must be in range and each selected entry numeric.
        String[] baudrates = ManagerApp.getAppContext().getResources().getStringArray(ArrayRes.baudrate_values);
        int baudrateId = AppSettings.getBaudrate();
        int labelBaudrateId = AppSettings.getLableBaudrate();
        PrinterHelper.baudrate = Integer.parseInt(baudrates[baudrateId]);
        PrinterHelper.labelBaudrate = Integer.parseInt(baudrates[labelBaudrateId]);

        // The SDK version reported by the device manager is stored with the other flags, for the
        // printer layer to read.
        PrinterHelper.apiVersion = ManagerApp.deviceManager.getSdkVersion();

        String machineModel = FlagUtil.getPlatformModel();
        // The vendor comparison is case-sensitive while the platform model is matched ignoring
        // case, so "RK3288" as the model still matches. notifyDeviceEvent below reads this flag on
        // every call to decide whether to suppress device events.
        PrinterHelper.isRockchipSunmi = AppConfig.vendor.equals("sunmi")
                && ("rk3368".equalsIgnoreCase(machineModel) || "rk3288".equalsIgnoreCase(machineModel));
        // hardwareType values 3 and 1 each get their own flag, while legacyPrinterMode below
        // treats 0 and 4 specially.
        PrinterHelper.isHardwareType3 = AppConfig.hardwareType == 3;
        // && binds tighter than ||, so this is true when any of three parts holds: hardwareType is
        // neither 0 nor 4; printerMode is 0 on hardware not flagged legacy; or the kitchen printer
        // use type is 0. Example: hardwareType 4, printerMode 1 and kitchen use type 2 give false.
        PrinterHelper.legacyPrinterMode = AppConfig.hardwareType != 0 && AppConfig.hardwareType != 4
                || AppConfig.printerMode == 0 && !AppConfig.isLegacyHardware || AppSettings.getKitchenPrinterUseType() == 0;
        PrinterHelper.isLandiErp = AppConfig.isLandi && AppConfig.vendor.equals("landiERP");
        PrinterHelper.isHardwareType1 = AppConfig.hardwareType == 1;

        // Network addresses, serial ports and use types for each printer role are copied as
        // stored, with no validation here.
        PrinterHelper.printerIp = AppSettings.getPrinterIpInfo();
        PrinterHelper.deliveryPrinterIp = AppSettings.getDeliveryPrinterIpInfo();
        PrinterHelper.labelPrinterIp = AppSettings.getLabelPrinterIpInfo();
        PrinterHelper.serialPrinterPort = AppSettings.getSerialPrinterPort();
        PrinterHelper.serialLabelPort = AppSettings.getSerialLabelPrinterPort();
        PrinterHelper.priceLabelPrinterIp = AppSettings.getPriceLabelPrinterIpInfo();
        PrinterHelper.tablePrinterUseType = AppSettings.getTablePrinterUseType();
        // The table printer use type copied here is also read by getDeviceJobEntries when it runs,
        // to decide whether the receipt device takes ReceiptPrinter jobs.
        PrinterHelper.tablePrinterIp = AppSettings.getTablePrinterIpInfo3();

        PrinterHelper.kitchenPrinterIp = AppSettings.getKitchenPrinterIpInfo();
        PrinterHelper.kitchenPrinterIp1 = AppSettings.getKitchenPrinterIpInfo1();
        PrinterHelper.kitchenPrinterIp2 = AppSettings.getKitchenPrinterIpInfo2();
        PrinterHelper.kitchenPrinterIp3 = AppSettings.getKitchenPrinterIpInfo3();
        // Device types for kitchen printer slots 0 to 3 are snapshotted here. The
        // getKitchenPrinterDeviceType callback instead reads the setting live, for any index.
        PrinterHelper.kitchenDeviceType0 = AppSettings.getKitchenPrinterDeviceType(0L);
        PrinterHelper.kitchenDeviceType1 = AppSettings.getKitchenPrinterDeviceType(1L);
        PrinterHelper.kitchenDeviceType2 = AppSettings.getKitchenPrinterDeviceType(2L);
        PrinterHelper.kitchenDeviceType3 = AppSettings.getKitchenPrinterDeviceType(3L);
        // getDeviceJobEntries reads this value when it runs: a kitchen use type of 0 makes the
        // receipt device also take the kitchen order and item jobs.
        PrinterHelper.kitchenPrinterUseType = AppSettings.getKitchenPrinterUseType();


        // Printer type, ports and flags are copied from AppConfig unchanged; printerCodeX is the
        // only value in this block taken from ProductUtil instead.
        PrinterHelper.printerType = AppConfig.printerType;
        PrinterHelper.printerPortA = AppConfig.printerPortA;
        PrinterHelper.printerPortB = AppConfig.printerPortB;
        PrinterHelper.printerPortC = AppConfig.printerPortC;
        PrinterHelper.printerTypeT = AppConfig.printerTypeT;
        PrinterHelper.printerLabelType = AppConfig.printerLabelType;
        PrinterHelper.printerOption = AppConfig.printerOption;
        PrinterHelper.printerFlagT2 = AppConfig.printerFlagT2;
        PrinterHelper.printerCodeX = ProductUtil.getBaseUnit();
        PrinterHelper.printerFlagU = AppConfig.printerFlagU;
        PrinterHelper.printerFlagV = AppConfig.printerFlagV;
        PrinterHelper.printerFlagW = AppConfig.printerFlagW;
        PrinterHelper.printerFlagX = AppConfig.printerFlagX;
        PrinterHelper.printerFlagY = AppConfig.printerFlagY;
        PrinterHelper.printerFlagZ = AppConfig.printerFlagZ;

        // This is the same list object that refreshUsbDevices put into AccountSession, not a copy.
        // Call refreshUsbDevices first so PrinterHelper sees the current devices.
        PrinterHelper.usbDevices = AccountSession.usbDevices;
        PrinterHelper.cashierUid = AccountSession.cashierUid;

        // Per-document options and styles are copied as they are; only the copy count is
        // transformed.
        PrinterHelper.receiptOption = AppConfig.receiptOption;
        PrinterHelper.labelOption = AppConfig.labelOption;
        PrinterHelper.kitchenOption = AppConfig.kitchenOption;
        PrinterHelper.ticketOption = AppConfig.ticketOption;
        // copiesIndex is zero-based, so index 0 prints one copy and index 2 prints three.
        PrinterHelper.printCopies = AppConfig.copiesIndex + 1;
        PrinterHelper.receiptStyle = AppConfig.receiptStyle;
        PrinterHelper.labelStyle = AppConfig.labelStyle;
        PrinterHelper.kitchenStyle = AppConfig.kitchenStyle;
        PrinterHelper.ticketStyle = AppConfig.ticketStyle;
        PrinterHelper.fontStyle = AppConfig.fontStyle;
        PrinterHelper.layoutStyle = AppConfig.layoutStyle;
        PrinterHelper.printLanguage = AppConfig.printLanguage;
        PrinterHelper.storeSettings = AccountSession.storeSettings;
        // Vendor checks from here ignore case, unlike the sunmi check above.
        PrinterHelper.isIMachineAp02 = "iMachineAP02".equalsIgnoreCase(AppConfig.vendor);
        // True for any of six vendor flavors, each compared ignoring case.
        PrinterHelper.isSelfServiceFlavor = "selfRetail".equalsIgnoreCase(AppConfig.vendor) || "abcpSelfRetail".equalsIgnoreCase(AppConfig.vendor)
                || "zspotSelfRetail".equalsIgnoreCase(AppConfig.vendor) || "guoquanSelfRetail".equalsIgnoreCase(AppConfig.vendor)
                || "elc".equalsIgnoreCase(AppConfig.vendor) || "selfhelpH5".equalsIgnoreCase(AppConfig.vendor);
        PrinterHelper.selfServiceMode = AppConfig.selfServiceMode;
        // Devices whose printer is driven through the imin-style path
        PrinterHelper.isIminCompatible = Build.MANUFACTURER.equalsIgnoreCase("neostra")
                || Build.VERSION.SDK_INT >= 30 && AppConfig.vendor.equalsIgnoreCase("kybiopos") || machineModel.equalsIgnoreCase("imin")
                || AppConfig.vendor.equalsIgnoreCase("imin") || AppConfig.vendor.equalsIgnoreCase("yimin")
                || AppConfig.vendor.startsWith("valririoYimin") || AppConfig.isIminFlavor();
        // F700 is matched as a case-sensitive substring, so any model name containing it counts.
        PrinterHelper.isEjtoneDevice = machineModel.contains("F700") || AppConfig.vendor.equalsIgnoreCase("ejtone");
        // Price decimal places are read from ProductUtil at the time of the call.
        PrinterHelper.priceDecimal = ProductUtil.getPriceDecimal();
        PrinterHelper.labelWidth = AppConfig.labelWidth;
        PrinterHelper.labelHeight = AppConfig.labelHeight;
        PrinterHelper.labelGap = AppConfig.labelGap;
        PrinterHelper.labelDensity = AppConfig.labelDensity;
        PrinterHelper.labelSpeed = AppConfig.labelSpeed;
        // Label offsets come from AppSettings, while the rest of the label geometry comes from
        // AppConfig.
        PrinterHelper.labelOffsetX = AppSettings.getLabelOffsetX();
        PrinterHelper.labelOffsetY = AppSettings.getLabelOffsetY();

        // Callbacks are installed only while PrinterHelper.callbacks is still null. Later calls
        // refresh the fields above and return here. The anonymous implementations below, and any
        // local they capture such as machineModel, therefore keep the values from the first
        // successful call.
        if (PrinterHelper.callbacks != null) {
            return;
        }

        // Supplies app-specific behavior to the printer layer: which job classes a printer
        // handles, receipt header and footer text, text conversion and Bluetooth device storage.
        PrinterHelper.callbacks = new PrinterCallbacks() {
            // Chooses job classes by printer category and use type. In category 0, use type 1
            // yields ReceiptPrinter, 2 yields TakeoutPrinter, 3 yields kitchen entries, and any
            // other use type yields an empty list. Categories 1 and 2 yield SelfOrderPrinter for
            // use type 4 and ReceiptLinePrinter otherwise. Any other category gets an empty list,
            // so this never returns null.
            @Override
            @Nullable
            public List<PrintTaskEntry> getJobEntries(int printerCategory, int printerMode, int useType, long delay) {
                List<PrintTaskEntry> list = new ArrayList<>(4);
                if (printerCategory == 0) {
                    // In category 0 the caller's delay is kept only for use type 3. For example,
                    // use type 1 with delay 5000 yields ReceiptPrinter with delay 0.
                    if (useType != 3) {
                        delay = 0L;
                    }
                    if (useType != 1) {
                        if (useType != 2) {
                            if (useType == 3) {
                                // For use type 3, a printerMode other than 1 produces three
                                // kitchen printer classes, and mode 1 produces a single entry.
                                if (printerMode != 1) {
                                    list.add(new PrintTaskEntry(KitchenOrderPrinter.class, delay));
                                    list.add(new PrintTaskEntry(KitchenItemPrinter.class, delay));
                                    list.add(new PrintTaskEntry(KitchenSummaryPrinter.class, delay));
                                } else {
                                    list.add(new PrintTaskEntry(KitchenOrder.class, delay));
                                }
                            }
                        } else {
                            list.add(new PrintTaskEntry(TakeoutPrinter.class, delay));
                        }
                    } else {
                        list.add(new PrintTaskEntry(ReceiptPrinter.class, delay));
                    }
                } else if (printerCategory == 1 || printerCategory == 2) {
                    // The delay passes through unchanged for these categories.
                    if (useType != 4) {
                        list.add(new PrintTaskEntry(ReceiptLinePrinter.class, delay));
                    } else {
                        list.add(new PrintTaskEntry(SelfOrderPrinter.class, delay));
                    }
                }
                return list;
            }

            // Builds footer lines in this order: address (only when requested), telephone, a
            // separator if either was added, then the store's receipt message, or the centered
            // welcome text when that message is null or empty. Example: a user with a telephone
            // but no address and no message gives the telephone lines, one separator and the
            // centered welcome. With no sdkUser the footer holds only the message or the welcome.
            @Override
            public ArrayList<String> getReceiptFooterLines(LinePrinterUtil lineUtil, boolean includeAddress) {
                ArrayList<String> list = new ArrayList<>();
                SdkUser sdkUser = AccountSession.sdkUser;
                if (sdkUser != null) {
                    if (includeAddress) {
                        String address = AddressUtil.format(sdkUser.getAddress());
                        if (address != null && !address.equals("")) {
                            // Label and value are joined with a full-width colon and then wrapped
                            // by splitLines, so one long address can become several lines.
                            list.addAll(lineUtil.splitLines(ManagerApp.getAppContext().getString(StringRes.address) + "\uff1a" + address));
                        }
                    }
                    String tel = sdkUser.getTel();
                    if (tel != null && !tel.equals("")) {
                        list.addAll(lineUtil.splitLines(ManagerApp.getAppContext().getString(StringRes.tel) + "\uff1a" + tel));
                    }
                }
                // The separator follows contact lines only, so a footer without them starts
                // directly with the message.
                if (list.size() > 0) {
                    list.add(lineUtil.getSeparatorLine());
                }
                String welcome = ManagerApp.getAppContext().getString(StringRes.welcome);
                SyncUserOption userOption = AccountSession.userOption;
                String message;
                // A missing user option is treated like an empty message, so the welcome text is
                // used.
                if (userOption == null) {
                    message = "";
                } else {
                    message = userOption.getTicketReceiptMessage();
                }
                if (message != null && !message.equals("")) {
                    list.addAll(lineUtil.splitLines(message));
                } else {
                    list.addAll(lineUtil.centerLines(welcome));
                }
                return list;
            }

            // Centers the company name. Without an sdkUser it still calls centerLines, with an
            // empty string, and returns whatever that yields.
            @Override
            public ArrayList<String> getReceiptHeaderLines(LinePrinterUtil lineUtil) {
                SdkUser sdkUser = AccountSession.sdkUser;
                if (sdkUser != null) {
                    return lineUtil.centerLines(sdkUser.getCompany());
                }
                return lineUtil.centerLines("");
            }

            // Chooses job classes for a concrete device. For a ReceiptPrinterDevice, use type 1
            // gives ReceiptPrinter, 2 gives TakeoutPrinter, 3 gives the two kitchen jobs with the
            // caller's delay, and any other use type gives the general receipt list. Every other
            // device gets the self-order, customer-display or general secondary list, depending on
            // its class. The result is never null.
            @Override
            @Nullable
            public List<PrintTaskEntry> getDeviceJobEntries(PrinterDevice device, long delay, int useType) {
                List<PrintTaskEntry> list = new ArrayList<>(16);
                if (device instanceof ReceiptPrinterDevice) {
                    // As in getJobEntries, only use type 3 keeps the caller's delay. Every entry
                    // in the general list below therefore carries delay 0 unless it is given a
                    // fixed value.
                    if (useType != 3) {
                        delay = 0L;
                    }
                    if (useType != 1) {
                        if (useType != 2) {
                            // This catch-all branch covers use type 0 and every value other than
                            // 1, 2 and 3.
                            if (useType != 3) {
                                list.add(new PrintTaskEntry(ImagePrinter.class, delay));
                                list.add(new PrintTaskEntry(PaymentSummaryPrinter.class, delay));
                                list.add(new PrintTaskEntry(ShiftAccountPrinter.class, delay));
                                list.add(new PrintTaskEntry(ProductSalePrinter.class, delay));
                                list.add(new PrintTaskEntry(PaymentPrinter.class, delay));
                                list.add(new PrintTaskEntry(RequestPrintJob.class, delay));
                                list.add(new PrintTaskEntry(TicketReceiptBase.class, delay));
                                list.add(new PrintTaskEntry(SelectCallback.class, delay));
                                list.add(new PrintTaskEntry(ShiftPrinter.class, delay));
                                list.add(new PrintTaskEntry(CashierPrinter.class, delay));
                                list.add(new PrintTaskEntry(ProductLabelPrinter.class, delay));
                                list.add(new PrintTaskEntry(ReportPrinter.class, delay));
                                list.add(new PrintTaskEntry(CouponPrinter.class, delay));
                                list.add(new PrintTaskEntry(DiscardPrintTask.class, delay));
                                list.add(new PrintTaskEntry(TableCheckPrinter.class, delay));
                                list.add(new PrintTaskEntry(SettlePrinter.class, delay));
                                list.add(new PrintTaskEntry(ExpensePrinter.class, delay));
                                list.add(new PrintTaskEntry(RefundPrinter.class, delay));
                                list.add(new PrintTaskEntry(PrepaidPrinter.class, delay));
                                list.add(new PrintTaskEntry(GoodsReceivePrinter.class, delay));
                                list.add(new PrintTaskEntry(AccountStatementPrinter.class, delay));
                                list.add(new PrintTaskEntry(StockInPrinter.class, delay));
                                list.add(new PrintTaskEntry(SaleReturnPrinter.class, delay));
                                list.add(new PrintTaskEntry(SpecialPrinter.class, delay));
                                list.add(new PrintTaskEntry(ReturnPrinter.class, delay));
                                list.add(new PrintTaskEntry(TicketPrinter.class, delay));
                                list.add(new PrintTaskEntry(ProduceReceiptPrinter.class, delay));
                                list.add(new PrintTaskEntry(BillPrinter.class, delay));
                                list.add(new PrintTaskEntry(BarcodePrinter.class, delay));
                                list.add(new PrintTaskEntry(PrinterStatusPrinter.class, delay));
                                list.add(new PrintTaskEntry(DiscountPrinter.class, delay));
                                list.add(new PrintTaskEntry(VoucherPrinter.class, delay));
                                list.add(new PrintTaskEntry(TableStatePrinter.class, delay));
                                list.add(new PrintTaskEntry(TicketLabelPrinter.class, delay));
                                list.add(new PrintTaskEntry(GiftCardPrinter.class, delay));
                                list.add(new PrintTaskEntry(CashierShiftPrinter.class, delay));
                                list.add(new PrintTaskEntry(StockOutPrinter.class, delay));
                                list.add(new PrintTaskEntry(ProductStatusPrinter.class, delay));
                                list.add(new PrintTaskEntry(MemberPrinter.class, delay));
                                list.add(new PrintTaskEntry(StockCheckPrinter.class, delay));
                                list.add(new PrintTaskEntry(PointsExchangePrinter.class, delay));
                                list.add(new PrintTaskEntry(ScalePrinter.class, delay));
                                list.add(new PrintTaskEntry(InventoryPrinter.class, delay));
                                list.add(new PrintTaskEntry(KitchenReturnPrinter.class, delay));
                                list.add(new PrintTaskEntry(UpgradeManager.class, delay));
                                list.add(new PrintTaskEntry(PurchaseOrderPrinter.class, delay));
                                list.add(new PrintTaskEntry(DeliveryNotePrinter.class, delay));
                                list.add(new PrintTaskEntry(CategoryStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(ProductStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(PaymentStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(CashierStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(SummaryStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(SaleStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(AppointmentTicketPrinter.class, delay));
                                list.add(new PrintTaskEntry(PromotionStatisticsJob.class, delay));
                                list.add(new PrintTaskEntry(LabelPrinter.class, delay));
                                list.add(new PrintTaskEntry(CashDrawerPrinter.class, delay));
                                list.add(new PrintTaskEntry(DepositPrinter.class, delay));
                                list.add(new PrintTaskEntry(DeviceStatusPrinter.class, delay));
                                list.add(new PrintTaskEntry(TicketAdPrinter.class, delay));
                                list.add(new PrintTaskEntry(CashierSummaryPrinter.class, delay));
                                list.add(new PrintTaskEntry(CommentChangeJob.class, delay));
                                list.add(new PrintTaskEntry(DeliveryTimeChangeJob.class, delay));
                                list.add(new PrintTaskEntry(CookingReminderJob.class, delay));
                                list.add(new PrintTaskEntry(WaimaiManualAcceptJob.class, delay));
                                // These three entries pass 0 directly rather than the delay
                                // variable.
                                list.add(new PrintTaskEntry(ProductSaleReportPrinter.class, 0L));
                                list.add(new PrintTaskEntry(TicketPrintJob.class, 0L));
                                list.add(new PrintTaskEntry(BluetoothTicketJob.class, 0L));
                                // The table printer use type is read when this runs, as set by the
                                // last initConfig. At 0 the receipt device also takes
                                // ReceiptPrinter jobs.
                                if (PrinterHelper.tablePrinterUseType == 0) {
                                    list.add(new PrintTaskEntry(ReceiptPrinter.class, delay));
                                }
                                // At kitchen use type 0 the receipt device also takes the kitchen
                                // order and item jobs. Each gets a fixed delay of 10000,
                                // regardless of the caller's delay.
                                if (PrinterHelper.kitchenPrinterUseType == 0) {
                                    list.add(new PrintTaskEntry(KitchenOrderPrinter.class, 10000L));
                                    list.add(new PrintTaskEntry(KitchenItemPrinter.class, 10000L));
                                }
                            } else {
                                list.add(new PrintTaskEntry(KitchenOrderPrinter.class, delay));
                                list.add(new PrintTaskEntry(KitchenItemPrinter.class, delay));
                            }
                        } else {
                            list.add(new PrintTaskEntry(TakeoutPrinter.class, delay));
                        }
                    } else {
                        list.add(new PrintTaskEntry(ReceiptPrinter.class, delay));
                    }
                } else {
                    if (delay == 3L) {
                        delay = 0L;
                    }
                    // A SelfOrderDevice or a CustomerDisplayDevice gets a single job class. Any
                    // other non-receipt device gets the 17 classes listed below, which include
                    // SelfOrderPrinter and CustomerDisplayPrinter as well.
                    if (device instanceof SelfOrderDevice) {
                        list.add(new PrintTaskEntry(SelfOrderPrinter.class, delay));
                    } else if (device instanceof CustomerDisplayDevice) {
                        list.add(new PrintTaskEntry(CustomerDisplayPrinter.class, delay));
                    } else {
                        list.add(new PrintTaskEntry(ReceiptFooterPrinter.class, delay));
                        list.add(new PrintTaskEntry(PaymentSlipPrinter.class, delay));
                        list.add(new PrintTaskEntry(ReceiptLinePrinter.class, delay));
                        list.add(new PrintTaskEntry(CustomerDisplayPrinter.class, delay));
                        list.add(new PrintTaskEntry(ShiftReportPrinter.class, delay));
                        list.add(new PrintTaskEntry(MemberStatisticsPrinter.class, delay));
                        list.add(new PrintTaskEntry(ReturnOrderPrinter.class, delay));
                        list.add(new PrintTaskEntry(SelfOrderPrinter.class, delay));
                        list.add(new PrintTaskEntry(MemberCardPrinter.class, delay));
                        list.add(new PrintTaskEntry(TransferPrinter.class, delay));
                        list.add(new PrintTaskEntry(RfidLabelJob.class, delay));
                        list.add(new PrintTaskEntry(OrderNotePrinter.class, delay));
                        list.add(new PrintTaskEntry(SpecialOrderPrinter.class, delay));
                        list.add(new PrintTaskEntry(SaleBillPrinter.class, delay));
                        // A label printer takes the label jobs too
                        list.add(new PrintTaskEntry(LabelPrinter.class, delay));
                        list.add(new PrintTaskEntry(ProductLabelPrinter.class, delay));
                        list.add(new PrintTaskEntry(TicketLabelPrinter.class, delay));
                    }
                }
                return list;
            }

            // Text conversion is delegated to StringUtil.convert.
            @Override
            public String convertText(String text) {
                return StringUtil.convert(text);
            }

            @Override
            public void saveBleDevice(BleDeviceExt device) {
                BleDeviceDao.INSTANCE.save(device);
            }

            // The uid and the flag are bound as string arguments to the two placeholders, with the
            // boolean written as "1" or "0". For example, targetUid 42 with isVersion3 true binds
            // ["42", "1"].
            @Override
            public ArrayList<BleDeviceExt> queryBleDevices(long targetUid, boolean isVersion3) {
                return BleDeviceDao.INSTANCE.query("targetUid=? AND isVersion3=?", new String[]{"" + targetUid, isVersion3 ? "1" : "0"});
            }

            // Unlike the kitchenDeviceType fields, this reads the current setting on each call, so
            // a change applies without a new initConfig.
            @Override
            public int getKitchenPrinterDeviceType(long index) {
                return AppSettings.getKitchenPrinterDeviceType(index);
            }
        };
        // Bridges printer-layer storage needs to the app's job queue, cloud printer store, USB key
        // helper and status bus. Every method except getSerialPorts is a direct delegation.
        PrinterCallbacks.printerStore = new AbstractPrinter() {
            @Override
            public List<String> getSerialPorts() {
                ArrayList<String> list = new ArrayList<>(4);
                if ("SUNMI".equals(Build.BRAND)) {
                    String model = Build.MODEL;
                    if (model != null && model.contains("D3")) {
                        list.add("/dev/ttyHS1");
                    }
                }
                return list;
            }

            @Override
            public void clearJobs() {
                PrintJobQueue.getInstance().clear();
            }

            // Jobs are saved, queried, deleted and cleared through the single PrintJobQueue
            // instance, so all job persistence from the printer layer shares one store.
            @Override
            public void saveJob(SdkPrinterJob job) {
                PrintJobQueue.getInstance().save(job);
            }

            // Cloud printers are saved and queried through the single CloudPrinterStore instance,
            // passing selection and arguments straight through.
            @Override
            public void saveCloudPrinter(SdkCloudPrinter printer) {
                CloudPrinterStore.getInstance().save(printer);
            }

            @Override
            public String getUsbDeviceKey(UsbDevice device) {
                return UsbUtil.getDeviceKey(device);
            }

            // Status updates go to PrinterStatusBus rather than the general event bus used by
            // eventHandler.
            @Override
            public void postPrinterStatus(PrinterStatusInfo statusInfo) {
                PrinterStatusBus.getInstance().post(statusInfo);
            }

            @Override
            public void deleteJob(SdkPrinterJob job) {
                PrintJobQueue.getInstance().delete(job);
            }

            @Override
            public ArrayList<SdkCloudPrinter> queryCloudPrinters(String selection, String[] selectionArgs) {
                return CloudPrinterStore.getInstance().query(selection, selectionArgs);
            }

            @Override
            public List<SdkPrinterJob> queryJobs(String selection, String[] selectionArgs) {
                return PrintJobQueue.getInstance().query(selection, selectionArgs);
            }
        };
        // Event and UI hooks for the printer layer. Most of them build an event object and post it
        // on the shared BusProvider bus.
        PrinterCallbacks.eventHandler = new DeviceEventHandler() {
            // Wraps the type, uid and integer value in a SettingEvent and posts it.
            @Override
            public void postSettingEvent(int type, long uid, int value) {
                SettingEvent event = new SettingEvent();
                event.setType(type);
                event.setUid(uid);
                event.setValueInt(value);
                BusProvider.getInstance().post(event);
            }

            // The elc and selfhelpH5 vendors get a 700 by 400 image size, and every other vendor
            // gets 300 by 300. The vendor is read on each call.
            @Override
            public Point getImageSize() {
                int width;
                int height;
                if (!"elc".equalsIgnoreCase(AppConfig.vendor) && !"selfhelpH5".equalsIgnoreCase(AppConfig.vendor)) {
                    width = 300;
                    height = 300;
                } else {
                    width = 700;
                    height = 400;
                }
                return new Point(width, height);
            }

            @Override
            public void postInitEvent() {
                // Posts an InitEvent whose type is always 0.
                InitEvent event = new InitEvent();
                event.setType(0);
                BusProvider.getInstance().post(event);
            }

            // When isRockchipSunmi is set, the event is dropped and false is returned. Otherwise a
            // DeviceEvent carrying the device's name, index, display name, message and type is
            // recorded in the session, then posted, and true is returned. Its device field is
            // always set to 0.
            @Override
            public boolean notifyDeviceEvent(PrinterDevice device, int type, String msg) {
                if (PrinterHelper.isRockchipSunmi) {
                    return false;
                }
                DeviceEvent event = new DeviceEvent();
                event.setDevice(0);
                event.setDeviceName(device.getDeviceName());
                event.setType(type);
                event.setIndex(device.getIndex());
                event.setMsg(msg);
                event.setShowName(device.getShowName());
                AccountSession.recordDeviceEvent(event);
                // Calls this handler's own post method, which forwards to the bus.
                post(event);
                return true;
            }

            @Override
            public void postToastEvent(int first, int second) {
                ToastEvent event = new ToastEvent(1);
                event.setData1("" + second);
                event.setData2("" + first);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void postPrinterEvent() {
                // Posts whatever ShiftPrinter.create() returns as the event object.
                BusProvider.getInstance().post(ShiftPrinter.create());
            }

            // machineModel is the value captured when the callbacks were first installed, while
            // the vendor is read from AppConfig on each call. HT326 matches ignoring case;
            // HcdPosCashBox must match exactly.
            @Override
            public boolean isCashBoxDevice() {
                return machineModel.equalsIgnoreCase("HT326") || AppConfig.vendor.equals("HcdPosCashBox");
            }

            @Override
            public void post(Object event) {
                BusProvider.getInstance().post(event);
            }

            // Lets printer code run work through the app's shared MainThreadExecutor.
            @Override
            public void runOnMainThread(Runnable runnable) {
                MainThreadExecutor.getInstance().execute(runnable);
            }

            // A plain message toast is posted as a ToastEvent built from the string, unlike
            // postToastEvent, which uses the integer constructor and two data fields.
            @Override
            public void showToast(String msg) {
                BusProvider.getInstance().post(new ToastEvent(msg));
            }
        };
        // File checks go to FileUtils and bitmap saving to ImageFileUtil; saveBitmap lets an
        // IOException reach the caller.
        PrinterCallbacks.fileHandler = new DeviceFileHandler() {
            @Override
            public boolean fileExists(String path) {
                return FileUtils.exists(path);
            }

            @Override
            public void saveBitmap(Bitmap bitmap, String path) throws IOException {
                ImageFileUtil.saveBitmap(bitmap, path);
            }
        };
        // A new RasterEncoder is created on each call, so no encoder instance is shared between
        // conversions. processBitmap and toPrinterBytes are declared non-null.
        PrinterCallbacks.imageProcessor = new ImageProcessor() {
            @Override
            @NonNull
            public byte[] toPrinterBytes(Bitmap bitmap, int width, String mode) {
                return new RasterEncoder().encode(bitmap, width, mode);
            }

            // Loading at a requested width and height is delegated to ImageFileUtil.
            @Override
            public Bitmap loadBitmap(String path, int width, int height) {
                return ImageFileUtil.loadBitmap(path, width, height);
            }

            @Override
            @NonNull
            public Bitmap processBitmap(Bitmap bitmap) {
                return BitmapProcessor.process(bitmap);
            }
        };
        // Logging hooks: normal logs and errors both go to SdkLogger, errors through logImportant.
        // debug goes to Logger, and record and recordDeviceInfo go to AppDiagnostics.
        PrinterCallbacks.logger = new DeviceLogger() {
            @Override
            public void log(Object... args) {
                SdkLogger.getInstance().log(args);
            }

            @Override
            public void logError(Object... args) {
                SdkLogger.getInstance().logImportant(args);
            }

            @Override
            public void debug(Object... args) {
                Logger.debug(args);
            }

            @Override
            public void record(String msg) {
                AppDiagnostics.record(msg);
            }

            @Override
            public void recordDeviceInfo() {
                AppDiagnostics.recordDeviceInfo(FlagUtil.getDeviceDescription());
            }

            // Reports a fixed event id with no extra data. reportEventValue uses a separate fixed
            // id and passes the integer along.
            @Override
            public void reportEvent() {
                EventReporter.getInstance().report(11000013L, null);
            }

            @Override
            public void reportEventValue(int value) {
                EventReporter.getInstance().reportValue(11000014L, value, null);
            }
        };
        // Barcode and QR hooks. Only encodeQrCode builds an encoder per call and handles an
        // exception; the other methods call static QuickEANEncoder and QuickQRcodeEncoder methods
        // directly.
        PrinterCallbacks.barcodeEncoder = new BarcodeEncoder() {
            @Override
            public Bitmap encodeQrCode(String content, int size) {
                // Uses error correction level L. A WriterException is printed and turned into a
                // null bitmap, so callers must handle null.
                try {
                    return new QRCodeEncoder(content, size, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).a();
                } catch (WriterException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // EAN methods pass the content straight to QuickEANEncoder. The variants differ only
            // in whether they pass sizes, a text flag and a paint.
            @Override
            public Bitmap encodeEan(String content) {
                return QuickEANEncoder.a(content);
            }

            @Override
            public Bitmap encodeEanWithSize(String content, int width, int height) {
                return QuickEANEncoder.b(content, width, height);
            }

            @Override
            public Bitmap encodeEanWithText(String content, int width, int height, boolean showText, TextPaint paint) {
                return QuickEANEncoder.c(content, width, height, showText, paint);
            }

            @Override
            public Bitmap quickEncodeQrCode(String content, int size) {
                return QuickQRcodeEncoder.b(content, size);
            }

            // The QR width and height come from QuickQRcodeEncoder, not from the size given to
            // either QR encoding method.
            @Override
            public int getQrCodeWidth() {
                return QuickQRcodeEncoder.c();
            }

            @Override
            public int getQrCodeHeight() {
                return QuickQRcodeEncoder.d();
            }

            @Override
            public boolean isValidEan(String content) {
                return QuickEANEncoder.f(content);
            }
        };
    }
}
