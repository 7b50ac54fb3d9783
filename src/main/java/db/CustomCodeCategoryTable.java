package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory;
import dao.PosDatabase;

/**
 * The categories of custom-code coupons.
 */
public class CustomCodeCategoryTable {

    private static SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public static void save(SyncPromotionCouponCustomCodeCategory category) {
        ContentValues values = new ContentValues();
        values.put("uid", category.uid);
        values.put("name", category.name);
        db().insertWithOnConflict("promotion_coupon_custom_code_category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<SyncPromotionCouponCustomCodeCategory> query(String selection, String[] selectionArgs) {
        List<SyncPromotionCouponCustomCodeCategory> categories = new ArrayList<>();
        try (Cursor cursor = db().query("promotion_coupon_custom_code_category", new String[]{"uid", "name"},
                selection, selectionArgs, null, null, "uid")) {
            while (cursor.moveToNext()) {
                SyncPromotionCouponCustomCodeCategory category = new SyncPromotionCouponCustomCodeCategory();
                category.uid = cursor.getLong(0);
                category.name = cursor.getString(1);
                categories.add(category);
            }
        }
        return categories;
    }
}
