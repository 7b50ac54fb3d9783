/*
 * Drives a network label printer through an inner ReceiptPrinterDevice that owns the socket. This
 * device only borrows that link's output stream, and close shuts the label side before the link.
 */
package print;

import java.io.IOException;
import java.io.OutputStream;

import cn.valririo.www.hardware.printer.oject.LabelPrinterDevice;

/**
 * A label printer on the network, reached as the receipt printers are ("host" or "host:port").
 */
public class NetLabelPrinterDevice extends LabelPrinterDevice {
    private final ReceiptPrinterDevice link;

    public NetLabelPrinterDevice(String address) {
        this.link = new ReceiptPrinterDevice(address, 0, 0, "标签打印机");
        this.showName = "标签打印机";
        this.deviceName = address;
    }

    @Override
    public String getName() {
        return "网络标签打印机 " + deviceName;
    }

    @Override
    protected OutputStream createOutputStream() throws IOException {
        return link.createOutputStream();
    }

    @Override
    public void close() {
        super.close();
        // Closing the link is what releases the socket opened by createOutputStream.
        link.close();
    }
}
