/*
 * Keeps extra per-product data in four tables keyed by productUid: common attributes, batches,
 * trace codes and units. Each save writes one row, and each query reads rows back into the sync or
 * view objects. Decimals go in as plain-format strings and come back through new BigDecimal. Reads
 * and writes both use the writable database from db(). The has methods build the full list and
 * only test whether it is empty.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.vo.SdkProductUnit;
import dao.PosDatabase;

/**
 * A product's details beside the product table: extra settings, batches, trace codes and units.
 */
public class ProductDataService {
    private static final ProductDataService instance = new ProductDataService();

    public static ProductDataService getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void saveCommonAttribute(long productUid, Integer minutesForSalePrice, BigDecimal atLeastAmount, Integer enableSN) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("minutesForSalePrice", minutesForSalePrice);
        // toPlainString keeps the text free of exponents, so new BigDecimal("1E+2") is stored as
        // "100", which querySyncAttributes parses back. A null amount is stored as NULL.
        values.put("atLeastAmount", atLeastAmount == null ? null : atLeastAmount.toPlainString());
        values.put("enableSN", enableSN);
        // If product_common_attribute has a unique key on productUid, a second save for the same
        // product replaces the row instead of adding one.
        db().insertWithOnConflict("product_common_attribute", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The settings rows matching the where clause on product_common_attribute. */
    public List<SyncProductCommonAttribute> querySyncAttributes(String where, String[] args) {
        List<SyncProductCommonAttribute> attributes = new ArrayList<>();
        // The where text is appended verbatim after WHERE, so it must be a complete condition. Its
        // ? placeholders are bound from args in order.
        try (Cursor cursor = db().rawQuery("SELECT minutesForSalePrice, atLeastAmount, enableSN FROM product_common_attribute WHERE "
                + where, args)) {
            while (cursor.moveToNext()) {
                // Each column is checked with isNull, so a NULL stays null instead of reading as 0
                // or reaching new BigDecimal as null.
                attributes.add(new SyncProductCommonAttribute(cursor.isNull(0) ? null : cursor.getInt(0),
                        cursor.isNull(1) ? null : new BigDecimal(cursor.getString(1)),
                        cursor.isNull(2) ? null : cursor.getInt(2)));
            }
        }
        return attributes;
    }

    public SyncProductCommonAttribute findCommonAttribute(long productUid) {
        List<SyncProductCommonAttribute> attributes = querySyncAttributes("productUid=?", new String[]{String.valueOf(productUid)});
        // Only the first matching row is returned, and null when the product has no row.
        return attributes.isEmpty() ? null : attributes.get(0);
    }

    public void saveBatch(SyncProductBatch batch) {
        ContentValues values = new ContentValues();
        values.put("productUid", batch.getProductUid());
        values.put("batchNo", batch.getBatchNo());
        values.put("qty", batch.getQty().toPlainString());
        // This is a plain insert, so saving the same batchNo twice leaves two rows and
        // queryBatches returns both.
        db().insert("product_batch", null, values);
    }

    public List<SyncProductBatch> queryBatches(long productUid) {
        List<SyncProductBatch> batches = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT batchNo, qty FROM product_batch WHERE productUid = ? ORDER BY id",
                new String[]{String.valueOf(productUid)})) {
            while (cursor.moveToNext()) {
                batches.add(new SyncProductBatch(productUid, cursor.getString(0), new BigDecimal(cursor.getString(1))));
            }
        }
        return batches;
    }

    public boolean hasBatch(long productUid) {
        // Loads every batch row just to test whether any exist.
        return !queryBatches(productUid).isEmpty();
    }

    public void saveTraceCode(long productUid, String traceCode) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("traceCode", traceCode);
        // This is a plain insert, so a repeated code is kept as a separate row.
        db().insert("product_trace_code", null, values);
    }

    public List<String> queryTraceCodes(long productUid) {
        List<String> codes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT traceCode FROM product_trace_code WHERE productUid = ? ORDER BY id",
                new String[]{String.valueOf(productUid)})) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return codes;
    }

    public boolean hasTraceCode(long productUid) {
        return !queryTraceCodes(productUid).isEmpty();
    }

    public void saveUnit(long productUid, SdkProductUnit unit) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("unitUid", unit.getSyncProductUnit().getUid());
        values.put("name", unit.getSyncProductUnit().getName());
        // isBase is stored as 1 or 0, and queryUnits treats only 1 as true.
        values.put("isBase", unit.isBase() ? 1 : 0);
        values.put("exchangeQuantity", unit.getExchangeQuantity().toPlainString());
        db().insert("product_unit", null, values);
    }

    /** The product's units, or null when it has none. */
    public List<SdkProductUnit> queryUnits(long productUid) {
        List<SdkProductUnit> units = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT unitUid, name, isBase, exchangeQuantity FROM product_unit WHERE productUid = ?",
                new String[]{String.valueOf(productUid)})) {
            while (cursor.moveToNext()) {
                units.add(new SdkProductUnit(new SyncProductUnit(cursor.getLong(0), cursor.getString(1)),
                        cursor.getInt(2) == 1, new BigDecimal(cursor.getString(3))));
            }
        }
        // Unlike the other queries here, an empty result becomes null, so callers must check for
        // null rather than calling isEmpty.
        return units.isEmpty() ? null : units;
    }
}
