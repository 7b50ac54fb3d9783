package database;

import com.tencent.wcdb.database.SQLiteDatabase;

import dao.PosDatabase;

/**
 * The app's database through WCDB: the local database PosDatabase keeps.
 */
public class DatabaseManager {

    public static SQLiteDatabase getDatabase() {
        return new SQLiteDatabase(PosDatabase.getInstance().getWritableDatabase());
    }
}
