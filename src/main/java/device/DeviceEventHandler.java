package device;

import android.graphics.Point;

import app.print.job.PrinterDevice;

/**
 * How printer devices report to the app: events on its bus, toasts, and the main thread.
 */
public interface DeviceEventHandler {
    void postSettingEvent(int type, long uid, int value);

    Point getImageSize();

    void postInitEvent();

    boolean notifyDeviceEvent(PrinterDevice device, int type, String msg);

    void postToastEvent(int first, int second);

    void postPrinterEvent();

    boolean isCashBoxDevice();

    void post(Object event);

    void runOnMainThread(Runnable runnable);

    void showToast(String msg);
}
