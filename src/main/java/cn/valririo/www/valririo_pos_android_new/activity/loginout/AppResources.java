/*
 * Exposes R.id.close_btn and R.id.listView with the same values under AppResources.ViewIds.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R for the sign-in screens.
 */
public final class AppResources {

    public static final class ViewIds {
        public static final int close_btn = R.id.close_btn;
        public static final int listView = R.id.listView;
    }
}
