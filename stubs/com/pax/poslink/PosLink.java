package com.pax.poslink;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the card-terminal SDK's (PosLink) link to the terminal: a plain terminal that
 * answers ProcessTrans from the request it is given. A sale, void or refund is approved for its
 * amount with a test card; a batch closes the sales approved since the last one. Without a
 * terminal address (CommSetting DestIP) the transport fails; declineNext makes the next
 * transaction declined with that text. Every transaction is recorded in requests.
 */
public class PosLink {
    /** "SALE 1234 @127.0.0.1:10009", "BATCHCLOSE @..." for each transaction the terminal took. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The text the terminal declines the next transaction with; null approves. */
    public static volatile String declineNext;
    private static final List<BigDecimal> openSales = new ArrayList<>();
    private static int serial;

    public interface ReportStatusListener {
        void onReportStatus(int status);
    }

    public String appDataFolder;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    private CommSetting commSetting = new CommSetting();
    private volatile boolean cancelled;

    public PosLink(Context context) {
    }

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    /**
     * The listener is dropped, so no status is ever reported, unlike the library, which reports
     * the terminal's progress to it.
     */
    public void setReportStatusListener(ReportStatusListener listener) {
    }

    /** The cashier gave up: the transaction under way ends as aborted. */
    public void CancelTrans() {
        cancelled = true;
    }

    /**
     * No terminal is contacted: any non-empty DestIP is accepted and the answer is built from the
     * request, with a fixed test card, serial number and AID, where the library returns what the
     * terminal replies.
     */
    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        if (commSetting.getDestIP() == null || commSetting.getDestIP().isEmpty()) {
            result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            result.Msg = "CONNECT ERROR";
            return result;
        }
        String address = " @" + commSetting.getDestIP() + ":" + commSetting.getDestPort();
        String decline = cancelled ? "ABORTED" : declineNext;
        declineNext = null;
        if (BatchRequest != null) {
            requests.add("BATCHCLOSE" + address);
            BatchResponse = new BatchResponse();
            answer(decline, BatchResponse);
            BatchRequest = null;
            synchronized (openSales) {
                if (decline == null) {
                    BigDecimal total = BigDecimal.ZERO;
                    for (BigDecimal sale : openSales) {
                        total = total.add(sale);
                    }
                    BatchResponse.CreditCount = String.valueOf(openSales.size());
                    BatchResponse.CreditAmount = total.toPlainString();
                    openSales.clear();
                }
            }
            return result;
        }
        PaymentRequest request = PaymentRequest;
        String type = request.TransType == 2 ? "RETURN" : request.TransType == 16 ? "VOID" : "SALE";
        BigDecimal amount = new BigDecimal(request.Amount).setScale(0, RoundingMode.HALF_UP);
        requests.add(type + " " + amount.toPlainString() + address);
        PaymentResponse response = new PaymentResponse();
        PaymentResponse = response;
        if (!answer(decline, response)) {
            return result;
        }
        String card = "4111111111111111";
        response.ApprovedAmount = amount.toPlainString();
        response.BogusAccountNum = "************" + card.substring(12);
        response.CardType = "VISA";
        response.RefNum = request.ECRRefNum;
        response.AuthCode = String.format("%06d", ++serial);
        response.AddlRspData.TransID = String.valueOf(serial);
        response.PaymentTransInfo.GlobalUid = UUID.randomUUID().toString().replace("-", "");
        response.PaymentTransInfo.SN = "T0000001";
        response.PaymentEmvTag.Aid = "A0000000031010";
        response.PaymentEmvTag.Tc = Integer.toHexString(card.hashCode() ^ serial).toUpperCase();
        if (request.TransType == 1) {
            // the card holder signs on the terminal: two strokes as "x,y^x,y^~"
            response.SignData = "10,10^60,40^110,10^~20,50^100,50^~";
            response.SigFileName = response.PaymentTransInfo.GlobalUid + ".sig";
            synchronized (openSales) {
                openSales.add(amount);
            }
        }
        return result;
    }

    private static boolean answer(String decline, Object response) {
        String code = decline == null ? "000000" : "100003";
        String text = decline == null ? "OK" : decline;
        if (response instanceof BatchResponse) {
            ((BatchResponse) response).ResultCode = code;
            ((BatchResponse) response).ResultTxt = text;
        } else {
            ((PaymentResponse) response).ResultCode = code;
            ((PaymentResponse) response).ResultTxt = text;
        }
        return decline == null;
    }
}
