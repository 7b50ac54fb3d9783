package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Stand-in for WCDB's SQLiteDatabase: the same calls, run on an android.database.sqlite database.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * Wraps an open platform database, so WCDB's encryption and its other additions play no part
     * here.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }
}
