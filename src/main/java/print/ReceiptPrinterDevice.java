/*
 * Opens a new TCP socket to the printer each time an output stream is needed and drops it when the
 * device closes. The address serves both as the shown device name and as the target parsed in
 * createOutputStream.
 */
package print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.print.job.PrinterDevice;

/**
 * A receipt printer on the network, reached at "host" or "host:port" (port 9100 by default).
 */
public class ReceiptPrinterDevice extends PrinterDevice {
    private final String address;
    private Socket socket;

    public ReceiptPrinterDevice(String address, int useType, long index, String showName) {
        this.address = address;
        this.useType = useType;
        this.printerIndex = index;
        this.showName = showName;
        this.deviceName = address;
    }

    @Override
    public String getName() {
        return "网络打印机 " + address;
    }

    @Override
    protected OutputStream createOutputStream() throws IOException {
        String host = address;
        int port = 9100;
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        socket = new Socket();
        // The connect waits at most 3000 ms, then throws.
        socket.connect(new InetSocketAddress(host, port), 3000);
        return socket.getOutputStream();
    }

    @Override
    public void close() {
        super.close();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        // Cleared even if closing failed, so the next createOutputStream starts with a new socket.
        socket = null;
    }
}
