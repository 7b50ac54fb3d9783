package app.printer.setup;

/**
 * Device-wide display facts: the currency symbol prices are shown with, under both names.
 */
public class DeviceUtil {
    public static final String currencySymbol = "¥";
    public static final String symbol = currencySymbol;
}
