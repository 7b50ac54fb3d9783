package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter;

/**
 * A kind of print job the printers are told to take.
 */
public abstract class ProductLabelPrinter extends BaseReceiptPrinter {
}
