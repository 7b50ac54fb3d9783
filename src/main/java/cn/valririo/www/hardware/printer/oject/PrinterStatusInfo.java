/*
 * Immutable pair of a printer's name and its status code, both fixed at construction and only read
 * afterwards.
 */
package cn.valririo.www.hardware.printer.oject;

/**
 * A printer's reported state: which printer and its status code (0 ready).
 */
public class PrinterStatusInfo {
    private final String printerName;
    private final int status;

    public PrinterStatusInfo(String printerName, int status) {
        this.printerName = printerName;
        this.status = status;
    }

    public String getPrinterName() {
        return printerName;
    }

    public int getStatus() {
        return status;
    }
}
