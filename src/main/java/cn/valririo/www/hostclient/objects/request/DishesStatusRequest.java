/*
 * Sends one DishesStatus for a list of order lines on a single table, so every line named gets the
 * same status.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.DishesStatus;
import java.io.Serializable;
import java.util.List;

/**
 * Asks the host to set how the kitchen makes the order lines named.
 */
public class DishesStatusRequest implements Serializable {
    private long tableStatusUid;
    /**
     * Uids of the order lines to change. The list is null until set, and an empty list names no
     * line.
     */
    private List<Long> itemUids;
    private DishesStatus dishesStatus;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public List<Long> getItemUids() {
        return itemUids;
    }

    public void setItemUids(List<Long> itemUids) {
        this.itemUids = itemUids;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }
}
