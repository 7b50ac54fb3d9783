/*
 * Shows a page title and a back control, taken either from the layout's own children or from
 * view_title_bar. The setters look up title_tv and back_tv on each call, so they work only once
 * that content exists.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A page's title bar: the back button (back_tv) and the page's name (title_tv). A layout may give
 * both as the bar's children; else the bar makes them.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Default content is inflated only when the layout gave no children. Children that are
        // given must then carry title_tv and back_tv for the setters to find. onFinishInflate runs
        // after XML inflation, so a bar built in code gets no default content.
        if (childCount == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true)
        }
    }

    fun setPageName(name: String?) {
        findViewById<TextView>(R.id.title_tv).text = name
    }

    fun setTitleName(name: String?) = setPageName(name)

    /**
     * Resolves the string resource id to text before setting it.
     */
    fun setTitleName(nameRes: Int) = setPageName(context.getString(nameRes))

    fun setShowBackArrow(show: Boolean) {
        findViewById<View>(R.id.back_tv).visibility = if (show) View.VISIBLE else View.GONE
    }
}
