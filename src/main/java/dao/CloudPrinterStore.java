/*
 * Keeps cloud printers in the cloud_printer table keyed by uuid. save upserts one printer, and
 * query returns the printers matching an optional WHERE clause as SdkCloudPrinter objects.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * The printers the store set up in the cloud.
 */
public class CloudPrinterStore {
    private static final CloudPrinterStore instance = new CloudPrinterStore();

    public static CloudPrinterStore getInstance() {
        return instance;
    }

    public void save(SdkCloudPrinter printer) {
        ContentValues values = new ContentValues();
        values.put("uuid", printer.getUuid());
        values.put("name", printer.getName());
        values.put("ip", printer.getIp());
        // Saving a printer whose uuid is already stored replaces that row, so a changed name or ip
        // overwrites the old values.
        PosDatabase.getInstance().getWritableDatabase().insertWithOnConflict("cloud_printer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<SdkCloudPrinter> query(String selection, String[] selectionArgs) {
        ArrayList<SdkCloudPrinter> printers = new ArrayList<>();
        // A null selection lists every printer; the column order given here fixes the indexes 0 to
        // 2 read below.
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().query("cloud_printer",
                new String[]{"uuid", "name", "ip"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                printers.add(new SdkCloudPrinter(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return printers;
    }
}
