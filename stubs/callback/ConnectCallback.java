package callback;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the Bluetooth printer SDK's connection callback.
 */
public interface ConnectCallback {
    void onConnected(BluetoothDevice device);

    void onConnectFail(Throwable e);

    void onCancel();
}
