/*
 * Android creates this Application before any activity. onCreate stores it in both instance and
 * app, then starts Lifecycle and USB listening. Static helpers then give any class the application
 * context, a lazily built Volley ImageLoader with a disk cache, and the face camera id. Instance
 * helpers give short and long toasts and a main-thread Handler. deviceManager and deviceHelper
 * name one HardwareManager object.
 */
package cn.valririo.www.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

import app.settings.AppSettings;
import app.settings.FileUtils;
import cn.valririo.www.view.DiskLruImageCache;
import device.Lifecycle;
import hardware.HardwareManager;
import usb.UsbDeviceHelper;

/**
 * The application: keeps the one instance and its context for code that has no other.
 */
public class ManagerApp extends Application {

    /**
     * Null until onCreate runs, so getAppContext, and everything that calls it such as FileUtils'
     * static fields, works only after that.
     */
    public static ManagerApp instance;
    public static final HardwareManager deviceManager = HardwareManager.getInstance();
    /**
     * An alias, not a second manager: resetInput calls reset on this same object.
     */
    public static final HardwareManager deviceHelper = deviceManager;
    /** The signed-in store's tenant. */
    public static long tenantId;
    /** The same application object as getInstance(). */
    public static ManagerApp app;
    /** The image loader's folder under FileUtils.imageCacheDir. */
    public static final String imageCacheFolder = "images";
    private static ImageLoader imageLoader;
    /**
     * Made with the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ManagerApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /** Loads cloud pictures, keeping them on disk (DiskLruImageCache). */
    public static synchronized ImageLoader getImageLoader() {
        // synchronized keeps two threads from each building a loader and request queue on the
        // first call; later calls reuse the one kept here.
        if (imageLoader == null) {
            // FileUtils.imageCacheDir ends in "/", so the disk cache lives in the cache
            // directory's images folder.
            imageLoader = new ImageLoader(Volley.newRequestQueue(getAppContext()),
                    new DiskLruImageCache(new File(FileUtils.imageCacheDir + imageCacheFolder)));
        }
        return imageLoader;
    }

    /** The USB camera that looks at customers' faces. */
    public static int getCameraId() {
        return AppSettings.getFaceCameraId();
    }

    /** The app's name as the launcher shows it. */
    public String getName() {
        // loadLabel returns the manifest label, resolving it when the label is a string resource.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started in the next lines can already reach the context through
        // getAppContext.
        instance = this;
        app = this;
        Lifecycle.instance.start();
        UsbDeviceHelper.listen(this);
    }

    public void showToast(int resId) {
        // Resolves the string resource first; showAppToast and showMessage are the same short
        // toast under other names.
        showToastText(getString(resId));
    }

    public void showAppToast(int resId) {
        showToast(resId);
    }

    public void showToastText(String text) {
        // Toasts need a thread with a Looper and these helpers don't switch threads, so call them
        // on the main thread or post through getHandler.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        showToastText(text);
    }

    /** A warning the cashier must read: a long toast. */
    public void showWarning(String text) {
        // LENGTH_LONG keeps it up about twice as long as the short toasts above.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String text) {
        showToastText(text);
    }

    /** Starts the scanner's input afresh, as deviceHelper.reset. */
    public void resetInput() {
        deviceHelper.reset();
    }

    /** A handler of the main thread. */
    public Handler getHandler() {
        return handler;
    }
}
