/*
 * Sends queued display events to a remote display over TCP, opening one connection per event.
 * Producers call the static offerClientDisplayEvent, which adds to a shared static queue. start()
 * checks the address read from AppSettings, replaces the queue, parses the port (default 9602) and
 * launches a daemon thread running run(). For each event, run() connects, writes a four-byte
 * length prefix and the event as UTF-8 JSON, then waits for a readUTF acknowledgement equal to
 * "success". stop() nulls the queue and clears running, then closes the current socket.
 */
package device;

import android.content.Context;
import android.os.SystemClock;

import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.SystemUtil;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.settings.AppSettings;
import log.Logger;

public class ClientDisplayClient implements Lifecycle, Runnable {
    /**
     * Static, so each construction overwrites it for every instance; start() refuses to launch
     * when it is null, empty or not a valid address.
     */
    public static String socketDomain;

    private volatile boolean running;
    private final Gson gson;
    /**
     * Shared by all instances and producers; it is null after stop(), and start() swaps in a new
     * queue, which drops anything offered earlier.
     */
    private static Queue<ClientDisplayEvent> clientDisplayEvents = new ConcurrentLinkedQueue<>();

    private Context context;
    private OutputStream out = null;
    private InputStream in = null;
    private int socketPort;
    private DataInputStream dataInputStream = null;
    private Socket socket;

    public static void offerClientDisplayEvent(ClientDisplayEvent event) {
        Logger.info("TTTTTTTT offerClientDisplayEvent");
        // Offers made after stop() are dropped silently, because stop() leaves the queue null.
        if (clientDisplayEvents != null) {
            clientDisplayEvents.offer(event);
        }
    }

    public ClientDisplayClient(Context context) {
        gson = JsonUtil.getGson();
        this.running = true;
        this.context = context;
        socketDomain = AppSettings.getDisplayerIpInfo();
    }

    /**
     * 返回反馈数据
     *
     * @throws Exception
     */
    private void readAckData() throws Exception {
        Logger.info("readAckData start");
        // readUTF expects a two-byte length and then modified UTF-8, and with the ten-second read
        // timeout it throws if no answer arrives; any reply other than "success" is treated as a
        // failed send.
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            in = socket.getInputStream();
            dataInputStream = new DataInputStream(in);
            String ackData = dataInputStream.readUTF();
            Logger.info("ackData = " + ackData);
            if (!ackData.equals("success")) {
                throw new SocketException("反馈数据出错！");
            }
            Logger.info("readAckData ok");
        }
    }

    private synchronized void writeShowData(ClientDisplayEvent event) throws Exception {
        Logger.info("ClientDisplayClientFun writeShowData socket isClosed = " + socket.isClosed() + ", isConnected = " + socket.isConnected() + ", isOutputShutdown = " + socket.isOutputShutdown());
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            out = socket.getOutputStream();

            String sendData = gson.toJson(event);
            Logger.info("ClientDisplayClientFun writeShowData = " + sendData);

            // The prefix counts bytes, not characters, so a three-character Chinese string is sent
            // with a length of 9.
            byte[] data = sendData.getBytes("UTF-8");
            int length = data.length;
            out.write(ByteUtil.intToBytes(length));
            out.write(data);
            out.flush();
            Logger.info("ClientDisplayClientFun writeShowData " + "write!");
        } else {
            Logger.info("ClientDisplayClientFun writeShowData " + "error");
        }
    }

    @Override
    public void run() {
        // canSendData stays false after a failed send, so clientDisplayEvent keeps the same event
        // and later passes retry it; a retry only happens while the queue is not empty, because
        // the empty branch just sleeps.
        boolean canSendData = true;
        ClientDisplayEvent clientDisplayEvent = null;
        while (running) {
            // stop() may set the queue to null at any time, so it is read once a pass
            Queue<ClientDisplayEvent> events = clientDisplayEvents;
            if (events != null && !events.isEmpty()) {
                if (canSendData) {
                    clientDisplayEvent = events.poll();
                    Logger.info("TTTTTTTT clientDisplayEvents.poll");
                    canSendData = false;
                }

                if (clientDisplayEvent != null) {
                    try {
                        socket = new Socket();
                        if (socket != null) {
                            InetSocketAddress isa = new InetSocketAddress(socketDomain, socketPort);
                            // Both the connect and each later read give up after 10000 ms, so one
                            // unreachable display stalls the loop for about ten seconds per
                            // attempt.
                            socket.connect(isa, 10000);
                            socket.setSoTimeout(10000);
                            // Small frames go out at once instead of waiting for Nagle coalescing
                            // before the ack is read.
                            socket.setTcpNoDelay(true);

                            out = socket.getOutputStream();
                            in = socket.getInputStream();
                            dataInputStream = new DataInputStream(in);

                            writeShowData(clientDisplayEvent);
                            Logger.info("TTTTTTTT writeShowData end");
                            readAckData();
                            Logger.info("TTTTTTTT readAckData end");
                            canSendData = true;
                        } else {
                            throw new SocketException("本机连接出错");
                        }
                    } catch (SocketException e) {
                        Logger.error(e);
                    } catch (Exception e) {
                        Logger.error(e);
                    } catch (OutOfMemoryError err) {
                        Logger.info(err);
                    } finally {
                        // One connection per event: closed once answered or failed.
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Logger.error(e);
                        }
                    }
                    // A 100 ms pause separates attempts whether the send worked or not.
                    SystemClock.sleep(100);
                }
            } else {
                SystemClock.sleep(100);
            }
        }

        // Each pass closes its own socket; this closes the last one's streams again.
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    @Override
    public void start() {
        Logger.info("TTTTTTTT ClientDisplayClientFun, SOCKET_DOMAIN = " + socketDomain);
        // With a missing or invalid address, no worker starts and the queue left over from before
        // start() stays as it is.
        if (socketDomain == null || socketDomain.equals("") || !SystemUtil.isValidAddress(socketDomain)) {
            running = false;
            return;
        }

        Logger.info("TTTTTTTT ClientDisplayClientFun start");
        clientDisplayEvents = new ConcurrentLinkedQueue<>();

        String socketPortTemp = AppSettings.getDisplayerPortInfo();
        if (AttributeUtil.isNullOrEmpty(socketPortTemp)) {
            socketPortTemp = "9602";
        }
        // A non-numeric port setting makes parseInt throw NumberFormatException out of start(),
        // before any thread is created.
        socketPort = Integer.parseInt(socketPortTemp);
        Logger.info("TTTTTTTT ClientDisplayClientFun, SOCKET_PORT = " + socketPort);

        Thread worker = new Thread(this);
        // A daemon thread does not keep the process alive when other threads finish.
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void stop() {
        // The queue is nulled before running is cleared, so new offers become no-ops at once.
        clientDisplayEvents = null;
        this.running = false;

        // Closing the socket from this thread makes a blocked connect or read in the worker throw;
        // the worker then sees running false and leaves its loop.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}
