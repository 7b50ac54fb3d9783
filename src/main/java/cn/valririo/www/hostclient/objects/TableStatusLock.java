/*
 * Pairs a table status with the cashier who holds a lock on it. Both are plain long uids that stay
 * zero until set, and nothing here checks them.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * A lock a cashier holds on a table (tableStatusUid holds the table status group).
 */
public class TableStatusLock implements Serializable {
    private long tableStatusUid;
    private long cashierUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
