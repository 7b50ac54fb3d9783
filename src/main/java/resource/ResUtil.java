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

    public static int dpToPx(int dp) {
        return Math.round(dp * ManagerApp.getAppContext().getResources().getDisplayMetrics().density);
    }
}
