/*
 * Bundles what the host needs to save one table in a single request: the TableStatus, the
 * PendingOrder when there is one, the order's current lines and any refunded lines, plus two flags
 * and a log text. The flags are plain booleans that stay false unless set, and targetTableUid
 * stays zero unless set. Lists are null until set, and nothing here copies or checks any field.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

/**
 * Sends a table's status and, when it has one, its order with the order's lines (and refunded lines) to the host, which keeps them as sent; turnItems with targetTableUid moves those dishes to that table's order instead.
 */
public class PendingOrderRequest implements Serializable {
    private TableStatus tableStatus;
    /**
     * Null for a table that is only opened, in the BookedUp state, with no dish ordered yet.
     */
    private PendingOrder order;
    private List<PendingOrderItem> orderItems;
    private List<PendingOrderRefundItem> refundItems;
    /**
     * refundDishes and itemModify are separate flags, so one request can mark both at once.
     */
    private boolean refundDishes;
    private boolean itemModify;
    private String logContent;
    /**
     * Kept apart from orderItems. targetTableUid is a plain long that stays zero until set, so a
     * move needs it set along with this list.
     */
    private List<PendingOrderItem> turnItems;
    private long targetTableUid;

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public List<PendingOrderRefundItem> getRefundItems() {
        return refundItems;
    }

    public void setRefundItems(List<PendingOrderRefundItem> refundItems) {
        this.refundItems = refundItems;
    }

    public boolean isRefundDishes() {
        return refundDishes;
    }

    public void setRefundDishes(boolean refundDishes) {
        this.refundDishes = refundDishes;
    }

    public boolean isItemModify() {
        return itemModify;
    }

    public void setItemModify(boolean itemModify) {
        this.itemModify = itemModify;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public List<PendingOrderItem> getTurnItems() {
        return turnItems;
    }

    public void setTurnItems(List<PendingOrderItem> turnItems) {
        this.turnItems = turnItems;
    }

    public long getTargetTableUid() {
        return targetTableUid;
    }

    public void setTargetTableUid(long targetTableUid) {
        this.targetTableUid = targetTableUid;
    }
}
