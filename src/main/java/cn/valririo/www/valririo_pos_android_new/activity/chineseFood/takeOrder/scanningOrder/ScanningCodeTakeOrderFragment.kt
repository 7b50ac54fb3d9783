/*
 * Only the factory is here. newInstance stores the table as a Serializable argument under
 * "argu_table", so the table outlives fragment re-creation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.scanningOrder

import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Takes a table's order from the code its guests scan.
 */
class ScanningCodeTakeOrderFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(table: SdkRestaurantTable): ScanningCodeTakeOrderFragment {
            val fragment = ScanningCodeTakeOrderFragment()
            fragment.arguments = Bundle().apply { putSerializable("argu_table", table) }
            return fragment
        }
    }
}
