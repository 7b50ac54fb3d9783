/*
 * Saves and reads USB device records (vendor id, product id, device name) in the usb_device table
 * through one shared instance. query takes an optional where clause with bound args and returns
 * every matching row.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkUsbInfo;

/**
 * The USB devices the till keeps as printers.
 */
public class UsbDeviceStore {
    private static final UsbDeviceStore instance = new UsbDeviceStore();

    public static UsbDeviceStore getInstance() {
        return instance;
    }

    public void save(SdkUsbInfo info) {
        ContentValues values = new ContentValues();
        values.put("vendorId", info.getVendorId());
        values.put("productId", info.getProductId());
        values.put("deviceName", info.getDeviceName());
        // With CONFLICT_REPLACE, a row that clashes with a unique or primary key of usb_device
        // deletes the old row and is then inserted. Without such a clash a new row is added.
        PosDatabase.getInstance().getWritableDatabase().insertWithOnConflict("usb_device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SdkUsbInfo> query(String selection, String[] selectionArgs) {
        List<SdkUsbInfo> devices = new ArrayList<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().query("usb_device",
                new String[]{"vendorId", "productId", "deviceName"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                devices.add(new SdkUsbInfo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        return devices;
    }
}
