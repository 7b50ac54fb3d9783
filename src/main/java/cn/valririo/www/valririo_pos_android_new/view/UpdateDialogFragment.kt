/*
 * Shows a dialog with a horizontal progress bar out of 100. setProgress may be called before the
 * dialog exists: the value is kept in progress and applied when onCreateDialog builds the bar.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * The update's download progress, 0 to 100.
 */
class UpdateDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): UpdateDialogFragment = UpdateDialogFragment()
    }

    private var progressBar: ProgressBar? = null
    private var progress = 0

    fun setProgress(progress: Int) {
        this.progress = progress
        // progressBar is null until the dialog is built, and then only the stored value changes.
        progressBar?.progress = progress
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and taps outside do not dismiss the dialog.
        isCancelable = false
        val bar = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        bar.progress = progress
        progressBar = bar
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.downloading_update)
            .setView(bar)
            .create()
    }
}
