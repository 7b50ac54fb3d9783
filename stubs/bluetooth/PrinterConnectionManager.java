package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import callback.ConnectCallback;

/**
 * Stand-in for the Bluetooth label-printer SDK (a device): it connects to a bonded device at once, keeps
 * every picture it is sent in printedImages, and answers each write through the write listener
 * (acceptWrites false makes the printer refuse them; answerAtOnce answers before printImage returns).
 */
public class PrinterConnectionManager {
    private static final PrinterConnectionManager instance = new PrinterConnectionManager();

    public interface WriteListener {
        void onWrite(byte[] data, String uuid, boolean success);
    }

    public final List<Bitmap> printedImages = new ArrayList<>();
    public final List<String> printedExtras = new ArrayList<>();
    public boolean acceptWrites = true;
    public boolean answerAtOnce;
    private PrinterConfig config;
    private BluetoothDevice connected;
    private WriteListener writeListener;

    public static PrinterConnectionManager getInstance() {
        return instance;
    }

    public void setPrinterConfig(PrinterConfig config) {
        this.config = config;
    }

    public synchronized boolean isConnected() {
        return connected != null;
    }

    /**
     * The bonded device with that address, or null.
     */
    public BluetoothDevice findDevice(String macAddress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                if (device.getAddress().equalsIgnoreCase(macAddress)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Connects at once (the device is bonded) and reports it before returning.
     */
    public void connect(BluetoothDevice device, ConnectCallback callback) {
        synchronized (this) {
            connected = device;
        }
        callback.onConnected(device);
    }

    public synchronized void cancelConnect() {
        connected = null;
    }

    public void setWriteListener(WriteListener listener) {
        this.writeListener = listener;
    }

    public void printImage(Bitmap bitmap, String extra) {
        boolean success = acceptWrites && isConnected();
        if (success) {
            synchronized (printedImages) {
                printedImages.add(bitmap);
                printedExtras.add(extra);
            }
        }
        WriteListener listener = writeListener;
        if (answerAtOnce && listener != null) {
            listener.onWrite(new byte[0], connected == null ? null : connected.getAddress(), success);
            return;
        }
        new Thread(() -> {
            // the picture takes a moment to go over the link
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            if (listener != null) {
                listener.onWrite(new byte[0], connected == null ? null : connected.getAddress(), success);
            }
        }).start();
    }

    public synchronized void disconnect() {
        connected = null;
    }
}
