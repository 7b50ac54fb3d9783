/*
 * Fixed device facts: the currency symbol for prices, and two scanner checks that always answer
 * false.
 */
package app.printer.setup;

/**
 * Device-wide display facts: the currency symbol prices are shown with.
 */
public class DeviceUtil {
    /**
     * A compile-time constant, inlined into the classes that use it, so changing it needs them
     * rebuilt too.
     */
    public static final String currencySymbol = "¥";

    /** Whether the till has a scan head of its own; the tills here scan with a camera or a gun. */
    public static boolean hasBuiltInScanner() {
        return false;
    }

    /** Whether codes come from a separate scanner page instead of the camera. */
    public static boolean useOutScanner() {
        return false;
    }
}
