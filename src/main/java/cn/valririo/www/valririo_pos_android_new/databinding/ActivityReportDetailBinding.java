/*
 * Inflates activity_report_detail and keeps its title bar, progress bar and web view as fields,
 * all looked up once at construction.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.valririo_pos_android_new.view.TitleBar;

/** View binding of activity_report_detail.xml. */
public final class ActivityReportDetailBinding {
    private final LinearLayout root;
    public final TitleBar titleBar;
    public final ProgressBar progressBar;
    /**
     * The web view is the SDK WebView type that is imported, not android.webkit.WebView.
     */
    public final WebView webview;

    private ActivityReportDetailBinding(LinearLayout root) {
        this.root = root;
        titleBar = root.findViewById(R.id.title_bar);
        progressBar = root.findViewById(R.id.progress_bar);
        webview = root.findViewById(R.id.webview);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityReportDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_report_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a LinearLayout.
        return new ActivityReportDetailBinding((LinearLayout) root);
    }
}
