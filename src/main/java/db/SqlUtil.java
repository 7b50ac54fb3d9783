package db;

import android.database.Cursor;

import dao.PosDatabase;

/**
 * Small queries on the app's database.
 */
public class SqlUtil {
    /** The number of rows of table matching where (with args for its placeholders). */
    public static long queryCount(String table, String where, String[] args) {
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
