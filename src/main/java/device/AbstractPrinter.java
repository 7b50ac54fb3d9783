package device;

import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.oject.PrinterStatusInfo;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for a printer backend: local and cloud printers, job submission and lookup, USB device
 * description, and status handling. Implementations must release resources in clearJobs().
 */
public abstract class AbstractPrinter {
    public abstract void clearJobs();

    public abstract void saveCloudPrinter(SdkCloudPrinter cloudPrinter);

    public abstract void saveJob(SdkPrinterJob job);

    public abstract void deleteJob(SdkPrinterJob job);

    public abstract List<String> getSerialPorts();

    public abstract List<SdkPrinterJob> queryJobs(String selection, String[] selectionArgs);

    public abstract ArrayList<SdkCloudPrinter> queryCloudPrinters(String selection, String[] selectionArgs);

    public abstract String getUsbDeviceKey(UsbDevice device);

    public abstract void postPrinterStatus(PrinterStatusInfo status);
}
