/*
 * newInstance holds the current remark. The setters must be called before the view is built,
 * because onCreateView reads them only then. Confirm trims the text. When the remark is required
 * and the text is empty, the hint is shown on the field. Otherwise the popup closes with RESULT_OK
 * and no data, and the trimmed text goes to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * Asks for a remark, pre-filled with the current one. inputType 2 is an order remark, 3 a reason;
 * a required remark refuses empty text with the hint.
 */
class PopupRemark : BaseDialogFragment() {

    companion object {
        fun newInstance(remark: String?): PopupRemark {
            val popup = PopupRemark()
            popup.arguments = Bundle().apply { putString("remark", remark) }
            return popup
        }
    }

    private var title: String? = null
    /**
     * Defaults to 2, so the title falls back to "remark" unless set otherwise.
     */
    private var inputType = 2
    private var required = false
    private var requiredHint: String? = null
    private var listener: ((String) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setInputType(inputType: Int) {
        this.inputType = inputType
    }

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun setRequiredHint(hint: String) {
        requiredHint = hint
    }

    fun setOnRemarkListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A set title wins. Failing that, 3 gives "reason" and any other value gives "remark".
        val layout = popupLayout(requireContext(), title ?: getString(if (inputType == 3) R.string.reason else R.string.remark))
        val remarkEt = EditText(requireContext())
        remarkEt.id = R.id.remark_et
        // A null remark leaves the field empty.
        remarkEt.setText(requireArguments().getString("remark"))
        layout.addView(remarkEt)
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            val text = remarkEt.text.toString().trim()
            // The text is trimmed first, so spaces alone count as empty.
            if (required && text.isEmpty()) {
                // With no hint set, the error is null and shows nothing, so the refusal is silent.
                remarkEt.error = requiredHint
            } else {
                finishWithResult(Activity.RESULT_OK, null)
                // The listener gets the trimmed text, which may be empty when the remark is not
                // required.
                listener?.invoke(text)
            }
        }
        return layout
    }
}
