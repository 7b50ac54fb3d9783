package sunmi.ds.data;

import sunmi.ds.callback.ISendCallback;

/**
 * Stand-in for the dual-screen SDK's data packet: text for a receiving package, with the callback
 * that hears the display's answer.
 */
public class DataPacket {
    private final String recPackageName;
    private final String data;
    private final ISendCallback callback;

    public DataPacket(String recPackageName, String data, ISendCallback callback) {
        this.recPackageName = recPackageName;
        this.data = data;
        this.callback = callback;
    }

    public String getRecPackageName() {
        return recPackageName;
    }

    public String getData() {
        return data;
    }

    public ISendCallback getCallback() {
        return callback;
    }
}
