/*
 * Lists the store's cashiers from AmountConfig, each as name and job number, plus a final "none"
 * entry. The row whose uid equals selectedUid is activated. Tapping any row closes the popup with
 * RESULT_OK and no data, then passes the tapped cashier, or null for "none", to the listener. The
 * listener is the only way the pick reaches the caller.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.printer.setup.AmountConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCashier

/**
 * Picks one of the store's cashiers (the current one shown activated), or none.
 */
class PopupCashierSelector : BaseDialogFragment() {

    companion object {
        fun newInstance(selectedUid: Long): PopupCashierSelector {
            val popup = PopupCashierSelector()
            popup.arguments = Bundle().apply { putLong("selectedUid", selectedUid) }
            return popup
        }
    }

    private var listener: ((SdkCashier?) -> Unit)? = null

    fun setOnCashierSelectedListener(listener: (SdkCashier?) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.select_cashier))
        // A copy typed to allow null, so the "none" entry can join the cashiers.
        val choices = ArrayList<SdkCashier?>(AmountConfig.cashierData.cashiers)
        // Appended last, so "none" sits at the bottom.
        choices.add(null)
        for (cashier in choices) {
            val itemView = TextView(requireContext())
            itemView.text = if (cashier == null) getString(R.string.null_str) else "${cashier.name} ${cashier.jobNumber}"
            // The "none" row is never activated, and a selectedUid matching no cashier activates
            // nothing.
            itemView.isActivated = cashier != null && cashier.uid == requireArguments().getLong("selectedUid")
            itemView.setOnClickListener {
                // The popup closes before the listener runs. The result carries no data, so a
                // caller reading only the result learns nothing of the pick.
                finishWithResult(Activity.RESULT_OK, null)
                listener?.invoke(cashier)
            }
            layout.addView(itemView)
        }
        return layout
    }
}
