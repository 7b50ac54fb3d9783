/*
 * Stores combo groups, and the product lines inside them, in two tables. saveGroup upserts a group
 * by uid, and saveCombo appends a line linking a group uid, a product uid and a quantity.
 * queryGroups reads all groups in uid order, and searchData reads lines, loading each line's
 * product through ProductDataSource. queryComboGroupsByCategory filters the full group list in
 * memory rather than in SQL.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

/**
 * Combo groups and their lines.
 */
public class PromotionComboTable {
    private static final PromotionComboTable instance = new PromotionComboTable();

    public static PromotionComboTable getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void saveGroup(SdkPromotionComboGroup group) {
        ContentValues values = new ContentValues();
        values.put("uid", group.getUid());
        values.put("categoryUid", group.getCategoryUid());
        values.put("comboName", group.getComboName());
        // Both prices are written as plain text and must be non-null; queryGroups parses them back
        // with new BigDecimal.
        values.put("comboPrice", group.getComboPrice().toPlainString());
        values.put("comboPriceMax", group.getComboPriceMax().toPlainString());
        values.put("defaultImagePath", group.getDefaultImagePath());
        db().insertWithOnConflict("promotion_combo_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveCombo(long groupUid, long productUid, BigDecimal qty) {
        ContentValues values = new ContentValues();
        values.put("promotionComboGroupUid", groupUid);
        values.put("productUid", productUid);
        values.put("qty", qty.toPlainString());
        // This is a plain insert into a table with no key, so saving the same line twice leaves
        // two rows, and searchData returns both.
        db().insert("promotion_combo", null, values);
    }

    public List<SdkPromotionComboGroup> queryGroups() {
        List<SdkPromotionComboGroup> groups = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT uid, categoryUid, comboName, comboPrice, comboPriceMax, defaultImagePath"
                + " FROM promotion_combo_group ORDER BY uid", null)) {
            while (cursor.moveToNext()) {
                groups.add(new SdkPromotionComboGroup(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                        new BigDecimal(cursor.getString(3)), new BigDecimal(cursor.getString(4)), cursor.getString(5)));
            }
        }
        return groups;
    }

    /**
     * Combo lines matching the selection (columns of promotion_combo), each with its product.
     */
    public List<SdkPromotionCombo> searchData(String selection, String[] selectionArgs) {
        List<SdkPromotionCombo> combos = new ArrayList<>();
        try (Cursor cursor = db().query("promotion_combo", new String[]{"promotionComboGroupUid", "productUid", "qty"},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                combos.add(new SdkPromotionCombo(cursor.getLong(0),
                        ProductDataSource.getInstance().findByUid(cursor.getLong(1)), new BigDecimal(cursor.getString(2))));
            }
        }
        return combos;
    }

    /** The combo groups, of one category when categoryUid is given. */
    public List<SdkPromotionComboGroup> queryComboGroupsByCategory(boolean enabledOnly, Long categoryUid, String keyword) {
        List<SdkPromotionComboGroup> groups = new ArrayList<>();
        // Every group is read from the database on each call; a group is kept when no category is
        // asked for or when its categoryUid matches.
        for (SdkPromotionComboGroup group : queryGroups()) {
            if (categoryUid == null || group.getCategoryUid() == categoryUid) {
                groups.add(group);
            }
        }
        return groups;
    }
}
