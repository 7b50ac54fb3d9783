package cn.valririo.www.hardware.printer.oject;

import app.print.job.PrinterDevice;

/**
 * A label printer device.
 */
public abstract class LabelPrinterDevice extends PrinterDevice {
    /** The label's height in dots. */
    protected int labelHeight;
}
