package com.sunmi.payment;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device payment service SDK: callPayment records the request JSON and answers
 * it with the "sunmi.payment.action.result" broadcast ("response", JSON) computed from the request:
 * a sale (transType "00"), refund/void ("09") or query ("A2") of the amount is approved ("T00",
 * query state "3"). declineNext answers the next call with that result code and text instead.
 * Before init the call fails (callFail).
 */
public class PaymentService {
    private static final PaymentService instance = new PaymentService();
    /** The request JSON of every call. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The next answer's result code (such as "F01") and message; null approves. */
    public static volatile String declineNext;
    public static volatile String declineMessage;
    private Context context;
    private int serial;

    public interface PaymentCallback {
        void callSuccess();

        void callFail();
    }

    public static PaymentService getInstance() {
        return instance;
    }

    public boolean init(Context context) {
        this.context = context.getApplicationContext();
        return true;
    }

    /**
     * No payment app is started: the answer is built from the request and broadcast at once,
     * before this returns, where the service hands the request to the device's payment app, which
     * answers when done.
     */
    public void callPayment(String json, PaymentCallback callback) {
        if (context == null) {
            callback.callFail();
            return;
        }
        requests.add(json);
        callback.callSuccess();
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonObject response = new JsonObject();
        String transType = request.get("transType").getAsString();
        response.addProperty("transType", transType);
        response.addProperty("appType", request.has("appType") ? request.get("appType").getAsString() : "");
        response.addProperty("orderId", request.get("orderId") != null ? request.get("orderId").getAsString()
                : request.get("oriOrderId").getAsString());
        response.addProperty("amount", request.has("amount") ? request.get("amount").getAsLong() : 0L);
        response.addProperty("misId", String.format("MIS%06d", ++serial));
        String decline = declineNext;
        declineNext = null;
        if (decline == null) {
            response.addProperty("resultCode", "T00");
            response.addProperty("resultMsg", "交易成功");
            response.addProperty("state", "3");
        } else {
            response.addProperty("resultCode", decline);
            response.addProperty("resultMsg", declineMessage);
            response.addProperty("state", "2");
        }
        Intent intent = new Intent("sunmi.payment.action.result");
        intent.putExtra("response", response.toString());
        context.sendBroadcast(intent);
    }
}
