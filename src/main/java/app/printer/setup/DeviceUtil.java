package app.printer.setup;

/**
 * Device-wide display settings.
 */
public class DeviceUtil {
    /** The currency sign the customer displays put before amounts. */
    public static String currencySymbol = "¥";
}
