package usb;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The USB devices the user added as printers.
 */
public class UsbDeviceHelper {
    public static final List<UsbDevice> registered = new ArrayList<>();

    public static void register(UsbDevice device) {
        if (!registered.contains(device)) {
            registered.add(device);
        }
    }
}
