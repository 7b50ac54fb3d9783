/*
 * A serializable bundle of an order with its item and refund lists, handed around together. All
 * three fields stay null until set, so an order with no refunds can carry either null or an empty
 * list, and readers must handle both.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its dish lines and refunded lines.
 */
public class PendingOrderExtend implements Serializable {
    private PendingOrder order;
    private List<PendingOrderItem> orderItems;
    private List<PendingOrderRefundItem> refundItems;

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
}
