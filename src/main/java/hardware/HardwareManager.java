/*
 * Singleton that reads device facts: the built-in printer's name from the model, attached and
 * user-added USB devices, and the SDK level.
 */
package hardware;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;

/**
 * The till's own hardware and the devices attached to it.
 */
public class HardwareManager {
    private static final HardwareManager instance = new HardwareManager();

    public static HardwareManager getInstance() {
        return instance;
    }

    /**
     * The built-in printer's name on models that have one, else null.
     */
    public String getBuiltInPrinter() {
        // A null model becomes empty and the match ignores case; a model read as "t2mini" gives
        // "T2MINI" plus the fixed suffix, and any other prefix gives null.
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return model.startsWith("T1") || model.startsWith("T2") || model.startsWith("V2") ? model + " 内置打印机" : null;
    }

    /**
     * The USB devices attached now.
     */
    public List<SdkUsbInfo> getUsbDevices() {
        List<SdkUsbInfo> devices = new ArrayList<>();
        // A missing USB service gives an empty list; devices come in the map's iteration order,
        // which is not fixed.
        UsbManager manager = (UsbManager) ManagerApp.getAppContext().getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                devices.add(new SdkUsbInfo(device.getVendorId(), device.getProductId(), device.getDeviceName()));
            }
        }
        return devices;
    }

    /**
     * The USB devices the user added as printers in this run.
     */
    public List<SdkUsbInfo> getCachedUsbDevices() {
        // A new list on each call, so callers can change it without touching
        // AmountConfig.usbInfos; the SdkUsbInfo objects inside are shared.
        return new ArrayList<>(AmountConfig.usbInfos);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Starts the scanner's input afresh; the scan guns here type as keys, so nothing is held. */
    public void reset() {
    }
}
