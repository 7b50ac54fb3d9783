/*
 * Base of every print job: a subclass builds its lines in toPrintStrings and usually stores the
 * device, and a LinePrinterUtil built on it, in printer and printUtil, which its helper methods
 * then read. The public fields carry job data for whoever queues the job.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import cn.valririo.www.app.ManagerApp;

/**
 * A print job: it lays its content out as lines for the device it is printed on.
 */
public abstract class BaseReceiptPrinter {
    protected PrinterDevice printer;
    protected LinePrinterUtil printUtil;
    /** The job's id, reported with its print events. */
    public long uid = System.nanoTime();
    /** How many copies the job stands for. */
    public int cnt = 1;
    /** Data the device hands back with the print event. */
    public String extraData = "";
    /** Characters on a line of the device printing the job; the device sets it before toPrintStrings. */
    public int maxLineLen = 48;

    /**
     * Called on the printing thread before toPrintStrings, to load what the job needs.
     */
    public void prepare() {
    }

    public abstract List<String> toPrintStrings(PrinterDevice printer);

    protected String getResourceString(int resId) {
        return ManagerApp.getAppContext().getString(resId);
    }

    /**
     * formatArgs fill the resource's format specifiers, as Context.getString does.
     */
    protected String getResourceString(int resId, Object... formatArgs) {
        return ManagerApp.getAppContext().getString(resId, formatArgs);
    }
}
