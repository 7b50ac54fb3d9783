/*
 * Builds a three-part bar in code: a title filling the spare width, an add-icon action image and a
 * close button. Pages reach the two buttons through getActionView and getCloseView. The title text
 * comes from android:text in the layout.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A page's title bar: its title (android:text), an action button (action_1_iv) and a close
 * button (close_ib).
 */
class TitleBarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val actionView = ImageView(context).apply { id = R.id.action_1_iv; setImageResource(R.drawable.list_add) }
    private val closeView = ImageButton(context).apply { id = R.id.close_ib; setImageResource(R.drawable.ic_close) }

    init {
        val title = TextView(context)
        // Literal text is used as it is. A resource reference arrives as "@" followed by the
        // decimal id, which is parsed and resolved. A missing attribute leaves the title empty.
        title.text = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "text")?.let {
            if (it.startsWith("@")) context.getString(it.substring(1).toInt()) else it
        }
        // Width 0 with weight 1 lets the title take all the width the two buttons leave.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView)
        addView(closeView)
    }

    fun getCloseView(): View = closeView

    fun getActionView(): View = actionView
}
