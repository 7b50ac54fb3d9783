/*
 * Names a table by its uid and group uid, together with a cashier uid. All three are plain longs
 * that stay zero until set, and nothing in the fields marks a lock apart from an unlock.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

/**
 * Asks the host to lock a table for a cashier, or to unlock it.
 */
public class LockTableRequest implements Serializable {
    private long tableUid;
    private long groupUid;
    private long cashierUid;

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
