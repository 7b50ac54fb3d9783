/*
 * Builds a text menu as a PopupWindow: the constructor fills a white vertical list with one padded
 * TextView per item, and show or showWithWidth drops it below an anchor view.
 * OrderActions.turnDishes uses it to pick a target table by name.
 */
package operate

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A drop-down menu of texts under a button; picking one closes it and hands the text on.
 */
class OperationPopup(context: Context, items: List<String>, private val onPick: (String) -> Unit) :
    PopupWindow(LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        val list = contentView as LinearLayout
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(context.resources.getColor(R.color.white, null))
        for (text in items) {
            val itemView = TextView(context)
            itemView.text = text
            itemView.setPadding(32, 24, 32, 24)
            // Dismisses before calling onPick, so the menu is already closed whatever onPick does.
            itemView.setOnClickListener {
                dismiss()
                onPick(text)
            }
            list.addView(itemView)
        }
        // A background drawable, even an empty one, lets this focusable popup close on a touch
        // outside it.
        setBackgroundDrawable(ColorDrawable())
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    fun showWithWidth(anchor: View, width: Int) {
        // The width stays set for later calls to show as well.
        this.width = width
        showAsDropDown(anchor)
    }
}
