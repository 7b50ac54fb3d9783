package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dao.PosDatabase;

/**
 * Serial numbers of products (table product_sn); state 1 in stock, 2 sold.
 */
public class SnDataService {
    private static final SnDataService instance = new SnDataService();

    public static SnDataService getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return PosDatabase.getInstance().getWritableDatabase();
    }

    public void save(long productUid, String sn, int state) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("sn", sn);
        values.put("state", state);
        db().insert("product_sn", null, values);
    }

    /** The serial numbers matching the where clause. */
    public List<String> query(String where, String[] args) {
        List<String> sns = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT sn FROM product_sn WHERE " + where + " ORDER BY id", args)) {
            while (cursor.moveToNext()) {
                sns.add(cursor.getString(0));
            }
        }
        return sns;
    }
}
