/*
 * One shared filler that sets the same four fields on a terminal payment request and varies only
 * the transaction type.
 */
package app.payment.poslink;

import com.pax.poslink.PaymentRequest;

/**
 * Fills a terminal payment request for a credit sale, void or return of the amount (minor units).
 */
public class PaymentRequestFiller {
    private static final PaymentRequestFiller instance = new PaymentRequestFiller();

    public static PaymentRequestFiller getInstance() {
        return instance;
    }

    public void fillSaleRequest(PaymentRequest request, String amount) {
        fill(request, "SALE", amount);
    }

    public void fillReverseRequest(PaymentRequest request, String amount) {
        fill(request, "VOID", amount);
    }

    public void fillRefundRequest(PaymentRequest request, String amount) {
        fill(request, "RETURN", amount);
    }

    private void fill(PaymentRequest request, String transType, String amount) {
        // The tender is always credit, whatever the operation.
        request.TenderType = request.ParseTenderType("CREDIT");
        request.TransType = request.ParseTransType(transType);
        // The amount is stored as given, with no formatting or conversion.
        request.Amount = amount;
        // Every request carries the same reference number, "1".
        request.ECRRefNum = "1";
    }
}
