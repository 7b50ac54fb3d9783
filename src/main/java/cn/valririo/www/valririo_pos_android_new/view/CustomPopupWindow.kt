package cn.valririo.www.valririo_pos_android_new.view

import android.widget.PopupWindow

/**
 * A popup whose content and size the caller sets before showing it.
 */
class CustomPopupWindow : PopupWindow()
