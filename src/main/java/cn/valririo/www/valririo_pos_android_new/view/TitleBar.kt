package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A page's title bar: the back button (back_tv) and the page's name.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true)
    }

    fun setPageName(name: String?) {
        findViewById<TextView>(R.id.title_tv).text = name
    }
}
