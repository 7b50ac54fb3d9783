package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCoupon;
import dao.PosDatabase;

/**
 * The store's promotion coupons (custom-code coupons among them), kept by uid.
 */
public class PromotionCouponTable {
    private static final PromotionCouponTable instance = new PromotionCouponTable();

    public static PromotionCouponTable getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(SdkPromotionCoupon coupon) {
        ContentValues values = new ContentValues();
        values.put("uid", coupon.uid);
        values.put("name", coupon.name);
        values.put("startDate", coupon.startDate);
        values.put("endDate", coupon.endDate);
        values.put("enable", coupon.enable);
        values.put("enableCustomCode", coupon.enableCustomCode);
        values.put("customCode", coupon.customCode);
        values.put("customCodeCategoryUid", coupon.customCodeCategoryUid);
        values.put("avaliableQuantity", coupon.avaliableQuantity);
        db().insertWithOnConflict("promotion_coupon", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The coupons matching the selection (columns of promotion_coupon). */
    public List<SdkPromotionCoupon> query(String selection, String[] selectionArgs) {
        List<SdkPromotionCoupon> coupons = new ArrayList<>();
        try (Cursor cursor = db().query("promotion_coupon", new String[]{"uid", "name", "startDate", "endDate", "enable",
                "enableCustomCode", "customCode", "customCodeCategoryUid", "avaliableQuantity"}, selection, selectionArgs,
                null, null, "uid")) {
            while (cursor.moveToNext()) {
                SdkPromotionCoupon coupon = new SdkPromotionCoupon();
                coupon.uid = cursor.getLong(0);
                coupon.name = cursor.getString(1);
                coupon.startDate = cursor.getString(2);
                coupon.endDate = cursor.getString(3);
                coupon.enable = cursor.getInt(4);
                coupon.enableCustomCode = cursor.getInt(5);
                coupon.customCode = cursor.getString(6);
                coupon.customCodeCategoryUid = cursor.getLong(7);
                coupon.avaliableQuantity = cursor.getInt(8);
                coupons.add(coupon);
            }
        }
        return coupons;
    }
}
