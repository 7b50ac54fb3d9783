/*
 * Forwards printer status updates to the shared event bus from BusProvider, so every subscriber
 * for PrinterStatusInfo receives them.
 */
package dao;

import cn.valririo.www.hardware.printer.oject.PrinterStatusInfo;
import cn.valririo.www.otto.BusProvider;

/**
 * Announces printers' states on the app's bus.
 */
public class PrinterStatusBus {
    private static final PrinterStatusBus instance = new PrinterStatusBus();

    public static PrinterStatusBus getInstance() {
        return instance;
    }

    public void post(PrinterStatusInfo statusInfo) {
        BusProvider.getInstance().post(statusInfo);
    }
}
