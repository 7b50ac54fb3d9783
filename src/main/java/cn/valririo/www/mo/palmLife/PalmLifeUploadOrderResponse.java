/*
 * Serializable holder exposing the order number and amount through getters only.
 */
package cn.valririo.www.mo.palmLife;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The cloud's answer to a member's uploaded order: its order number and amount.
 */
public class PalmLifeUploadOrderResponse implements Serializable {
    private String orderNo;
    private BigDecimal amount;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Can return null, since the field has no default.
     */
    public BigDecimal getAmount() {
        return amount;
    }
}
