/*
 * Records one refunded line of a table's order: which order line it came from, the dish's name,
 * how much was taken back and why. It is a plain holder whose getters and setters do no checks.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A refunded dish of an order, with the reason given.
 */
public class PendingOrderRefundItem implements Serializable {
    private long uid;
    /**
     * Uid of the order line the refund takes dishes from; uid, by contrast, names the refund
     * record itself.
     */
    private long orderItemUid;
    private String productName;
    /**
     * Starts at zero, so a refund never filled in reads as zero rather than null; setQuantity can
     * still store null.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private String reason;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOrderItemUid() {
        return orderItemUid;
    }

    public void setOrderItemUid(long orderItemUid) {
        this.orderItemUid = orderItemUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
