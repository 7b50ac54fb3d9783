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
 * Closing it without a choice reports onDismissed. In force mode it cannot be closed without
 * confirming.
 */
class WarningDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(messageRes: Int): WarningDialogFragment = newInstanceWithTitle(R.string.warning, messageRes)

        fun newInstanceWithTitle(titleRes: Int, messageRes: Int): WarningDialogFragment =
            create(Bundle().apply {
                putInt("titleRes", titleRes)
                putInt("messageRes", messageRes)
            })

        @JvmStatic
        fun newInstance(message: String): WarningDialogFragment =
            create(Bundle().apply {
                putInt("titleRes", R.string.warning)
                putString("message", message)
            })

        fun newInstance(title: String?, message: String?): WarningDialogFragment =
            create(Bundle().apply {
                putString("title", title)
                putString("message", message)
            })

        private fun create(args: Bundle): WarningDialogFragment {
            val fragment = WarningDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var singleButton = false
    private var confirmText: String? = null
    private var secondButtonText: String? = null
    private var answered = false

    fun setSingleButton(singleButton: Boolean) {
        this.singleButton = singleButton
    }

    fun setOnlyConfirm(onlyConfirm: Boolean) {
        singleButton = onlyConfirm
    }

    fun setConfirmText(text: String) {
        confirmText = text
    }

    fun setSecondButtonText(text: String) {
        secondButtonText = text
    }

    fun setCancelEnabled(enabled: Boolean) {
        singleButton = !enabled
    }

    fun setForceMode(force: Boolean) {
        isCancelable = !force
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val title = args.getString("title") ?: args.getInt("titleRes").takeIf { it != 0 }?.let { getString(it) }
        val message = args.getString("message") ?: args.getInt("messageRes").takeIf { it != 0 }?.let { getString(it) }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText ?: getString(R.string.confirm)) { _, _ ->
                answered = true
                resultListener?.onConfirmed(Intent())
            }
        if (!singleButton) {
            builder.setNegativeButton(secondButtonText ?: getString(R.string.cancel)) { _, _ ->
                answered = true
                resultListener?.onCancelled()
            }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        answered = true
        resultListener?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!answered) {
            resultListener?.onDismissed()
        }
        super.onDismiss(dialog)
    }
}
