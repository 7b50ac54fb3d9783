/*
 * Binds adapter_coupon_category, whose root is a single TextView. getRoot and nameTv are that same
 * view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * View binding of layout adapter_coupon_category.
 */
public final class AdapterCouponCategoryBinding {
    private final TextView rootView;
    public final TextView nameTv;

    private AdapterCouponCategoryBinding(TextView rootView) {
        this.rootView = rootView;
        nameTv = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static AdapterCouponCategoryBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from XML are not applied, so the
        // adapter's list decides the row's size.
        return bind(inflater.inflate(R.layout.adapter_coupon_category, null, false));
    }

    public static AdapterCouponCategoryBinding bind(View rootView) {
        return new AdapterCouponCategoryBinding((TextView) rootView);
    }
}
