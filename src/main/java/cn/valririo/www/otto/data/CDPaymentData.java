/*
 * Read-only payment snapshot for the displays, exposing the amounts and the small display's mode
 * through getters.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

/**
 * A payment as the customer displays show it. lightType s1 to s4 picks what the small display
 * shows: price, amount, received, change.
 */
public class CDPaymentData {
    /**
     * No constructor or setter assigns these fields, so an instance made with new returns null
     * from every getter.
     */
    private BigDecimal saveMoney;
    private BigDecimal payAmount;
    private BigDecimal firstPayAmount;
    private BigDecimal secondPayAmount;
    private BigDecimal takeMoney;
    private BigDecimal changMoney;
    private String lightType;

    public BigDecimal getSaveMoney() {
        return saveMoney;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public BigDecimal getFirstPayAmount() {
        return firstPayAmount;
    }

    public BigDecimal getSecondPayAmount() {
        return secondPayAmount;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public BigDecimal getChangMoney() {
        return changMoney;
    }

    public String getLightType() {
        return lightType;
    }
}
