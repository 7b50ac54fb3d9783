package bluetooth;

/**
 * Stand-in for the Bluetooth printer SDK's connection settings.
 */
public class PrinterConfig {
    public int density = 8;
    public int speed = 4;
}
