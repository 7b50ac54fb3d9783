/*
 * The order rows arrive as a serialized LinkedHashMap of groups. They are flattened into one
 * checkbox per row, labelled with the row's dish name, and the store's guiders become one radio
 * button each. Confirm needs a guider picked. It turns that single guider into a JSON guider list
 * through GuiderConverter and writes that string on every ticked row, on its dish and on each of
 * its combo lines. The same map, changed in place through the rows, goes back under "argu_data".
 * Unticked rows keep whatever guiders they had.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import app.printer.setup.AmountConfig
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.addButton
import cn.valririo.www.valririo_pos_android_new.activity.comm.popupLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import guider.GuiderConverter

/**
 * Sets one guider on the ticked dishes of the order; returns the rows, changed, as "argu_data".
 */
class PopChineseFoodModifyGuideFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(groups: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>): PopChineseFoodModifyGuideFragment {
            val fragment = PopChineseFoodModifyGuideFragment()
            fragment.arguments = Bundle().apply { putSerializable("argu_data", groups) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.modifying_single_guide))
        @Suppress("UNCHECKED_CAST")
        val groups = requireArguments().getSerializable("argu_data") as LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>
        // flatten keeps the map's insertion order, so rows[i] matches boxes[i] when confirm reads
        // the ticks.
        val rows = groups.values.flatten()
        val boxes = rows.map { row ->
            val box = CheckBox(requireContext())
            box.text = row.toOrderItem().productName
            layout.addView(box)
            box
        }
        val guiderGroup = RadioGroup(requireContext())
        AmountConfig.guiders.forEachIndexed { index, guider ->
            guiderGroup.addView(RadioButton(requireContext()).apply {
                // Ids start at 1 because RadioGroup reports -1 when nothing is checked.
                // Subtracting 1 maps an id back to its list index, for example id 3 to guider 2.
                id = index + 1
                text = guider.name
            })
        }
        layout.addView(guiderGroup)
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            // With nothing checked, -1 - 1 gives -2. getOrNull returns null, and confirm does
            // nothing.
            val guider = AmountConfig.guiders.getOrNull(guiderGroup.checkedRadioButtonId - 1) ?: return@addButton
            // One string, built once, is shared by all ticked rows. It replaces each row's earlier
            // guiders outright instead of adding to them.
            val json = JsonUtil.getInstance().toJson(GuiderConverter.toSdkSaleGuiders(listOf(guider)))
            rows.forEachIndexed { index, row ->
                if (boxes[index].isChecked) {
                    row.orderItem?.guiders = json
                    // Every combo line gets the guider, not just the first line that toOrderItem
                    // shows.
                    row.comboItems?.forEach { it.guiders = json }
                }
            }
            // groups holds the same row objects that were edited above, so returning it carries
            // the changes.
            finishWithResult(Activity.RESULT_OK, Intent().putExtra("argu_data", groups))
        }
        return layout
    }
}
