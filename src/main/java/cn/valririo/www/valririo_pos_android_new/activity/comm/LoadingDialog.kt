/*
 * Shows a ProgressDialog with the given message. BusProvider's j is called in onStart and l in
 * onStop, and onLoadingEvent handles LoadingEvents. An event counts only if it has this dialog's
 * tag, a callBackCode of 0 and a non-zero status. It then dismisses, toasts a failure message, and
 * passes to BusProvider's i an answer whose callBackCode equals the status, so answers never count
 * as requests themselves.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import gc.h_2

/**
 * A progress dialog for one tagged request. A LoadingEvent of its tag with status 1 (done) or 2
 * (failed, msg shown as a toast) closes it, and it answers with a LoadingEvent of the same tag
 * whose callBackCode is that status.
 */
class LoadingDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(tag: String, message: String): LoadingDialog {
            val dialog = LoadingDialog()
            dialog.arguments = Bundle().apply {
                putString("tag", tag)
                putString("message", message)
            }
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // ProgressDialog is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage(requireArguments().getString("message"))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        BusProvider.getInstance().j(this)
    }

    override fun onStop() {
        BusProvider.getInstance().l(this)
        super.onStop()
    }

    @h_2
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = requireArguments().getString("tag")
        // Answers carry callBackCode 1 or 2. If one comes back here, this check skips it, so the
        // dialog never answers itself.
        if (event.tag != tag || event.callBackCode != 0 || event.status == 0) return
        // Allowing state loss lets the dialog close even if the event arrives after the host has
        // saved its state.
        dismissAllowingStateLoss()
        // Success closes quietly. Only a failure with a message shows a toast.
        if (event.status == 2 && !event.msg.isNullOrEmpty()) {
            android.widget.Toast.makeText(requireContext(), event.msg, android.widget.Toast.LENGTH_SHORT).show()
        }
        val answer = LoadingEvent()
        answer.tag = tag
        answer.status = event.status
        // The status doubles as callBackCode, so the receiver tells done (1) from failed (2) by
        // either field.
        answer.callBackCode = event.status
        BusProvider.getInstance().i(answer)
    }
}
