/*
 * Persists print jobs in print_job keyed by uid. save adds or updates a job, delete removes one,
 * clear empties the queue, and query lists matching jobs in uid order. Every call, reads included,
 * uses the writable database from PosDatabase.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkPrinterJob;

/**
 * Print jobs kept until their printer has printed them.
 */
public class PrintJobQueue {
    private static final PrintJobQueue instance = new PrintJobQueue();

    public static PrintJobQueue getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(SdkPrinterJob job) {
        ContentValues values = new ContentValues();
        values.put("uid", job.getUid());
        values.put("printerUuid", job.getPrinterUuid());
        values.put("content", job.getContent());
        values.put("status", job.getStatus());
        // Saving a job that is already stored, for example with a new status, replaces the whole
        // row by uid.
        db().insertWithOnConflict("print_job", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(SdkPrinterJob job) {
        // Only the job's uid is used to find the row; its other fields play no part.
        db().delete("print_job", "uid = ?", new String[]{String.valueOf(job.getUid())});
    }

    public void clear() {
        db().delete("print_job", null, null);
    }

    public List<SdkPrinterJob> query(String selection, String[] selectionArgs) {
        List<SdkPrinterJob> jobs = new ArrayList<>();
        try (Cursor cursor = db().query("print_job", new String[]{"uid", "printerUuid", "content", "status"},
                selection, selectionArgs, null, null, "uid")) {
            while (cursor.moveToNext()) {
                jobs.add(new SdkPrinterJob(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return jobs;
    }
}
