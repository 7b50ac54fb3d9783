/*
 * Holds everything needed to void a paid sale, fixed at construction; RefundRequest extends it
 * with a business number. getOrderId and getOrderNo return the same value. The payments list is
 * kept as passed, not copied. Serializing writes the BigDecimal amount and each
 * SdkThirdPartyPayment, so those must be Serializable.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * A paid sale to void through a payment activity ("reverseData"): the amount, the sale's order
 * number, its stored payments (the first is voided) and the pay app's answer to the sale (JSON,
 * the payment's reserve1).
 */
public class ReverseRequest implements Serializable {
    private final BigDecimal amount;
    private final String orderId;
    private final List<SdkThirdPartyPayment> payments;
    /**
     * A plain String, so it carries the pay app's answer unparsed, whatever fields it has.
     */
    private final String responseJson;

    public ReverseRequest(BigDecimal amount, String orderId, List<SdkThirdPartyPayment> payments, String responseJson) {
        this.amount = amount;
        this.orderId = orderId;
        this.payments = payments;
        this.responseJson = responseJson;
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

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }

    /**
     * Returns the JSON exactly as given to the constructor, possibly null; any parsing happens in
     * the reader.
     */
    public String getResponseJson() {
        return responseJson;
    }
}
