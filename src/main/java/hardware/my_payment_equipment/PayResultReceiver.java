/*
 * Broadcast receiver that passes the "response" extra straight to a callback given at
 * construction.
 */
package hardware.my_payment_equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the device payment service's "sunmi.payment.action.result" broadcast and hands its
 * answer (the "response" JSON) to the callback.
 */
public class PayResultReceiver extends BroadcastReceiver {

    public interface ResultCallback {
        void callback(String result);
    }

    private final ResultCallback callback;

    public PayResultReceiver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver registered without a handler runs this on the main thread; a missing extra
        // reaches the callback as null.
        callback.callback(intent.getStringExtra("response"));
    }
}
