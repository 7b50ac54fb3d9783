/*
 * The base for handlers that carry out one external payment operation. The request fields hold
 * what setPayState was given. getPayMethodCode reads them in a fixed order: the pay request, then
 * the void request, then the refund request. Subclasses read the activity, viewFinder and requests
 * through these protected fields.
 */
package app.payment;

import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.ReceiptRequest;
import cn.valririo.www.hardware.payment_equipment.RefundRequest;
import cn.valririo.www.hardware.payment_equipment.ReverseRequest;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;

/**
 * Runs one payment operation inside a BaseExtPayActivity: init when the activity is made,
 * setPayState with the operation and its request, resumeOperation to start the work, and
 * finishPayment when the cashier leaves (cancelTransaction true) or the work fails.
 */
public abstract class BasePaymentHandler {
    protected BaseExtPayActivity activity;
    protected ViewFinder viewFinder;
    protected int operation;
    protected PayRequest payRequest;
    protected ReverseRequest reverseRequest;
    protected RefundRequest refundRequest;
    protected ReceiptRequest receiptRequest;

    public abstract void init(BaseExtPayActivity activity, ViewFinder viewFinder);

    public abstract void setPayState(int operation, PayRequest payRequest, ReverseRequest reverseRequest,
                                     RefundRequest refundRequest, ReceiptRequest receiptRequest);

    public abstract void finishPayment(String errorMsg, boolean cancelTransaction);

    public abstract void resumeOperation();

    /** The pay method of the sale, or of the first payment voided or refunded. */
    protected int getPayMethodCode() {
        // A pay request wins even when a void or refund request is also set.
        if (payRequest != null) {
            return payRequest.getPayMethod().getCode();
        }
        // A void request is taken before a refund request when both are set.
        ReverseRequest request = reverseRequest != null ? reverseRequest : refundRequest;
        // Gives 0 when no request of any kind is set. A void or refund request must have at least
        // one payment, as get(0) throws on an empty list.
        return request == null ? 0 : request.getPayments().get(0).getPayCode();
    }
}
