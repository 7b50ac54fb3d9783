/*
 * Adds only businessId to ReverseRequest. The amount, order number, payments and the sale's JSON
 * answer stay in the parent, so code that takes a ReverseRequest also accepts a refund.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * A refund of a paid sale through a payment activity ("refundData"), as a void with the refund's
 * own business number.
 */
public class RefundRequest extends ReverseRequest {
    private final String businessId;

    public RefundRequest(BigDecimal amount, String orderId, List<SdkThirdPartyPayment> payments, String responseJson,
                         String businessId) {
        super(amount, orderId, payments, responseJson);
        this.businessId = businessId;
    }

    public String getBusinessId() {
        return businessId;
    }
}
