package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Stand-in for a network receipt printer (a device): listens on 127.0.0.1 and keeps every byte it
 * is sent, so a run can read what was printed. Its address is what the printer setting holds.
 */
public class NetPrinterServer {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public NetPrinterServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> read(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the till closed the link
        }
    }

    /** "127.0.0.1:port", the printer's address. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Everything printed so far, decoded as the printer does (GBK). */
    public String text() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GBK"));
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
