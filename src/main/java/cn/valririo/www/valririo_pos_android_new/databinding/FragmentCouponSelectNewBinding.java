/*
 * Binds fragment_coupon_select_new once at construction. The title bar sits above a radio group of
 * four coupon source tabs, then a search row, a category flow with its expand arrow, the coupon
 * list, and a bottom bar with the selected count and the cancel and ok buttons. The included
 * scan-order layout is bound separately by the nested ScanOrderLayout, which is built from the
 * include's root so that its ids are looked up only inside it. Fields whose id the layout lacks
 * are null.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckItemView;
import cn.valririo.www.valririo_pos_android_new.view.FlowLineLayout;
import cn.valririo.www.valririo_pos_android_new.view.KeyEditText;
import cn.valririo.www.valririo_pos_android_new.view.TitleBarView;

/**
 * View binding of layout fragment_coupon_select_new, with its included scan-order layout.
 */
public final class FragmentCouponSelectNewBinding {
    private final LinearLayout rootView;
    public final TitleBarView titleBar;
    /**
     * The four radio buttons below are looked up on the root rather than through this group, so
     * they are found wherever they sit in the layout.
     */
    public final RadioGroup tabLayout;
    public final RadioButton generalCouponRb;
    public final RadioButton douyinCouponRb;
    public final RadioButton commentCouponRb;
    public final RadioButton scanningCodeOrderRb;
    public final View searchLine;
    public final LinearLayout searchLayout;
    public final ImageView searchIv;
    public final KeyEditText inputEt;
    public final ImageButton clearIb;
    public final ImageView scanIv;
    public final Button actionBtn;
    public final ConstraintLayout contentLayout;
    public final FlowLineLayout categoryLayout;
    public final ImageView expandIv;
    public final View categoryDivider;
    public final RecyclerView couponRv;
    public final View bottomDivider;
    public final LinearLayout bottomBar;
    public final TextView selectCountTv;
    public final Button cancelBtn;
    public final Button okBtn;
    /**
     * This is built last in the constructor, from the view that carries the include's id.
     */
    public final ScanOrderLayout scanOrderLayout;

    /** Binding of layout layout_scan_order_coupon. */
    public static final class ScanOrderLayout {
        /**
         * The root is the included layout's root view; all lookups in the constructor below are
         * made inside it.
         */
        private final View root;
        public final KeyEditText orderCouponEt;
        public final ImageButton orderCouponClearIb;
        public final ImageView orderCouponScanIv;
        /**
         * The four check items are the coupon sources offered for an order code.
         */
        public final CheckItemView valririoCb;
        public final CheckItemView douyinCb;
        public final CheckItemView meituanCb;
        public final CheckItemView kuaishouCb;
        public final LinearLayout resultLayout;
        public final TextView resultTv;
        public final Button checkBtn;
        public final Button confirmBtn;

        /**
         * root is the result of findViewById on the include's id. If the layout lacks
         * scan_order_layout, root is null and the first lookup throws.
         */
        ScanOrderLayout(View root) {
            this.root = root;
            orderCouponEt = root.findViewById(R.id.order_coupon_et);
            orderCouponClearIb = root.findViewById(R.id.order_coupon_clear_ib);
            orderCouponScanIv = root.findViewById(R.id.order_coupon_scan_iv);
            valririoCb = root.findViewById(R.id.valririo_cb);
            douyinCb = root.findViewById(R.id.douyin_cb);
            meituanCb = root.findViewById(R.id.meituan_cb);
            kuaishouCb = root.findViewById(R.id.kuaishou_cb);
            resultLayout = root.findViewById(R.id.result_layout);
            resultTv = root.findViewById(R.id.result_tv);
            checkBtn = root.findViewById(R.id.check_btn);
            confirmBtn = root.findViewById(R.id.confirm_btn);
        }

        public View getRoot() {
            return root;
        }
    }

    private FragmentCouponSelectNewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = rootView.findViewById(R.id.title_bar);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        generalCouponRb = rootView.findViewById(R.id.general_coupon_rb);
        douyinCouponRb = rootView.findViewById(R.id.douyin_coupon_rb);
        commentCouponRb = rootView.findViewById(R.id.comment_coupon_rb);
        scanningCodeOrderRb = rootView.findViewById(R.id.scanning_code_order_rb);
        searchLine = rootView.findViewById(R.id.search_line);
        searchLayout = rootView.findViewById(R.id.search_layout);
        searchIv = rootView.findViewById(R.id.search_iv);
        inputEt = rootView.findViewById(R.id.input_et);
        clearIb = rootView.findViewById(R.id.clear_ib);
        scanIv = rootView.findViewById(R.id.scan_iv);
        actionBtn = rootView.findViewById(R.id.action_btn);
        contentLayout = rootView.findViewById(R.id.content_layout);
        categoryLayout = rootView.findViewById(R.id.category_layout);
        expandIv = rootView.findViewById(R.id.expand_iv);
        categoryDivider = rootView.findViewById(R.id.category_divider);
        couponRv = rootView.findViewById(R.id.coupon_rv);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        selectCountTv = rootView.findViewById(R.id.select_count_tv);
        cancelBtn = rootView.findViewById(R.id.cancel_btn);
        okBtn = rootView.findViewById(R.id.ok_btn);
        // findViewById with an include's id returns the included layout's root, which
        // ScanOrderLayout then searches.
        scanOrderLayout = new ScanOrderLayout(rootView.findViewById(R.id.scan_order_layout));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated unattached and added by hand, so the value returned is the layout's
     * own root. parent must not be null when attachToParent is true.
     */
    public static FragmentCouponSelectNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_coupon_select_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * This throws ClassCastException unless the view passed in is a LinearLayout.
     */
    public static FragmentCouponSelectNewBinding bind(View rootView) {
        return new FragmentCouponSelectNewBinding((LinearLayout) rootView);
    }
}
