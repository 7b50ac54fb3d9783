package dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's local database: products, categories, combos, store stocks and tickets.
 */
public class PosDatabase extends SQLiteOpenHelper {
    private static PosDatabase instance;

    public static synchronized PosDatabase getInstance() {
        if (instance == null) {
            instance = new PosDatabase();
        }
        return instance;
    }

    private PosDatabase() {
        super(ManagerApp.getAppContext(), "pos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (uid INTEGER PRIMARY KEY, parentUid INTEGER NOT NULL DEFAULT 0, name TEXT)");
        db.execSQL("CREATE TABLE product (uid INTEGER PRIMARY KEY, name TEXT, barcode TEXT, categoryUid INTEGER,"
                + " sellPrice TEXT, stock TEXT, isWeighting INTEGER, isCurrentProduct INTEGER, enable INTEGER,"
                + " showInRshop INTEGER, special INTEGER NOT NULL DEFAULT 0, attribute1 TEXT, attribute2 TEXT)");
        db.execSQL("CREATE TABLE promotion_combo_group (uid INTEGER PRIMARY KEY, categoryUid INTEGER, comboName TEXT,"
                + " comboPrice TEXT, comboPriceMax TEXT, defaultImagePath TEXT)");
        db.execSQL("CREATE TABLE promotion_combo (promotionComboGroupUid INTEGER, productUid INTEGER, qty TEXT)");
        db.execSQL("CREATE TABLE store_stock (id INTEGER PRIMARY KEY, productUid INTEGER, stock TEXT)");
        db.execSQL("CREATE TABLE ticket (uid INTEGER PRIMARY KEY, uploaded INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
