package res;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R's arrays.
 */
public final class ArrayRes {
    public static final int baudrate_values = R.array.baudrate_values;
    public static final int printer_speeds = R.array.printer_speeds;
}
