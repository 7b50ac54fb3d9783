package resource;

import android.content.Context;
import android.content.res.TypedArray;

import cn.valririo.www.app.ManagerApp;

/**
 * Reads resources from the app's context.
 */
public class ResUtil {

    public static String getString(int stringRes) {
        return ManagerApp.getAppContext().getString(stringRes);
    }

    public static int getColor(int colorRes) {
        return ManagerApp.getAppContext().getColor(colorRes);
    }

    /**
     * The colour the context's theme gives the attribute.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static int getDimen(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * ManagerApp.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static String getString(int stringRes, Object... args) {
        return ManagerApp.getAppContext().getString(stringRes, args);
    }

    public static String formatString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    public static android.graphics.drawable.Drawable getDrawable(Context context, int drawableRes) {
        return androidx.core.content.ContextCompat.getDrawable(context, drawableRes);
    }

    public static int dimenPixel(Context context, int dimenRes) {
        return getDimen(context, dimenRes);
    }

    /**
     * Scanning with the camera: success when the app may use it, else the permission is asked for
     * and error is told (with a toast when showTip).
     */
    public static void checkCameraPermission(android.app.Activity activity, boolean showTip, callback.ScanCallback callback) {
        if (activity == null) {
            return;
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            callback.success();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 1);
            String message = activity.getString(cn.valririo.www.valririo_pos_android_new.sunmi.R.string.camera_permission_denied);
            if (showTip) {
                android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
            }
            callback.error(message);
        }
    }

    public static void startScan(android.app.Activity activity, boolean showTip, callback.ScanCallback callback) {
        checkCameraPermission(activity, showTip, callback);
    }

    public static void requestCameraPermission(android.app.Activity activity, callback.ScanCallback callback) {
        checkCameraPermission(activity, true, callback);
    }

    /** A radio button drawn as a tab: no round mark. */
    public static void applyTabStyle(android.widget.RadioButton button) {
        button.setButtonDrawable(null);
    }
}
