/*
 * Collects store stock pages in memory, then swaps them into store_stock in one step. saveStocks
 * is called once per fetched page and finishSave once after the last page; finishSave deletes the
 * old rows and writes every pending stock in one transaction. The pending list is shared state
 * guarded by the instance lock. The two queries compare store_stock with the product table.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.mo.ProductStock;

/**
 * The store's stocks as last fetched from the cloud, page by page.
 */
public class StockStore {
    private static final StockStore instance = new StockStore();

    public static StockStore getInstance() {
        return instance;
    }

    /**
     * Holds the pages saved since the last finishSave or clear; only synchronized methods touch
     * it.
     */
    private final List<ProductStock> pending = new ArrayList<>();

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    /**
     * Keeps a page until finishSave writes them all.
     */
    public synchronized void saveStocks(ProductStock[] stocks) {
        Collections.addAll(pending, stocks);
    }

    /**
     * Called after the last page: the fetched stocks replace the stored ones.
     */
    public synchronized void finishSave() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The delete runs inside the same transaction, so a failed write leaves the old stocks
            // in place.
            db.delete("store_stock", null, null);
            for (ProductStock stock : pending) {
                ContentValues values = new ContentValues();
                values.put("id", stock.getId());
                values.put("productUid", stock.getProductUid());
                values.put("stock", stock.getStock().toPlainString());
                db.insertWithOnConflict("store_stock", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This line runs only when the transaction code did not throw; after an exception the
        // pending pages are kept.
        pending.clear();
    }

    public synchronized void clear() {
        pending.clear();
        db().delete("store_stock", null, null);
    }

    /**
     * Uids of stocked products missing from the product table.
     */
    public List<Long> queryMissingProductUids() {
        List<Long> uids = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT productUid FROM store_stock WHERE productUid NOT IN (SELECT uid FROM product)", null)) {
            while (cursor.moveToNext()) {
                uids.add(cursor.getLong(0));
            }
        }
        return uids;
    }

    /**
     * Each stocked product's name and stock, for the store stock page.
     */
    public Cursor queryStocks() {
        // The inner join drops stocks whose product is missing, and queryMissingProductUids lists
        // exactly those; the _id alias lets the cursor back a CursorAdapter.
        return db().rawQuery("SELECT s.id AS _id, p.name, s.stock FROM store_stock s JOIN product p ON p.uid = s.productUid ORDER BY s.id", null);
    }
}
