/*
 * Stores product attributes, with a display name, in the local product_attribute table and reads
 * them back by uid. All access goes through the one shared instance and PosDatabase's connection.
 */
package loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkProductAttribute;
import dao.PosDatabase;

/**
 * Reads the stored attributes (table product_attribute) by uid.
 */
public class ProductAttributeLoader {
    private static final ProductAttributeLoader instance = new ProductAttributeLoader();

    public static ProductAttributeLoader getInstance() {
        return instance;
    }

    /**
     * Every call asks PosDatabase for the writable database, reads included.
     */
    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(SdkProductAttribute attribute, String showName) {
        ContentValues values = new ContentValues();
        values.put("uid", attribute.getUid());
        values.put("attributeGroup", attribute.getAttributeGroup());
        values.put("attributeName", attribute.getAttributeName(false));
        values.put("attributeValue", attribute.getAttributeValue());
        values.put("attributeCode", attribute.getAttributeCode());
        values.put("showName", showName);
        // With CONFLICT_REPLACE, a row that would break a unique or primary key replaces the old
        // row instead of failing the insert.
        db().insertWithOnConflict("product_attribute", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Fills group, name, value and code from the stored row of the same uid; without a row the
     * attribute stays as it is.
     */
    public void reload(SdkProductAttribute attribute) {
        // The uid is bound as a text argument, so it needs no quoting. try-with-resources closes
        // the cursor even when a read throws.
        try (Cursor cursor = db().rawQuery("SELECT attributeGroup, attributeName, attributeValue, attributeCode"
                + " FROM product_attribute WHERE uid = ?", new String[]{String.valueOf(attribute.getUid())})) {
            // Only the first matching row is read; any further duplicates are ignored.
            if (cursor.moveToFirst()) {
                attribute.setAttributeGroup(cursor.getString(0));
                attribute.setAttributeName(cursor.getString(1));
                attribute.setAttributeValue(cursor.getString(2));
                attribute.setAttributeCode(cursor.getString(3));
            }
        }
    }

    /** The customer-display name stored for the uid, or null. */
    public String findShowName(long uid) {
        try (Cursor cursor = db().rawQuery("SELECT showName FROM product_attribute WHERE uid = ?",
                new String[]{String.valueOf(uid)})) {
            // A stored null showName also returns null, so callers cannot tell it from a missing
            // row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
