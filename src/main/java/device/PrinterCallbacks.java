package device;

import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import cn.valririo.www.mo.BleDeviceExt;
import print.PrintTaskEntry;

/**
 * What the printing code asks the app: which jobs each printer takes, the receipt's header and
 * footer, and (static) the app's stores and services that PrinterBootstrap installs.
 */
public abstract class PrinterCallbacks {
    public static AbstractPrinter printerStore;
    public static DeviceEventHandler eventHandler;
    public static DeviceFileHandler fileHandler;
    public static ImageProcessor imageProcessor;
    public static DeviceLogger logger;
    public static BarcodeEncoder barcodeEncoder;

    public abstract List<PrintTaskEntry> getJobEntries(int printerCategory, int printerMode, int useType, long delay);

    public abstract ArrayList<String> getReceiptFooterLines(LinePrinterUtil lineUtil, boolean includeAddress);

    public abstract ArrayList<String> getReceiptHeaderLines(LinePrinterUtil lineUtil);

    public abstract List<PrintTaskEntry> getDeviceJobEntries(PrinterDevice device, long delay, int useType);

    public abstract String convertText(String text);

    public abstract void saveBleDevice(BleDeviceExt device);

    public abstract ArrayList<BleDeviceExt> queryBleDevices(long targetUid, boolean isVersion3);

    public abstract int getKitchenPrinterDeviceType(long index);
}
