/*
 * Builds a titled warning AlertDialog whose message is the string resource that newInstance stores
 * in the arguments. The positive button shows buttonText, or the confirm string, and calls the
 * callback. A cancel button that only closes is added unless setSingleButton(true). The setters
 * write plain fields rather than the bundle, so they must be called before the dialog is created
 * and are lost on recreation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A warning with one button (or the button and cancel); the button goes to the callback.
 */
class SimpleWarningDialogFragment : BaseDialogFragment() {

    interface SimpleWarningDialogFragmentCallback {
        fun onButtonClick()
    }

    companion object {
        @JvmStatic
        fun newInstance(messageRes: Int): SimpleWarningDialogFragment {
            val fragment = SimpleWarningDialogFragment()
            fragment.arguments = Bundle().apply { putInt("messageRes", messageRes) }
            return fragment
        }
    }

    private var buttonText: String? = null
    private var singleButton = false
    private var callback: SimpleWarningDialogFragmentCallback? = null

    fun setButtonText(text: String) {
        buttonText = text
    }

    fun setSingleButton(singleButton: Boolean) {
        this.singleButton = singleButton
    }

    fun setCallback(callback: SimpleWarningDialogFragmentCallback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.warning)
            .setMessage(requireArguments().getInt("messageRes"))
            .setPositiveButton(buttonText ?: getString(R.string.confirm)) { _, _ -> callback?.onButtonClick() }
        if (!singleButton) {
            builder.setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
