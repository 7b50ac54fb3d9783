/*
 * Holds one payment line with getters only. Being Serializable, it can be passed whole between
 * components, and amount keeps exact decimals as a BigDecimal.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment on an appointment: the pay method's code and name, and the amount.
 */
public class AppointmentPayment implements Serializable {
    private int payMethod;
    private String payMethodName;
    private BigDecimal amount;

    public int getPayMethod() {
        return payMethod;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
