package app.printer.setup;

import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;

/**
 * The printers configured on this till and the jobs sent to them.
 */
public class PrinterHelper {
    public static final PrinterHelper instance = new PrinterHelper();
    /** The same helper, under the name the sell screen reads. */
    public static final PrinterHelper manager = instance;

    /** Copies of an appointment slip. */
    public static int appointmentPrintTimes = 1;

    /** The configured printer devices. */
    final List<Object> devices = new ArrayList<>();

    /**
     * Whether a device of the type is configured (uid 0: any cloud printer).
     */
    public boolean hasPrinter(Class<?> deviceType, long uid) {
        for (Object device : devices) {
            if (deviceType.isInstance(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A receipt's header: the store's name, centred.
     */
    public List<String> getHeaderLines(LinePrinterUtil printUtil) {
        return printUtil.centerLines(AmountConfig.sdkUser.getCompany());
    }
}
