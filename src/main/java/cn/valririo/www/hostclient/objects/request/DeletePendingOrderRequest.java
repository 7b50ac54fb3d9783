/*
 * Names the order to void by its uid, together with the table status it belongs to. Both are plain
 * longs that stay zero until set.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

/**
 * Asks the host to void a table's order.
 */
public class DeletePendingOrderRequest implements Serializable {
    private long tableStatusUid;
    private long pendingOrderUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
}
