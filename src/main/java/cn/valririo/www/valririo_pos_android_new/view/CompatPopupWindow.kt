package cn.valririo.www.valririo_pos_android_new.view

import android.view.View
import android.widget.PopupWindow

/**
 * A focusable popup over the screen, sized by the caller.
 */
class CompatPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height, true)
