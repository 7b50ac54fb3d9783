/*
 * Carries only the uid of the table status to clear. It is zero until set, with no check here.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

/**
 * Asks the host to revoke (clear) a table.
 */
public class CheTaiRequest implements Serializable {
    private long tableStatusUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }
}
