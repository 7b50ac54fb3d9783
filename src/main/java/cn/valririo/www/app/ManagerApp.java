package cn.valririo.www.app;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import device.Lifecycle;
import hardware.HardwareManager;
import usb.UsbDeviceHelper;

/**
 * The application: keeps the one instance and its context for code that has no other.
 */
public class ManagerApp extends Application {

    private static ManagerApp instance;
    public static final HardwareManager deviceManager = HardwareManager.getInstance();
    /** The signed-in store's tenant. */
    public static long tenantId;

    public static ManagerApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Lifecycle.instance.start();
        UsbDeviceHelper.listen(this);
    }

    public void showToast(int resId) {
        showToastText(getString(resId));
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        showToastText(text);
    }

    /** A warning the cashier must read: a long toast. */
    public void showWarning(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String text) {
        showToastText(text);
    }
}
