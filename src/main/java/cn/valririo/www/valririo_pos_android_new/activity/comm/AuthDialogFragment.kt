package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import app.printer.setup.AmountConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCashier

/**
 * Asks a cashier who holds the permission to authorize with their password. authId -1 accepts
 * any of the store's cashiers.
 */
class AuthDialogFragment : BaseDialogFragment() {

    interface AuthCallback {
        fun onAuthSuccess(cashier: SdkCashier)

        fun onCancel()
    }

    companion object {
        fun newInstance(authId: Long): AuthDialogFragment {
            val fragment = AuthDialogFragment()
            fragment.arguments = Bundle().apply { putLong("authId", authId) }
            return fragment
        }
    }

    private var callback: AuthCallback? = null

    fun setCallback(callback: AuthCallback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val authId = requireArguments().getLong("authId")
        val passwordEt = EditText(requireContext())
        passwordEt.id = R.id.auth_password_et
        passwordEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.need_auth)
            .setView(passwordEt)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel) { _, _ -> callback?.onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val password = passwordEt.text.toString()
                val cashier = AmountConfig.cashierData.cashiers.firstOrNull {
                    it.password == password && (authId == -1L || it.hasAuth(authId))
                }
                if (cashier == null) {
                    passwordEt.error = getString(R.string.auth_failed)
                } else {
                    dismiss()
                    callback?.onAuthSuccess(cashier)
                }
            }
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        callback?.onCancel()
        super.onCancel(dialog)
    }
}
