/*
 * Holds one sold line; its product, name, quantity and line total are all set after construction.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a ticket: the product, its name as sold, quantity and line total.
 */
public class SdkTicketItem implements Serializable {
    private SdkProduct sdkProduct;
    private String name;
    /**
     * Quantity and total start at zero rather than null, so an item never filled in can still be
     * summed or compared; only a setter call with null undoes that.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
