/*
 * Binds fragment_vaildate_tuangou_coupon once at construction. The views are a close button, a
 * scan icon, the code input, the coupon's name, price, times and quantity with decrease and
 * increase icons, and clear and confirm buttons. The included title bar is bound through the
 * nested TitleBar, which looks up only its close button inside the include.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * View binding of layout fragment_vaildate_tuangou_coupon (the V2 set of its views).
 */
public final class FragmentVaildateTuangouCouponBinding {
    private final LinearLayout rootView;
    /**
     * This is the nested binding type below, not a view, so the close button is reached through
     * titleBar.closeIb.
     */
    public final TitleBar titleBar;
    public final ImageView scanIv;
    public final LinearLayout contentLl;
    public final LinearLayout inputLl;
    public final EditText couponCodeEt;
    public final LinearLayout couponInfoLl;
    public final TextView couponNameTv;
    public final TextView couponPriceTv;
    public final TextView timesTv;
    /**
     * The quantity text sits between the decrease and increase icons bound next.
     */
    public final TextView qtyTv;
    public final ImageView decreaseIv;
    public final ImageView increaseIv;
    public final LinearLayout bottomLl;
    public final Button clearBtn;
    public final Button confirmBtn;

    /** The included title bar. */
    public static final class TitleBar {
        public final ImageButton closeIb;

        /**
         * root is the include's root. It is null if the layout lacks title_bar, and the lookup
         * then throws.
         */
        TitleBar(View root) {
            closeIb = root.findViewById(R.id.close_ib);
        }
    }

    private FragmentVaildateTuangouCouponBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = new TitleBar(rootView.findViewById(R.id.title_bar));
        scanIv = rootView.findViewById(R.id.scan_iv);
        contentLl = rootView.findViewById(R.id.content_ll);
        inputLl = rootView.findViewById(R.id.input_ll);
        couponCodeEt = rootView.findViewById(R.id.coupon_code_et);
        couponInfoLl = rootView.findViewById(R.id.coupon_info_ll);
        couponNameTv = rootView.findViewById(R.id.coupon_name_tv);
        couponPriceTv = rootView.findViewById(R.id.coupon_price_tv);
        timesTv = rootView.findViewById(R.id.times_tv);
        qtyTv = rootView.findViewById(R.id.qty_tv);
        decreaseIv = rootView.findViewById(R.id.decrease_iv);
        increaseIv = rootView.findViewById(R.id.increase_iv);
        bottomLl = rootView.findViewById(R.id.bottom_ll);
        clearBtn = rootView.findViewById(R.id.clear_btn);
        confirmBtn = rootView.findViewById(R.id.confirm_btn);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentVaildateTuangouCouponBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand. parent must not be null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_vaildate_tuangou_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * This throws ClassCastException unless the view passed in is a LinearLayout.
     */
    public static FragmentVaildateTuangouCouponBinding bind(View rootView) {
        return new FragmentVaildateTuangouCouponBinding((LinearLayout) rootView);
    }
}
