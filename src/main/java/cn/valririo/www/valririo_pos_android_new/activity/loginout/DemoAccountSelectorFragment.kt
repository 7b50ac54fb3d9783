/*
 * Shows a dialog listing demo accounts; picking one dismisses the dialog and sends its row index
 * to resultListener.onResult as the "position" extra of an Intent. The close button and cancelling
 * the dialog both report onCancelled instead. The accounts travel as a serialized argument set by
 * the Factory's newInstance and are read back in onCreateDialog, which inflates the content view
 * itself. onResume fixes the window width from a dimension resource and lets the height wrap the
 * content.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.mo.DemoAccount
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

class DemoAccountSelectorFragment : BaseDialogFragment() {

    companion object Factory {
        fun newInstance(accounts: ArrayList<DemoAccount>): DemoAccountSelectorFragment {
            val fragment = DemoAccountSelectorFragment()

            // Supply accounts input as an argument.
            val args = Bundle()
            // This key has to match the one read in onCreateDialog.
            args.putSerializable("accounts", accounts)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Runs for back-press or an outside touch. The close button goes through onCloseClicked, which
     * uses dismiss, and dismiss does not trigger onCancel, so each path reports onCancelled once.
     */
    override fun onCancel(dialog: DialogInterface) {
        resultListener?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // arguments!! throws if the fragment was created without newInstance.
        @Suppress("UNCHECKED_CAST")
        val accounts = arguments!!.getSerializable("accounts") as List<DemoAccount>

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_demo_account_selector, null, false)

        view.findViewById<ImageButton>(AppResources.ViewIds.close_btn).setOnClickListener {
            onCloseClicked(it)
        }

        // The ListView's row position is also the index into accounts, and that position is what
        // gets reported.
        view.findViewById<ListView>(AppResources.ViewIds.listView).adapter = AccountAdapter(accounts)
        view.findViewById<ListView>(AppResources.ViewIds.listView).setOnItemClickListener { parent, view, position, id ->
            onAccountSelected(parent, view, position, id)
        }

        dialog.setContentView(view)

        return dialog
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog!!
        // Applied each time the fragment resumes, once the dialog's window exists; the width comes
        // from a resource and the height wraps the content.
        dialog.window!!.setLayout(getDimen(R.dimen.dialog_width_experience), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun onAccountSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only the index is sent back, so the caller maps it onto its own list, which it passed
        // here in the same order.
        dismiss()
        val intent = Intent()
        intent.putExtra("position", position)
        resultListener?.onResult(intent)
    }

    private fun onCloseClicked(view: View) {
        // Reported before dismissing, so the listener learns of the cancellation before the dialog
        // goes away.
        resultListener?.onCancelled()
        dismiss()
    }

    class AccountAdapter(private val demoAccounts: List<DemoAccount>) : BaseAdapter() {

        /**
         * Reuses convertView when one is given; the holder is stored in the row's tag, so
         * findViewById runs once for each inflated row rather than on every bind.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView = if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                val newView = inflater.inflate(R.layout.item_demo_account_selector, parent, false)
                val viewHolder = ViewHolder(newView)
                newView.tag = viewHolder

                newView
            } else {
                convertView
            }

            val holder = rowView.tag as ViewHolder
            holder.bind(demoAccounts[position])

            return rowView
        }

        override fun getItem(position: Int): Any {
            return demoAccounts[position]
        }

        override fun getItemId(position: Int): Long {
            // Uses the row position as the id, because the accounts carry no id of their own in
            // this code.
            return position.toLong()
        }

        override fun getCount(): Int {
            return demoAccounts.size
        }
    }

    class ViewHolder(view: View) {
        private val accountText: TextView = view.findViewById(R.id.account_tv)

        fun bind(account: DemoAccount) {
            accountText.text = account.account
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////
    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache so that any cached View does not outlive the destroyed view hierarchy.
        clearViewCache()
    }

    var viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }
}
