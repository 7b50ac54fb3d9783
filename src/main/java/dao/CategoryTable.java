/*
 * Stores categories in the category table and reads them back. save upserts one row keyed by uid,
 * and queryAll rebuilds every row as an SdkCategory in uid order; both go through the shared
 * PosDatabase instance.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCategory;

/**
 * The category table.
 */
public class CategoryTable {
    private static final CategoryTable instance = new CategoryTable();

    public static CategoryTable getInstance() {
        return instance;
    }

    public void save(SdkCategory category) {
        ContentValues values = new ContentValues();
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("name", category.getName());
        // CONFLICT_REPLACE deletes any row with the same uid and inserts a new one, so the enable
        // column, which is not set here, falls back to its default of 1.
        PosDatabase.getInstance().getWritableDatabase().insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SdkCategory> queryAll() {
        List<SdkCategory> categories = new ArrayList<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT uid, parentUid, name FROM category ORDER BY uid", null)) {
            while (cursor.moveToNext()) {
                categories.add(new SdkCategory(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
            }
        }
        return categories;
    }
}
