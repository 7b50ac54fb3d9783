package res;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R's strings.
 */
public final class StringRes {
    public static final int address = R.string.address;
    public static final int no_speed_limit = R.string.no_speed_limit;
    public static final int tel = R.string.tel;
    public static final int welcome = R.string.welcome;
}
