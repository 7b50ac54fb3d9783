/*
 * newInstance stores the permission id. The caller registers an AuthCallback, directly or wrapped
 * from an OnAuthListener, and/or a Callback, and can set an amount to show before the dialog
 * opens. Confirm finds the first of the store's cashiers whose password matches and who holds the
 * permission. A wrong password keeps the dialog open with an error, while a match dismisses it and
 * notifies both callbacks. The cancel button, back or a tap outside report onCancel and onFail
 * with the id.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import app.printer.setup.AmountConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCashier
import java.math.BigDecimal

/**
 * Asks a cashier who holds the permission to authorize with their password. authId -1 accepts
 * any of the store's cashiers.
 */
class AuthDialogFragment : BaseDialogFragment() {

    interface AuthCallback {
        fun onAuthSuccess(cashier: SdkCashier)

        fun onCancel()
    }

    /** The answer as the sale lists take it: the permission asked for, and who granted it. */
    interface Callback {
        fun onSuccess(authType: Long, cashier: SdkCashier)

        fun onFail(authType: Long)
    }

    companion object {
        @JvmStatic
        fun newInstance(authId: Long): AuthDialogFragment {
            val fragment = AuthDialogFragment()
            fragment.arguments = Bundle().apply { putLong("authId", authId) }
            return fragment
        }

        /** The permission's name for messages; unknown ids by number. */
        @JvmStatic
        fun getPrivilegeTxt(authType: Long): String {
            // Ids without an entry fall back to their number, so 5 gives "5".
            val names = mapOf(
                1356752328991462543L to R.string.privilege_discount,
                1533391464052506157L to R.string.privilege_reduce_qty,
                222222L to R.string.privilege_lowest_discount,
                222223L to R.string.privilege_lowest_price
            )
            return names[authType]?.let { ManagerApp.getInstance().getString(it) } ?: authType.toString()
        }
    }

    /**
     * Set by setCallback(AuthCallback) or setOnAuthListener; whichever is called later replaces
     * the other.
     */
    private var callback: AuthCallback? = null
    /**
     * Independent of callback, so both can be set and both are told the outcome.
     */
    private var resultCallback: Callback? = null
    /**
     * Null leaves the dialog without a message line.
     */
    private var amount: BigDecimal? = null

    interface OnAuthListener {
        fun onPass(cashier: SdkCashier?)

        fun onCancel()
    }

    fun setOnAuthListener(listener: OnAuthListener) {
        callback = object : AuthCallback {
            // Passes the found cashier on, never null from this dialog.
            override fun onAuthSuccess(cashier: SdkCashier) = listener.onPass(cashier)

            override fun onCancel() = listener.onCancel()
        }
    }

    fun setCallback(callback: AuthCallback) {
        this.callback = callback
    }

    fun setCallback(callback: Callback) {
        resultCallback = callback
    }

    /** The discount or price cut being authorized, shown in the dialog. */
    fun setAmount(amount: BigDecimal) {
        this.amount = amount
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val authId = requireArguments().getLong("authId")
        val passwordEt = EditText(requireContext())
        passwordEt.id = R.id.auth_password_et
        passwordEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.need_auth)
            .setMessage(amount?.let { getString(R.string.auth_amount, AmountUtils.format(it)) })
            .setView(passwordEt)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel) { _, _ ->
                callback?.onCancel()
                resultCallback?.onFail(authId)
            }
            .create()
        // AlertDialog buttons exist only once the dialog is shown. Replacing the listener there
        // skips the button's default dismiss-on-click.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val password = passwordEt.text.toString()
                // firstOrNull means list order decides when two cashiers share a password.
                val cashier = AmountConfig.cashierData.cashiers.firstOrNull {
                    // authId -1 skips the permission check, so any matching password passes.
                    it.password == password && (authId == -1L || it.hasAuth(authId))
                }
                if (cashier == null) {
                    passwordEt.error = getString(R.string.auth_failed)
                } else {
                    // The dialog closes before the callbacks run, so a callback may open another
                    // dialog.
                    dismiss()
                    callback?.onAuthSuccess(cashier)
                    resultCallback?.onSuccess(authId, cashier)
                }
            }
        }
        return dialog
    }

    /**
     * Back or an outside tap; this reports the same outcome as the cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        callback?.onCancel()
        resultCallback?.onFail(requireArguments().getLong("authId"))
        super.onCancel(dialog)
    }
}
