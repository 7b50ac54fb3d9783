/*
 * Holds a web order line's product name and quantity; the quantity starts at zero, not null.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a web order.
 */
public class ProductOrderItem implements Serializable {
    private String productName;
    private BigDecimal productQuantity = BigDecimal.ZERO;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }
}
