package device;

import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.oject.PrinterStatus;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for a printer backend: local and cloud printers, job submission and lookup, USB device
 * description, and status handling. Implementations must release resources in release().
 */
public abstract class AbstractPrinter {
    public abstract void release();

    public abstract void addCloudPrinter(SdkCloudPrinter cloudPrinter);

    public abstract void print(SdkPrinterJob job);

    public abstract void cancelJob(SdkPrinterJob job);

    public abstract List<String> listPrinterNames();

    public abstract List<SdkPrinterJob> findPrintJobs(String status, String[] printerUuids);

    public abstract ArrayList<SdkCloudPrinter> findCloudPrinters(String productDesc, String[] paramType);

    public abstract String describeUsbDevice(UsbDevice device);

    public abstract void handleStatus(PrinterStatus status);
}
