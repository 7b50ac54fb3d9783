package display;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TCP customer display: a listener on 127.0.0.1. Each connection brings one frame
 * (a four-byte length, high byte first, then that many bytes of UTF-8 JSON), which is recorded in
 * events and answered "success" with writeUTF. A run sets refuseNext to have the next frames
 * answered "busy", as a display that could not show them. leftOpen counts the connections the
 * client had not closed a second after their answer.
 */
public class ClientDisplayServer {
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public volatile int refuseNext;
    public volatile int leftOpen;
    private final ServerSocket server;

    /** Listens on the port, 0 for any free one. */
    public ClientDisplayServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                events.add(new String(frame, StandardCharsets.UTF_8));
                String answer = "success";
                if (refuseNext > 0) {
                    refuseNext--;
                    answer = "busy";
                }
                new DataOutputStream(socket.getOutputStream()).writeUTF(answer);
                socket.setSoTimeout(1000);
                try {
                    in.read();
                } catch (SocketTimeoutException e) {
                    leftOpen++;
                }
            } catch (IOException e) {
                // a closed listener ends the loop; a broken connection is the client's to retry
            }
        }
    }
}
