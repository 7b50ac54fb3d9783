package viewconfig;

/**
 * The text printer settings a view event carries to ViewEventListener.
 */
public class TxtPrinterConfig {
}
