package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductSupplierRange;
import dao.PosDatabase;

/**
 * The stored supplier ranges (table product_supplier_range).
 */
public class ProductSupplierRangeDataSource {
    private static final ProductSupplierRangeDataSource instance = new ProductSupplierRangeDataSource();

    public static ProductSupplierRangeDataSource getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(SdkProductSupplierRange range) {
        ContentValues values = new ContentValues();
        values.put("productUid", range.getProductUid());
        values.put("supplierUid", range.getSupplierUid());
        values.put("sourceType", range.getSourceType());
        values.put("buyPrice", range.getBuyPrice() == null ? null : range.getBuyPrice().toPlainString());
        values.put("lastBuyPrice", range.getLastBuyPrice() == null ? null : range.getLastBuyPrice().toPlainString());
        db().insert("product_supplier_range", null, values);
    }

    public List<SdkProductSupplierRange> query(String where, String[] args) {
        List<SdkProductSupplierRange> ranges = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT productUid, supplierUid, sourceType, buyPrice, lastBuyPrice"
                + " FROM product_supplier_range WHERE " + where + " ORDER BY id", args)) {
            while (cursor.moveToNext()) {
                ranges.add(new SdkProductSupplierRange(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2),
                        cursor.isNull(3) ? null : new BigDecimal(cursor.getString(3)),
                        cursor.isNull(4) ? null : new BigDecimal(cursor.getString(4))));
            }
        }
        return ranges;
    }
}
