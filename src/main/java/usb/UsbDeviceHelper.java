/*
 * Announces newly attached USB devices on the bus and keeps the list of devices added as printers.
 * listen registers a receiver for the attach broadcast. Each attach posts a DeviceEvent with
 * device 0 and type 10, carrying the device in a new Intent. register adds a device to the shared
 * static list at most once.
 */
package usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;

/**
 * USB devices: an attached one is announced on the bus as printer event type 10 with the device
 * under "myUsbDevice"; the ones the user adds as printers are registered here.
 */
public class UsbDeviceHelper {
    public static final List<UsbDevice> registered = new ArrayList<>();

    public static void listen(Context context) {
        // Each call registers another receiver, so calling listen twice posts every attach twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DeviceEvent event = new DeviceEvent();
                event.setDevice(0);
                event.setType(10);
                // The device is taken from the system intent's EXTRA_DEVICE and put into a new
                // Intent, so listeners get only that one extra.
                event.setData(new Intent().putExtra("myUsbDevice", (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)));
                BusProvider.getInstance().post(event);
            }
        }, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    public static void register(UsbDevice device) {
        // contains compares by UsbDevice equality, so registering the same device again adds no
        // duplicate.
        if (!registered.contains(device)) {
            registered.add(device);
        }
    }
}
