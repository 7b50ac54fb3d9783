/*
 * Opens the app's SQLite file pos.db through SQLiteOpenHelper and defines every table that the DAO
 * classes in this package read and write. getInstance lazily builds one shared helper under a
 * lock, and each DAO asks it for a readable or writable database on every call. The schema is
 * created only in onCreate, which Android runs once, when the file does not exist yet.
 */
package dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's local database: products, categories, combos, store stocks, tickets, and the
 * printers' settings, devices and queued jobs.
 */
public class PosDatabase extends SQLiteOpenHelper {
    private static PosDatabase instance;

    /**
     * synchronized stops two threads from building two helpers on the first call; every later call
     * returns the same object.
     */
    public static synchronized PosDatabase getInstance() {
        if (instance == null) {
            instance = new PosDatabase();
        }
        return instance;
    }

    private PosDatabase() {
        // Holding the application context ties the helper to no activity; version 1 is the schema
        // version SQLiteOpenHelper checks the file against.
        super(ManagerApp.getAppContext(), "pos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // enable defaults to 1, so category rows inserted without it count as enabled.
        db.execSQL("CREATE TABLE category (uid INTEGER PRIMARY KEY, parentUid INTEGER NOT NULL DEFAULT 0, name TEXT, enable INTEGER NOT NULL DEFAULT 1)");
        // Prices, stocks and quantities are stored as TEXT throughout the schema; the DAOs write
        // them with BigDecimal.toPlainString and parse them with new BigDecimal, which keeps exact
        // decimals.
        db.execSQL("CREATE TABLE product (uid INTEGER PRIMARY KEY, name TEXT, barcode TEXT, categoryUid INTEGER,"
                + " sellPrice TEXT, stock TEXT, isWeighting INTEGER, isCurrentProduct INTEGER, enable INTEGER,"
                + " showInRshop INTEGER, special INTEGER NOT NULL DEFAULT 0, buyPrice TEXT, sellPrice2 TEXT,"
                + " baseUnitName TEXT, attribute4 TEXT, attribute1 TEXT, attribute2 TEXT)");
        db.execSQL("CREATE TABLE promotion_combo_group (uid INTEGER PRIMARY KEY, categoryUid INTEGER, comboName TEXT,"
                + " comboPrice TEXT, comboPriceMax TEXT, defaultImagePath TEXT)");
        // promotion_combo has no primary key, so every insert adds a row, even for a repeated
        // group and product.
        db.execSQL("CREATE TABLE promotion_combo (promotionComboGroupUid INTEGER, productUid INTEGER, qty TEXT)");
        db.execSQL("CREATE TABLE store_stock (id INTEGER PRIMARY KEY, productUid INTEGER, stock TEXT)");
        db.execSQL("CREATE TABLE ticket (uid INTEGER PRIMARY KEY, uploaded INTEGER NOT NULL DEFAULT 0)");
        // The composite key lets the same setting name hold one value in the main set (secondary
        // 0) and another in the secondary set (secondary 1).
        db.execSQL("CREATE TABLE pos_setting (name TEXT, value TEXT, secondary INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (name, secondary))");
        // A USB device is identified by its vendorId and productId pair, so two devices sharing
        // both values fit in only one row.
        db.execSQL("CREATE TABLE usb_device (vendorId INTEGER, productId INTEGER, deviceName TEXT, PRIMARY KEY (vendorId, productId))");
        db.execSQL("CREATE TABLE print_job (uid INTEGER PRIMARY KEY, printerUuid TEXT, content TEXT, status TEXT)");
        db.execSQL("CREATE TABLE cloud_printer (uuid TEXT PRIMARY KEY, name TEXT, ip TEXT)");
        // Keyed by targetUid and isVersion3, so each target holds at most one device for each
        // value of the version flag, whatever its macAddress.
        db.execSQL("CREATE TABLE ble_device (macAddress TEXT, targetUid INTEGER, isVersion3 INTEGER, name TEXT, PRIMARY KEY (targetUid, isVersion3))");
        // The cart lists' product details: attributes, time and SN settings, serials, batches,
        // trace codes, last buy prices, units and supplier ranges.
        db.execSQL("CREATE TABLE product_attribute (uid INTEGER PRIMARY KEY, attributeGroup TEXT, attributeName TEXT,"
                + " attributeValue TEXT, attributeCode TEXT, showName TEXT)");
        db.execSQL("CREATE TABLE product_common_attribute (productUid INTEGER PRIMARY KEY, minutesForSalePrice INTEGER,"
                + " atLeastAmount TEXT, enableSN INTEGER, stockPosition TEXT)");
        // Products weighed when they are sorted (picked) for delivery.
        db.execSQL("CREATE TABLE product_weighing (productUid INTEGER PRIMARY KEY, isWeighing INTEGER)");
        db.execSQL("CREATE TABLE product_sn (id INTEGER PRIMARY KEY, productUid INTEGER, sn TEXT, state INTEGER)");
        db.execSQL("CREATE TABLE product_batch (id INTEGER PRIMARY KEY, productUid INTEGER, batchNo TEXT, qty TEXT)");
        db.execSQL("CREATE TABLE product_trace_code (id INTEGER PRIMARY KEY, productUid INTEGER, traceCode TEXT)");
        db.execSQL("CREATE TABLE product_price (productUid INTEGER PRIMARY KEY, lastBuyPrice TEXT)");
        db.execSQL("CREATE TABLE product_unit (productUid INTEGER, unitUid INTEGER, name TEXT, isBase INTEGER,"
                + " exchangeQuantity TEXT)");
        db.execSQL("CREATE TABLE product_supplier_range (id INTEGER PRIMARY KEY, productUid INTEGER, supplierUid INTEGER,"
                + " sourceType INTEGER, buyPrice TEXT, lastBuyPrice TEXT)");
        db.execSQL("CREATE TABLE restaurant_table (uid INTEGER PRIMARY KEY, name TEXT, restaurantAreaName TEXT)");
        db.execSQL("CREATE TABLE promotion_coupon (uid INTEGER PRIMARY KEY, name TEXT, startDate TEXT, endDate TEXT,"
                + " enable INTEGER, enableCustomCode INTEGER, customCode TEXT, customCodeCategoryUid INTEGER, avaliableQuantity INTEGER)");
        db.execSQL("CREATE TABLE promotion_coupon_custom_code_category (uid INTEGER PRIMARY KEY, name TEXT)");
        // A refund ticket names its sale in sellTicketUid; the terminal prints tickets with their lines.
        db.execSQL("ALTER TABLE ticket ADD COLUMN sellTicketUid INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE ticket ADD COLUMN totalAmount TEXT");
        db.execSQL("ALTER TABLE ticket ADD COLUMN datetime TEXT");
        db.execSQL("CREATE TABLE ticket_item (id INTEGER PRIMARY KEY, ticketUid INTEGER, productUid INTEGER, name TEXT,"
                + " quantity TEXT, totalAmount TEXT)");
        db.execSQL("CREATE TABLE ticket_payment (id INTEGER PRIMARY KEY, ticketUid INTEGER, payMethodCode INTEGER, payMethod TEXT, amount TEXT)");
        db.execSQL("CREATE TABLE third_party_payment (payUid TEXT PRIMARY KEY, payCode INTEGER, status INTEGER, sn TEXT,"
                + " reserve1 TEXT, reserve2 TEXT)");
        db.execSQL("CREATE TABLE table_status_lock (tableStatusUid INTEGER PRIMARY KEY, cashierUid INTEGER)");
        // Keyed by the table status, so one status is open at most once; OpenTableDao reads and
        // writes this table.
        db.execSQL("CREATE TABLE open_table (tableStatusUid INTEGER PRIMARY KEY, tableUid INTEGER, peopleCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
