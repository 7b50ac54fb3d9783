/*
 * A dialog fragment that builds a number field and a confirm button in code, prefilled from the
 * peopleCount argument. Confirm parses the field; an empty, unparsable or below-one value marks an
 * error and keeps the dialog open. Otherwise the dialog ends with RESULT_OK through
 * finishWithResult and then gives the count to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.valririo.www.valririo_pos_android_new.activity.comm.addButton
import cn.valririo.www.valririo_pos_android_new.activity.comm.popupLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * Asks how many people sit at the table, starting from the current count; fewer than one is
 * refused.
 */
class PopHangPeopleNumInput : BaseDialogFragment() {

    companion object {
        fun newInstance(peopleCount: Int): PopHangPeopleNumInput {
            val popup = PopHangPeopleNumInput()
            popup.arguments = Bundle().apply { putInt("peopleCount", peopleCount) }
            return popup
        }
    }

    /**
     * Kept only in a field, so a recreated fragment has no listener until setOnPeopleNumListener
     * is called again.
     */
    private var listener: ((Int) -> Unit)? = null

    fun setOnPeopleNumListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.people_count))
        val countEt = EditText(requireContext())
        countEt.id = R.id.people_count_et
        countEt.inputType = InputType.TYPE_CLASS_NUMBER
        countEt.setText(requireArguments().getInt("peopleCount").toString())
        layout.addView(countEt)
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            // Empty input or digits too long for an Int fail toIntOrNull and become 0, so they get
            // the same error as an entry of 0.
            val count = countEt.text.toString().toIntOrNull() ?: 0
            if (count < 1) {
                countEt.error = getString(R.string.people_count_invalid)
            } else {
                finishWithResult(Activity.RESULT_OK, null)
                listener?.invoke(count)
            }
        }
        return layout
    }
}
