package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.printer.setup.AmountConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkGuider

/**
 * Picks the store's guiders, the given ones ticked; single allows one at most. Confirming hands on
 * the ticked guiders, possibly none.
 */
class PopupGuiderSelector : BaseDialogFragment() {

    /**
     * The preselected guiders travel as a Serializable list alongside the single-pick flag.
     */
    companion object {
        fun newInstance(selected: ArrayList<SdkGuider>, single: Boolean): PopupGuiderSelector {
            val popup = PopupGuiderSelector()
            popup.arguments = Bundle().apply {
                putSerializable("selected", selected)
                putBoolean("single", single)
            }
            return popup
        }
    }

    /**
     * Set before showing. Without it, confirm just closes the popup.
     */
    private var listener: ((List<SdkGuider>) -> Unit)? = null

    fun setOnGuiderSelectedListener(listener: (List<SdkGuider>) -> Unit) {
        this.listener = listener
    }

    /**
     * Shows one checkbox per store guider from AmountConfig, ticked when its uid is among the
     * preselected. The preselected entries are matched by uid, so they need not be the same
     * objects. In single mode, ticking one box unticks the rest. Confirm closes with RESULT_OK and
     * no data, then hands the listener the ticked guiders in store order, an empty list when none
     * is ticked.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.select_guider))
        @Suppress("UNCHECKED_CAST")
        val selected = requireArguments().getSerializable("selected") as ArrayList<SdkGuider>
        val single = requireArguments().getBoolean("single")
        val boxes = ArrayList<CheckBox>()
        for (guider in AmountConfig.guiders) {
            val box = CheckBox(requireContext())
            // A null job number drops out, and trim removes the space left behind, so only the
            // name shows.
            box.text = "${guider.name} ${guider.jobNumber ?: ""}".trim()
            // isChecked is set before the change listener is attached. In single mode several
            // preselected guiders all stay ticked until the user ticks a box.
            box.isChecked = selected.any { it.uid == guider.uid }
            box.setOnCheckedChangeListener { view, checked ->
                if (checked && single) boxes.filter { it !== view }.forEach { it.isChecked = false }
            }
            boxes.add(box)
            layout.addView(box)
        }
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            // Boxes were added in AmountConfig.guiders order, so index i of the list matches
            // boxes[i].
            val picked = AmountConfig.guiders.filterIndexed { index, _ -> boxes[index].isChecked }
            finishWithResult(Activity.RESULT_OK, null)
            listener?.invoke(picked)
        }
        return layout
    }
}
