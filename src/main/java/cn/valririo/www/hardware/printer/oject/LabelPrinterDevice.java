package cn.valririo.www.hardware.printer.oject;

/**
 * A label printer device.
 */
public class LabelPrinterDevice {
}
