/*
 * popupLayout builds the popups' vertical column with a title view on top, and addButton appends a
 * button with the given id and click handler. Views show in the order they are added.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * The frame of the small input and pick popups: a white column with the title on top.
 */
fun popupLayout(context: Context, title: String?): LinearLayout {
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    // The two-argument getColor needs API 23 or later. The null theme takes the colour as defined.
    layout.setBackgroundColor(context.resources.getColor(R.color.white, null))
    // A clickable column consumes taps on its empty space, so they do not reach the views beneath.
    layout.isClickable = true
    val titleView = TextView(context)
    titleView.id = R.id.popup_title_tv
    titleView.text = title
    layout.addView(titleView)
    return layout
}

/** A button in the popup column. */
fun LinearLayout.addButton(id: Int, text: String, onClick: (View) -> Unit): Button {
    val button = Button(context)
    button.id = id
    button.text = text
    button.setOnClickListener(onClick)
    addView(button)
    return button
}
