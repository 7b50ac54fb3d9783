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
}
