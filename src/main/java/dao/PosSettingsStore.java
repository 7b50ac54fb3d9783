/*
 * Reads the pos_setting table into name-to-value maps, one for each value of the secondary flag:
 * getSettings takes the rows with 0 and getSecondarySettings the rows with 1. Each call queries
 * afresh and returns a new HashMap.
 */
package dao;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * The POS settings synced from the cloud, as name-value pairs; the secondary set holds the second
 * screen's.
 */
public class PosSettingsStore {
    private static final PosSettingsStore instance = new PosSettingsStore();

    public static PosSettingsStore getInstance() {
        return instance;
    }

    private Map<String, String> read(int secondary) {
        Map<String, String> settings = new HashMap<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT name, value FROM pos_setting WHERE secondary = ?", new String[]{String.valueOf(secondary)})) {
            while (cursor.moveToNext()) {
                settings.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return settings;
    }

    public Map<String, String> getSettings() {
        return read(0);
    }

    public Map<String, String> getSecondarySettings() {
        return read(1);
    }
}
