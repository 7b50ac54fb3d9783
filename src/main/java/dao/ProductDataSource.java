/*
 * Reads and writes the product table. Saves arrive in batches of SdkProduct inside one
 * transaction. Lookups either build full SdkProduct objects through read, which also pulls each
 * product's common attribute and units from ProductDataService, or return raw cursors over the
 * short COLUMNS list for list screens. Every query passes through list or cursor, which append the
 * caller's WHERE text to a fixed SELECT ordered by uid; placeholders and strings build the IN
 * lists so that the number of ? always matches the number of arguments.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import data.ProductDataService;
import db.SqlUtil;

/**
 * The product table. The cursors the sell screen lists carry _id (the uid), name, sellPrice,
 * barcode and stock.
 */
public class ProductDataSource {
    private static final ProductDataSource instance = new ProductDataSource();
    /**
     * uid is aliased as _id because Android's CursorAdapter needs a column of that name.
     */
    private static final String COLUMNS = "uid AS _id, name, sellPrice, barcode, stock";
    /**
     * The column order of ALL fixes the indexes that read uses: 0 is uid, 4 is sellPrice, and 14
     * and 15 are attribute1 and attribute2.
     */
    private static final String ALL = "uid, name, barcode, categoryUid, sellPrice, stock, isWeighting,"
            + " isCurrentProduct, enable, showInRshop, buyPrice, sellPrice2, baseUnitName, attribute4, attribute1, attribute2";

