/*
 * The host wires up an input view and an action listener through the setters before keys are used.
 * Without an input view, keys and the text setters do nothing. Without a listener, Enter and
 * cancel answer false. The keypad's own grid has 0–9, DEL, cancel and confirm in four columns.
 * Outside keys come through dispatchKey: Enter-type keys confirm, DEL drops the last character,
 * and other keys append the character they map to.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A keypad that appends what is typed (its keys, or hardware and scanner keys handed on through
 * dispatchKey) to its input view. Enter reports actionType 1 to the action listener, the cancel
 * key actionType 2; the listener answers whether it took the input.
 */
class AppendNumberKeyboard : Fragment() {
    private var inputType = 0
    private var inputView: TextView? = null
    private var actionListener: ((Intent?) -> Boolean)? = null

    fun setInputType(type: Int) {
        inputType = type
    }

    fun setInputView(view: TextView) {
        inputView = view
    }

    fun setActionListener(listener: (Intent?) -> Boolean) {
        actionListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = GridLayout(requireContext())
        grid.columnCount = 4
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0")
        for (key in keys) {
            // Each digit button appends its own label directly rather than going through
            // dispatchKey.
            grid.addView(Button(requireContext()).apply { text = key; setOnClickListener { append(key) } })
        }
        // DEL goes through dispatchKey so the on-screen key and a hardware delete share one rule.
        grid.addView(Button(requireContext()).apply { text = "DEL"; setOnClickListener { dispatchKey(KeyEvent.KEYCODE_DEL) } })
        grid.addView(Button(requireContext()).apply { setText(R.string.cancel); setOnClickListener { action(2) } })
        grid.addView(Button(requireContext()).apply { setText(R.string.confirm); setOnClickListener { action(1) } })
        return grid
    }

    private fun append(text: String) {
        inputView?.let { it.text = it.text.toString() + text }
    }

    private fun action(actionType: Int): Boolean =
        actionListener?.invoke(Intent().putExtra("actionType", actionType)) ?: false

    @JvmOverloads
    fun dispatchKey(keyCode: Int, shift: Boolean = false) {
        when (keyCode) {
            // All three confirm keys report actionType 1. The answer from the listener is
            // discarded here.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> action(1)
            // Only the last character goes, and an empty view stays as it is.
            KeyEvent.KEYCODE_DEL -> inputView?.let { if (it.length() > 0) it.text = it.text.subSequence(0, it.length() - 1) }
            else -> {
                // getUnicodeChar gives 0 for keys with no printable character, such as arrows, so
                // those are skipped. With shift on, KEYCODE_A yields 'A' instead of 'a'.
                val c = KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar(if (shift) KeyEvent.META_SHIFT_ON else 0)
                if (c != 0) append(c.toChar().toString())
            }
        }
    }

    /**
     * Same as dispatchKey without shift.
     */
    fun performKey(keyCode: Int) = dispatchKey(keyCode)

    fun setInputText(text: String?) {
        // Null becomes empty text.
        inputView?.text = text ?: ""
    }

    fun setInput(text: String?) = setInputText(text)

    fun clear() = setInputText("")

    companion object {
        @JvmStatic
        fun newInstance() = AppendNumberKeyboard()
    }
}
