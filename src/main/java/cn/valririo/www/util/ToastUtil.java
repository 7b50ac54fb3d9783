/*
 * Shows a toast in one call, with the boolean choosing Toast.LENGTH_LONG over Toast.LENGTH_SHORT.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; long when asked.
 */
public class ToastUtil {

    public static void show(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
