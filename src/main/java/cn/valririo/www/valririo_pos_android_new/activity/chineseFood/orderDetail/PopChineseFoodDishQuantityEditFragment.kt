/*
 * newInstance packs the dishes into the arguments under "argu_data". onCreateView reads them back
 * and adds one decimal field per dish, filled with its current quantity and hinted with its name.
 * Confirm checks the fields in order. The first field that is blank, not a number, zero or less,
 * or above the dish's quantity gets the error and stops the whole confirm, so nothing is returned
 * until every field is valid. Only then is each dish cloned, given its entered quantity, and the
 * list returned under the same key.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.activity.comm.addButton
import cn.valririo.www.valririo_pos_android_new.activity.comm.popupLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import java.math.BigDecimal

/**
 * Asks how much of each dish to take, from more than 0 up to its quantity; returns copies of the
 * dishes with those quantities as "argu_data".
 */
class PopChineseFoodDishQuantityEditFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(items: ArrayList<PendingOrderItem>): PopChineseFoodDishQuantityEditFragment {
            val fragment = PopChineseFoodDishQuantityEditFragment()
            fragment.arguments = Bundle().apply { putParcelableArrayList("argu_data", items) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.dish_quantity))
        val items = requireArguments().getParcelableArrayList<PendingOrderItem>("argu_data")!!
        val fields = items.map { item ->
            val field = EditText(requireContext())
            field.hint = item.productName
            // The decimal flag allows fractional quantities such as 0.5 as well as whole ones.
            field.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            field.setText(AmountUtils.formatNumber(item.quantity))
            layout.addView(field)
            field
        }
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            val result = ArrayList<PendingOrderItem>()
            for ((index, item) in items.withIndex()) {
                // toBigDecimalOrNull gives null for text that is not a number, such as "" or ".",
                // so these fail the check below instead of throwing.
                val qty = fields[index].text.toString().toBigDecimalOrNull()
                // For a dish of quantity 3: "0" fails on signum, "3.5" fails as too large, and "3"
                // or "2.5" passes. The > comparison uses compareTo, so "3.0" equals 3 despite the
                // different scale.
                if (qty == null || qty.signum() <= 0 || qty > item.quantity) {
                    fields[index].error = getString(R.string.dish_quantity_invalid)
                    // This leaves only the click lambda. Clones made for earlier dishes are
                    // dropped, and the popup stays open.
                    return@addButton
                }
                // The quantity is set on the clone rather than on the argument's item, so a failed
                // confirm leaves the argument items unchanged for the next check.
                result.add(item.clone().also { it.quantity = qty })
            }
            finishWithResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("argu_data", result))
        }
        return layout
    }
}
