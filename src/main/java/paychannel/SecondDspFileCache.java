/*
 * Singleton over one WCDB table, secondDspFileMapping, which maps a file path to a numeric file ID
 * and a type. createTable must run on a fresh database before lookups, because getFileId and
 * saveMapping query the table directly. saveMapping uses getFileId to choose between insert and
 * update, keeping one row per path as the UNIQUE(path) constraint requires.
 */
package paychannel;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

public class SecondDspFileCache {
    private static SecondDspFileCache instance;
    private SQLiteDatabase db;

    private SecondDspFileCache() {
        // The handle is taken once here, so DatabaseManager must be able to supply it when
        // getInstance is first called.
        db = DatabaseManager.getDatabase();
    }

    public static synchronized SecondDspFileCache getInstance() {
        if(instance == null) {
            instance = new SecondDspFileCache();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-fetches the handle so later queries use whatever database DatabaseManager returns
        // now. IF NOT EXISTS makes repeated calls leave an existing table untouched.
        db = DatabaseManager.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS secondDspFileMapping (id INTEGER PRIMARY KEY AUTOINCREMENT,path VARCHAR(256),fileId INTEGER,type INT(8) DEFAULT '0',reverse1 VARCHAR(256),reverse2 VARCHAR(256),UNIQUE(path));");
        return true;
    }

    public Long getFileId(String filePath) {
        Long fileId = null;

        Cursor cursor = db.query("secondDspFileMapping", new String[]{"fileId"}, "path=?", new String[]{filePath}, null, null, null);

        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Returns null both when no row matches the path and when the matching row's
                // fileId column is NULL.
                if(!cursor.isNull(0)) {
                    fileId = cursor.getLong(0);
                }
            }
            cursor.close();
        }

        return fileId;
    }

    public synchronized void saveMapping(String filePath, long fileId, int type) {
        ContentValues values = new ContentValues();
        values.put("path", filePath);
        values.put("fileId", fileId);
        values.put("type", type);

        // The method is synchronized, so two saves on this instance cannot both see no row and
        // both insert against UNIQUE(path). For example, saving /a.png with ID 7 inserts a row,
        // and saving it again with 9 updates that row to 9.
        if(getFileId(filePath) == null) {
            db.insert("secondDspFileMapping", null, values);
        } else {
            db.update("secondDspFileMapping", values, "path=?", new String[]{filePath});
        }
    }
}
