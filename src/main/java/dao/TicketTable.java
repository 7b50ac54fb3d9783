package dao;

import android.database.DatabaseUtils;

/**
 * The sale tickets kept until the cloud has them.
 */
public class TicketTable {

    public static long countUnuploaded() {
        return DatabaseUtils.queryNumEntries(PosDatabase.getInstance().getReadableDatabase(), "ticket", "uploaded = 0");
    }
}
