/*
 * Reports in one object the table statuses an action left changed, together with the uids of the
 * table statuses and orders it removed. It holds three lists and does not copy or check them.
 */
package cn.valririo.www.hostclient.objects.dtos;

import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

/**
 * The tables and orders an action changed or deleted at the host.
 */
public class ChangeTableStatusAndPendingOrderSimpleDto implements Serializable {
    /**
     * Whole TableStatus records in their new state, unlike the two delete lists, which carry only
     * uids.
     */
    private List<TableStatus> tableStatuses;
    /**
     * Each of the three lists is null until set; nothing here gives an empty default.
     */
    private List<Long> deleteTableStatusUIds;
    private List<Long> deletePendingOrderUIds;

    public List<TableStatus> getTableStatuses() {
        return tableStatuses;
    }

    public void setTableStatuses(List<TableStatus> tableStatuses) {
        this.tableStatuses = tableStatuses;
    }

    public List<Long> getDeleteTableStatusUIds() {
        return deleteTableStatusUIds;
    }

    public void setDeleteTableStatusUIds(List<Long> deleteTableStatusUIds) {
        this.deleteTableStatusUIds = deleteTableStatusUIds;
    }

    public List<Long> getDeletePendingOrderUIds() {
        return deletePendingOrderUIds;
    }

    public void setDeletePendingOrderUIds(List<Long> deletePendingOrderUIds) {
        this.deletePendingOrderUIds = deletePendingOrderUIds;
    }
}
