/*
 * Only the factory is here. newInstance stores the table as a Serializable argument under
 * "argu_table", where the dialog can read it back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.scanningOrder

import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The group-buying coupons used on a table's order.
 */
class PopChineseFoodCouponUsedDetailFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(table: SdkRestaurantTable): PopChineseFoodCouponUsedDetailFragment {
            val fragment = PopChineseFoodCouponUsedDetailFragment()
            // Putting the table in the arguments rather than in a field lets it survive the
            // fragment being re-created.
            fragment.arguments = Bundle().apply { putSerializable("argu_table", table) }
            return fragment
        }
    }
}
