package app.printer.setup;

import java.util.ArrayList;
import java.util.List;

/**
 * The printers configured on this till and the jobs sent to them.
 */
public class PrinterHelper {
    public static final PrinterHelper instance = new PrinterHelper();
    /** The same helper, under the name the sell screen reads. */
    public static final PrinterHelper manager = instance;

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
}
