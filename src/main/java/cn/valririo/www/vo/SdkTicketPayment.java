/*
 * Records one payment by both its method's name and its numeric code, plus the amount paid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment on a ticket: the pay method's name and code, and the amount.
 */
public class SdkTicketPayment implements Serializable {
    private String payMethod;
    private int payMethodCode;
    /**
     * Null until setAmount is called, while payMethodCode reads 0 until set.
     */
    private BigDecimal amount;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
