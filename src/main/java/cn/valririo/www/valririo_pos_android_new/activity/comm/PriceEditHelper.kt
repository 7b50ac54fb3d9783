/*
 * Turns a TextView into an editable cell: show() copies the cell's current text into text and into
 * an EditText, and confirm writes the edited string back to whichever view bindTo, setInputView or
 * setTargetView set last. All setters must run before show(), because show() reads the fields once
 * while it builds the dialog. Every close fires both dismiss listeners, and a confirm runs
 * confirmListener before that.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A number keypad for a list cell: it opens on the cell's text, and confirming writes the entry
 * back into the cell. Mode (input type) 0 takes decimals, 1 whole numbers. The listeners run when
 * the keypad closes, either way.
 */
class PriceEditHelper(private var target: TextView) {

    /**
     * DismissListener and OnDismissListener have the same shape; show() calls each one that is
     * set, DismissListener first.
     */
    interface DismissListener {
        fun onDismiss()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    private var mode = 0
    private var anchor: View? = null
    private var dismissListener: DismissListener? = null
    private var onDismissListener: OnDismissListener? = null
    private var confirmListener: (() -> Unit)? = null

    /** The cell's text when the keypad opened. */
    var text: String = ""
        private set

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setInputType(type: Int) = setMode(type)

    fun bindTo(view: TextView) {
        target = view
    }

    fun setInputView(view: TextView) = bindTo(view)

    fun setTargetView(view: TextView) = bindTo(view)

    /** Runs after a confirmed entry is written into the cell. */
    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    fun setCallback(listener: DismissListener) {
        dismissListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        onDismissListener = listener
    }

    /** The keypad opens below this view. */
    fun setAnchorView(view: View) {
        anchor = view
    }

    fun show() {
        text = target.text.toString()
        val input = EditText(target.context)
        input.id = R.id.keypad_et
        // Mode 1 gives digits only; any other value, not only 0, also allows a decimal point and a
        // sign.
        input.inputType = if (mode == 1) InputType.TYPE_CLASS_NUMBER
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        input.setText(text)
        // Confirm copies the raw entry into target without parsing, so an empty entry blanks the
        // cell; cancel only closes.
        val dialog = AlertDialog.Builder(target.context)
            .setView(input)
            .setPositiveButton(R.string.confirm) { _, _ ->
                target.text = input.text.toString()
                confirmListener?.invoke()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnDismissListener {
            dismissListener?.onDismiss()
            onDismissListener?.onDismiss()
        }
        // With an anchor, the window's top-start corner goes to the anchor's screen position plus
        // its height; an anchor at (100, 300) that is 48 px tall puts the corner at (100, 348).
        anchor?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            dialog.window?.attributes?.let { params ->
                params.gravity = Gravity.TOP or Gravity.START
                params.x = location[0]
                params.y = location[1] + it.height
            }
        }
        dialog.show()
    }
}
