package datasource;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import dao.PosDatabase;

/**
 * The products' extra settings (product_common_attribute), with where they are kept.
 */
public class ProductCommonAttributeDataSource {
    private static final ProductCommonAttributeDataSource instance = new ProductCommonAttributeDataSource();

    public static ProductCommonAttributeDataSource getInstance() {
        return instance;
    }

    /** The rows matching where (with args for its placeholders). */
    public ArrayList<SyncProductCommonAttribute> query(String where, String[] args) {
        ArrayList<SyncProductCommonAttribute> attributes = new ArrayList<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT minutesForSalePrice, atLeastAmount, enableSN, stockPosition FROM product_common_attribute WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                SyncProductCommonAttribute attribute = new SyncProductCommonAttribute(cursor.isNull(0) ? null : cursor.getInt(0),
                        cursor.isNull(1) ? null : new BigDecimal(cursor.getString(1)), cursor.isNull(2) ? null : cursor.getInt(2));
                attribute.setStockPosition(cursor.getString(3));
                attributes.add(attribute);
            }
        }
        return attributes;
    }
}
