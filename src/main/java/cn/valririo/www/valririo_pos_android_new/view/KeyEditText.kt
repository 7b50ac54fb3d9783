/*
 * Routes Enter, numeric-pad Enter and the d-pad centre key to one callback.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input field that hands Enter (keyboard or scan gun) to its listener instead of a new line.
 */
class KeyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    fun interface MyKeyListener {
        fun onEnter(view: View)
    }

    /**
     * Calling this replaces any key listener set earlier on this field.
     */
    fun setMyKeyListenter(listener: MyKeyListener) {
        // Only key-down is handled, so one press calls onEnter once. The matching key-up returns
        // false and goes to default handling.
        setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                listener.onEnter(v)
                // Returning true consumes the key, so the default Enter handling does not run.
                true
            } else {
                false
            }
        }
    }
}
