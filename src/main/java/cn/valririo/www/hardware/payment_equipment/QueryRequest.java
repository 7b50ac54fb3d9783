/*
 * Both values are fixed at construction, and the list is kept as passed, not copied, so later
 * changes by the caller show in it. Serializing the request writes each SdkThirdPartyPayment,
 * which must itself be Serializable.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * A query of an unfinished payment through a payment activity ("queryData"): the order number and
 * the payments asked about.
 */
public class QueryRequest implements Serializable {
    private final String orderId;
    private final List<SdkThirdPartyPayment> payments;

    public QueryRequest(String orderId, List<SdkThirdPartyPayment> payments) {
        this.orderId = orderId;
        this.payments = payments;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }
}
