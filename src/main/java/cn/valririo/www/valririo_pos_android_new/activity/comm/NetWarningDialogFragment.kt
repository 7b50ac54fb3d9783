/*
 * Builds an AlertDialog with a warning title, the network error message and a confirm button whose
 * null listener just closes it. newInstance takes no arguments.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * Tells the user the network is unreachable.
 */
class NetWarningDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): NetWarningDialogFragment = NetWarningDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.warning)
            .setMessage(R.string.net_error)
            .setPositiveButton(R.string.confirm, null)
            .create()
    }
}
