/*
 * Keeps one last buy price per product in product_price. save upserts by productUid, and query
 * turns matching rows back into SyncProductPrice. The constructor is protected, so subclasses can
 * exist alongside the shared instance.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.leapad.valririo.sync.entity.SyncProductPrice;

/**
 * The products' last buy prices (table product_price).
 */
public class ProductPriceTable {
    private static final ProductPriceTable instance = new ProductPriceTable();

    public static ProductPriceTable getInstance() {
        return instance;
    }

    protected ProductPriceTable() {
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(SyncProductPrice price) {
        ContentValues values = new ContentValues();
        values.put("productUid", price.getProductUid());
        // The price is stored as plain decimal text, for example 1E+2 as 100, and query parses it
        // back with new BigDecimal.
        values.put("lastBuyPrice", price.getLastBuyPrice().toPlainString());
        db().insertWithOnConflict("product_price", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<SyncProductPrice> query(String where, String[] args) {
        ArrayList<SyncProductPrice> prices = new ArrayList<>();
        // where is inserted as SQL text and must be given, since the statement always contains
        // WHERE.
        try (Cursor cursor = db().rawQuery("SELECT productUid, lastBuyPrice FROM product_price WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                prices.add(new SyncProductPrice(cursor.getLong(0), new BigDecimal(cursor.getString(1))));
            }
        }
        return prices;
    }
}
