package cn.valririo.www.hardware.printer.oject;

/**
 * A kind of print job the printers are told to take.
 */
public abstract class SelectCallback extends BaseReceiptPrinter {
}
