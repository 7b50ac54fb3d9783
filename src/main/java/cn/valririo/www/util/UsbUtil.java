/*
 * Keys USB devices by their vendor id and product id.
 */
package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/**
 * Keys for USB devices.
 */
public class UsbUtil {

    /** vendor:product in hex, the key a printer setting names a USB device by. */
    public static String getDeviceKey(UsbDevice device) {
        // The ids are written in hex without padding: vendor id 26 and product id 43 give "1a:2b".
        return Integer.toHexString(device.getVendorId()) + ":" + Integer.toHexString(device.getProductId());
    }
}
