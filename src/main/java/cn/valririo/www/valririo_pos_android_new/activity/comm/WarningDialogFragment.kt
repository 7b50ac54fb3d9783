package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A warning with confirm and cancel buttons, or confirm alone; the choice goes to the listener.
 */
class WarningDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(messageRes: Int): WarningDialogFragment = newInstanceWithTitle(R.string.warning, messageRes)

        fun newInstanceWithTitle(titleRes: Int, messageRes: Int): WarningDialogFragment {
            val fragment = WarningDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("title", titleRes)
                putInt("message", messageRes)
            }
            return fragment
        }
    }

    private var singleButton = false

    fun setSingleButton(singleButton: Boolean) {
        this.singleButton = singleButton
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getInt("title"))
            .setMessage(requireArguments().getInt("message"))
            .setPositiveButton(R.string.confirm) { _, _ -> resultListener?.onConfirmed(Intent()) }
        if (!singleButton) {
            builder.setNegativeButton(R.string.cancel) { _, _ -> resultListener?.onCancelled() }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        resultListener?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        resultListener?.onDismissed()
        super.onDismiss(dialog)
    }
}
