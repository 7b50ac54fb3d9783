/*
 * Inflates activity_report and looks up the title bar and the six report entry rows by id once, at
 * construction. The views are kept as final fields for the report screen.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.valririo_pos_android_new.view.TitleBar;

/** View binding of activity_report.xml. */
public final class ActivityReportBinding {
    private final LinearLayout root;
    public final TitleBar titleBar;
    public final View realTimeSummaryItem;
    public final View periodSaleItem;
    public final View productSaleItem;
    public final View promotionGroupItem;
    public final View stockLogItem;
    public final View privilegeCardItem;

    private ActivityReportBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so a missing id leaves that field
        // null.
        titleBar = root.findViewById(R.id.title_bar);
        realTimeSummaryItem = root.findViewById(R.id.real_time_summary_item);
        periodSaleItem = root.findViewById(R.id.period_sale_item);
        productSaleItem = root.findViewById(R.id.product_sale_item);
        promotionGroupItem = root.findViewById(R.id.promotion_group_item);
        stockLogItem = root.findViewById(R.id.stock_log_item);
        privilegeCardItem = root.findViewById(R.id.privilege_card_item);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that the returned view is the layout's own root,
        // then added by hand. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityReportBinding((LinearLayout) root);
    }
}
