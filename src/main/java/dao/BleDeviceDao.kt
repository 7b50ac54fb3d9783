/*
 * Writes and reads paired Bluetooth printer rows in the ble_device table of the shared
 * PosDatabase, storing the boolean flag as 1 or 0.
 */
package dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.valririo.www.mo.BleDeviceExt

/**
 * The Bluetooth printers the till paired with, one per printer target.
 */
object BleDeviceDao {

    fun save(device: BleDeviceExt) {
        val values = ContentValues()
        values.put("macAddress", device.macAddress)
        values.put("targetUid", device.targetUid)
        values.put("isVersion3", if (device.isVersion3) 1 else 0)
        values.put("name", device.name)
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this one, so a
        // clashing save replaces the old row.
        PosDatabase.getInstance().writableDatabase.insertWithOnConflict("ble_device", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<BleDeviceExt> {
        val devices = ArrayList<BleDeviceExt>()
        PosDatabase.getInstance().readableDatabase.query(
            "ble_device", arrayOf("name", "macAddress", "targetUid", "isVersion3"), selection, selectionArgs, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Indices follow the projection order above, so the column list and these reads
                // have to change together; a null selection returns every row.
                devices.add(BleDeviceExt(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3) == 1))
            }
        }
        return devices
    }
}
