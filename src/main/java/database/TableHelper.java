package database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import dao.PosDatabase;

/**
 * Keeps the payment-channel service state among the POS settings (pos_setting "payChannelState").
 */
public class TableHelper {
    private static final TableHelper instance = new TableHelper();

    public static TableHelper getInstance() {
        return instance;
    }

    public void update(int state) {
        ContentValues values = new ContentValues();
        values.put("name", "payChannelState");
        values.put("value", String.valueOf(state));
        values.put("secondary", 0);
        PosDatabase.getInstance().getWritableDatabase().insertWithOnConflict("pos_setting", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
