package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A dish of a table's order as the restaurant host keeps it.
 */
public class PendingOrderItem implements Serializable {
    private String productName;
    private BigDecimal quantity = BigDecimal.ZERO;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
