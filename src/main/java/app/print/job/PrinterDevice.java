package app.print.job;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter;
import cn.valririo.www.otto.PrintEvent;
import device.DeviceContext;

/**
 * A printer the till prints jobs on. A job's lines are written as text (GBK) to the stream the
 * device opens; the ESC/POS style codes below go inside the lines.
 */
public abstract class PrinterDevice {
    /** Ends a line; newLine and newline are the same value. */
    public final String lineEnd = "\n";
    public final String newLine = lineEnd;
    public final String newline = lineEnd;
    /** Double width and height, double height, and back to normal (ESC/POS GS !). */
    public final String bigFontPrefix = "\u001d!\u0011";
    public final String middleFontPrefix = "\u001d!\u0001";
    public final String styleEnd = "\u001d!\u0000";
    /** Characters on one line: 48 on 80 mm paper, 32 on 58 mm. */
    public int paperWidth = 48;
    /** 1 receipt, 2 takeout, 3 kitchen, 4 self order; other values print every general job. */
    public int useType;
    public int printerType;
    public long printerIndex;
    protected String deviceName = "";
    protected String showName = "";
    protected LinePrinterUtil printUtil;
    protected BaseReceiptPrinter currentJob;
    /** The last print event this device posted. */
    protected PrintEvent printEvent;
    private OutputStream output;

    public abstract String getName();

    public String getDeviceName() {
        return deviceName;
    }

    public String getShowName() {
        return showName;
    }

    public long getIndex() {
        return printerIndex;
    }

    /**
     * Opens the link to the printer; true when it is up.
     */
    public boolean connect() {
        try {
            output = createOutputStream();
            return true;
        } catch (IOException e) {
            notifyStatus(4);
            return false;
        }
    }

    public boolean isInitialized() {
        return output != null;
    }

    protected abstract OutputStream createOutputStream() throws IOException;

    public void reset() {
        output = null;
    }

    /** 0 when the printer can print. */
    public int getPrinterStatus() {
        return isInitialized() ? 0 : 4;
    }

    /**
     * Prints the job's lines; false when the printer could not be reached.
     */
    public boolean print(BaseReceiptPrinter job) {
        if (!isInitialized() && !connect()) {
            reportStep(job, 4);
            return false;
        }
        job.prepare();
        job.maxLineLen = paperWidth;
        List<String> strings = job.toPrintStrings(this);
        if (strings == null || strings.isEmpty()) {
            return true;
        }
        writeLines(strings, 0, true);
        reportStep(job, 3);
        return finishPrint();
    }

    /**
     * Writes the lines from index from on; flush sends them at once.
     */
    public void writeLines(List<String> lines, int from, boolean flush) {
        try {
            for (int i = from; i < lines.size(); i++) {
                output.write(lines.get(i).getBytes(Charset.forName("GBK")));
            }
            if (flush) {
                output.flush();
            }
        } catch (IOException e) {
            reset();
            throw new PrinterException(e.getMessage());
        }
    }

    public boolean finishPrint() {
        return true;
    }

    public void close() {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
            // the link is going away anyway
        }
        output = null;
    }

    /**
     * Posts the job's progress (1 started, 2 sent, 3 printed, 4 failed); the job becomes the
     * device's current one.
     */
    protected void reportStep(BaseReceiptPrinter job, int step) {
        currentJob = job;
        PrintEvent event = new PrintEvent();
        event.uid = job.uid;
        event.clazz = job.getClass();
        event.qty = job.cnt;
        event.status = step;
        printEvent = event;
        DeviceContext.eventBus.post(event);
    }

    /**
     * Reports the printer's own state (3 cancelled, 4 unreachable) as a device event.
     */
    protected void notifyStatus(int status) {
        DeviceContext.notifyDeviceEvent(this, status, getName());
    }

    public void start() {
    }

    public void stop() {
        close();
    }

    public static class PrinterException extends RuntimeException {
        public PrinterException(String message) {
            super(message);
        }
    }
}
