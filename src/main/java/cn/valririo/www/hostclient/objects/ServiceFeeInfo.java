/*
 * Holds the name and amount of one service fee on an order, with no checks in its setters.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One service-fee rule applied to an order and its amount.
 */
public class ServiceFeeInfo implements Serializable {
    private String name;
    /**
     * Defaults to zero, so a fee that was never set reads as zero rather than null.
     */
    private BigDecimal serviceFee = BigDecimal.ZERO;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }
}
