/*
 * An immutable request, all three values fixed at construction; getOrderId and getOrderNo return
 * the same order number. amount is a BigDecimal in yuan, for example 12.50, kept at the scale
 * given. Serializing the request needs SdkCustomerPayMethod to be Serializable too, or writing
 * throws NotSerializableException.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * A sale to take through a payment activity ("payData"): the pay method, the amount in yuan and the
 * order number.
 */
public class PayRequest implements Serializable {
    private final SdkCustomerPayMethod payMethod;
    private final BigDecimal amount;
    private final String orderId;

    public PayRequest(SdkCustomerPayMethod payMethod, BigDecimal amount, String orderId) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.orderId = orderId;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The order number under the name the terminal handler reads. */
    public String getOrderNo() {
        return orderId;
    }
}