    public static ProductDataSource getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    /**
     * Inserts or replaces the products; start is the first index to save.
     */
    public void saveProducts(SdkProduct[] products, int start, boolean special) {
        SQLiteDatabase db = db();
        // One transaction for the whole batch makes the inserts commit together; if any insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls the batch back.
        db.beginTransaction();
        try {
            // start lets a caller skip the first entries; when start equals products.length
            // nothing is written.
            for (int i = start; i < products.length; i++) {
                SdkProduct product = products[i];
                ContentValues values = new ContentValues();
                values.put("uid", product.getUid());
                values.put("name", product.getName());
                values.put("barcode", product.getBarcode());
                values.put("categoryUid", product.getCategoryUid());
                // sellPrice and stock are written with toPlainString, so a value such as 1E+2 is
                // stored as 100; both must be non-null here and are parsed without a null check in
                // read.
                values.put("sellPrice", product.getSellPrice().toPlainString());
                values.put("stock", product.getStock().toPlainString());
                values.put("isWeighting", product.isWeighting() ? 1 : 0);
                values.put("isCurrentProduct", product.isCurrentProduct() ? 1 : 0);
                values.put("enable", product.getEnable());
                values.put("showInRshop", product.getShowInRshop());
                // special applies to the whole batch, so a product saved again in a plain batch
                // loses its special flag.
                values.put("special", special ? 1 : 0);
                // A missing buy price or second price is stored as NULL, which read turns into
                // zero.
                values.put("buyPrice", product.getBuyPrice() == null ? null : product.getBuyPrice().toPlainString());
                values.put("sellPrice2", product.getSellPrice2() == null ? null : product.getSellPrice2().toPlainString());
                values.put("baseUnitName", product.getBaseUnitName());
                values.put("attribute4", product.getAttribute4());
                values.put("attribute1", product.getAttribute1());
                values.put("attribute2", product.getAttribute2());
                db.insertWithOnConflict("product", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds one SdkProduct from the current row of a cursor that selects ALL; it never moves the
     * cursor.
     */
    private static SdkProduct read(Cursor cursor) {
        SdkProduct product = new SdkProduct(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                cursor.getLong(3), new BigDecimal(cursor.getString(4)));
        product.setStock(new BigDecimal(cursor.getString(5)));
        product.setWeighting(cursor.getInt(6) == 1);
        product.setCurrentProduct(cursor.getInt(7) == 1);
        product.setEnable(cursor.getInt(8));
        // showInRshop keeps null as null, unlike the two prices below, which fall back to
        // BigDecimal.ZERO.
        product.setShowInRshop(cursor.isNull(9) ? null : cursor.getInt(9));
        product.setBuyPrice(cursor.isNull(10) ? BigDecimal.ZERO : new BigDecimal(cursor.getString(10)));
        product.setSellPrice2(cursor.isNull(11) ? BigDecimal.ZERO : new BigDecimal(cursor.getString(11)));
        product.setBaseUnitName(cursor.getString(12));
        product.setAttribute4(cursor.getString(13));
        // The common attribute is set before isTimeProduct is checked and cleared when the check
        // fails, so only time products keep it.
        product.setTimeAttribute(ProductDataService.getInstance().findCommonAttribute(product.getUid()));
        if (!product.isTimeProduct()) {
            product.setTimeAttribute(null);
        }
        // Units come from a separate lookup per product, so listing n products makes 2n extra
        // calls into ProductDataService.
        product.setSdkProductUnits(ProductDataService.getInstance().queryUnits(product.getUid()));
        product.setAttribute1(cursor.getString(14));
        product.setAttribute2(cursor.getString(15));
        return product;
    }

    private List<SdkProduct> list(String where, String[] args) {
        List<SdkProduct> products = new ArrayList<>();
        // where is pasted in as SQL text; only its ? values are bound from args.
        try (Cursor cursor = db().rawQuery("SELECT " + ALL + " FROM product WHERE " + where + " ORDER BY uid", args)) {
            while (cursor.moveToNext()) {
                products.add(read(cursor));
            }
        }
        return products;
    }

    /**
     * Products matching the selection (columns of the product table); null lists them all.
     */
    public List<SdkProduct> query(String selection, String[] selectionArgs) {
        // The constant 1 makes the WHERE clause always true, so a null selection lists every
        // product.
        return list(selection == null ? "1" : selection, selectionArgs);
    }

    public SdkProduct findByUid(long uid) {
        List<SdkProduct> products = list("uid = ?", new String[]{String.valueOf(uid)});
        // uid is the primary key, so at most one row matches.
        return products.isEmpty() ? null : products.get(0);
    }

    public SdkProduct queryProduct(long uid) {
        return findByUid(uid);
    }

    public SdkProduct queryProductByUid(Long uid) {
        return uid == null ? null : findByUid(uid);
    }

    public SdkProduct findByBarcode(String barcode) {
        // The schema does not make barcodes unique; when several products share one, the one with
        // the lowest uid is returned.
        List<SdkProduct> products = list("barcode = ?", new String[]{barcode});
        return products.isEmpty() ? null : products.get(0);
    }

    public SdkProduct findProductByUid(long uid) {
        return findByUid(uid);
    }

    /**
     * The first product matching the selection (columns of the product table); null when none.
     */
    public SdkProduct querySingle(String selection, String[] selectionArgs) {
        List<SdkProduct> products = list(selection, selectionArgs);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * The products with these uids, looked up batchSize uids at a time.
     */
    public List<SdkProduct> queryByUids(int batchSize, List<Long> uids) {
        List<SdkProduct> products = new ArrayList<>();
        // Each pass takes the next batchSize uids: 7 uids with batchSize 3 give the slices 0-3,
        // 3-6 and 6-7, so three queries. batchSize must be above zero for i to advance.
        for (int i = 0; i < uids.size(); i += batchSize) {
            products.addAll(queryPassProducts(uids.subList(i, Math.min(uids.size(), i + batchSize))));
        }
        return products;
    }

    /** How many enabled products the category holds, not counting its subcategories. */
    public long countByCategoryUid(long categoryUid) {
        return SqlUtil.queryCount("product", "enable=1 AND categoryUid=?", new String[]{String.valueOf(categoryUid)});
    }

    public List<SdkProduct> queryPassProducts(List<Long> uids) {
        // For uids [5, 9] this queries uid IN (?,?) with the arguments "5" and "9".
        return list("uid IN (" + placeholders(uids.size()) + ")", strings(uids));
    }

    public List<Product> queryShowProducts() {
        List<Product> products = new ArrayList<>();
        for (SdkProduct product : list("showInRshop = 1", null)) {
            products.add(new Product(product, BigDecimal.ONE));
        }
        return products;
    }

    private Cursor cursor(String where, String[] args, String limit) {
        // The returned cursor stays open and the caller must close it. limit, when given, is
        // appended as text after ORDER BY uid, so the rows with the lowest uids are kept.
        return db().rawQuery("SELECT " + COLUMNS + " FROM product WHERE " + where + " ORDER BY uid"
                + (limit == null ? "" : " LIMIT " + limit), args);
    }

    public Cursor queryCategoryCursor(List<Long> categoryUids) {
        return cursor("categoryUid IN (" + placeholders(categoryUids.size()) + ")", strings(categoryUids), null);
    }

    public Cursor queryLimitedCursor(List<Long> categoryUids, int limit) {
        return cursor("categoryUid IN (" + placeholders(categoryUids.size()) + ")", strings(categoryUids), String.valueOf(limit));
    }

    public Cursor querySpecialCursor(List<Long> categoryUids) {
        return cursor("special = 1 AND categoryUid IN (" + placeholders(categoryUids.size()) + ")", strings(categoryUids), null);
    }

    /**
     * Products of the categories with stock between the bounds; -1 leaves a bound open, and null
     * bounds list only products in stock.
     */
    public Cursor queryStockCursor(Long minStock, Long maxStock, boolean outOfStock, List<Long> categoryUids) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("categoryUid IN (" + placeholders(categoryUids.size()) + ")");
        Collections.addAll(args, strings(categoryUids));
        // If either bound is null, both are ignored and outOfStock alone picks stock at or below
        // zero, or above zero. stock is TEXT, so it is cast to REAL to compare it as a number; as
        // text, 10 would sort before 9.
        if (minStock == null || maxStock == null) {
            where.append(outOfStock ? " AND CAST(stock AS REAL) <= 0" : " AND CAST(stock AS REAL) > 0");
        } else {
            // Example: minStock 5 and maxStock -1 give categoryUid IN (...) AND CAST(stock AS
            // REAL) >= ?, with "5" added after the category uids, in the same order as the
            // placeholders.
            if (minStock != -1L) {
                where.append(" AND CAST(stock AS REAL) >= ?");
                args.add(String.valueOf(minStock));
            }
            if (maxStock != -1L) {
                where.append(" AND CAST(stock AS REAL) <= ?");
                args.add(String.valueOf(maxStock));
            }
        }
        return cursor(where.toString(), args.toArray(new String[0]), null);
    }

    /**
     * Products whose category is not in the category table.
     */
    public Cursor queryUncategorizedCursor() {
        return cursor("categoryUid NOT IN (SELECT uid FROM category)", null, null);
    }

    public Cursor queryByParentUid(long parentUid) {
        // Only direct children of parentUid count; products filed under the parent itself or under
        // deeper subcategories are not listed.
        return cursor("categoryUid IN (SELECT uid FROM category WHERE parentUid = ?)", new String[]{String.valueOf(parentUid)}, null);
    }

    public Cursor queryByCategoryOption(SdkCategoryOption option) {
        return cursor("categoryUid = ?", new String[]{String.valueOf(option.getSdkCategory().getUid())}, null);
    }

    private static String placeholders(int count) {
        // An empty list still yields one ?, so the SQL never contains an empty IN ().
        return String.join(",", Collections.nCopies(Math.max(count, 1), "?"));
    }

    private static String[] strings(List<Long> values) {
        if (values.isEmpty()) {
            // This single argument pairs with the lone placeholder that placeholders produces for
            // an empty list, which keeps the counts of arguments and ? equal.
            return new String[]{""};
        }
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(values.get(i));
        }
        return args;
    }

    /**
     * Products by barcode: type 1 the barcode's family (the part before "-", alone or followed by
     * "-" and a spec), other types the exact barcode; in mode 10 only specials.
     */
    public Cursor queryByBarcode(String barcode, int type, int mode) {
        String where;
        String[] args;
        if (type == 1) {
            // Example: both 123-L and 123 give the base 123, which matches the barcode 123 or any
            // barcode starting with 123-.
            String base = barcode.contains("-") ? barcode.substring(0, barcode.indexOf('-')) : barcode;
            where = "(barcode = ? OR barcode LIKE ? || '-%')";
            // The base is bound twice, once for the exact match and once for the LIKE, where
            // SQLite joins it with '-%' by ||.
            args = new String[]{base, base};
        } else {
            where = "barcode = ?";
            args = new String[]{barcode};
        }
        if (mode == 10) {
            where += " AND special = 1";
        }
        // Unlike the other cursors, this one selects ALL, so readSdkProducts can turn it into
        // products; the caller closes it.
        return db().rawQuery("SELECT " + ALL + " FROM product WHERE " + where + " ORDER BY uid", args);
    }

    /** The products of a queryByBarcode cursor; fromFirst reads from its first row on. */
    public List<SdkProduct> readSdkProducts(Cursor cursor, boolean fromFirst) {
        List<SdkProduct> products = new ArrayList<>();
        if (fromFirst) {
            // Position -1 is before the first row, so the next moveToNext lands on row 0; without
            // fromFirst, reading continues after the cursor's current row.
            cursor.moveToPosition(-1);
        }
        // The cursor is left past its last row and still open.
        while (cursor.moveToNext()) {
            products.add(read(cursor));
        }
        return products;
    }
}
