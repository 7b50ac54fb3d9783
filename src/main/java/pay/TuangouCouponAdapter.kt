/*
 * Lists the coupons chosen for a group-buy payment and lets the cashier drop them one at a time.
 * The adapter edits the caller's own mutable list in place. By the time onChange runs, the
 * caller's list already lacks the removed coupon.
 */
package pay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * The group-buy coupons on the pay row: name, code and quantity; removing one tells onChange.
 */
class TuangouCouponAdapter(
    private val activity: Activity,
    private val coupons: MutableList<UsePrepareCouponV2>,
    private val onChange: () -> Unit
) : BaseAdapter() {

    override fun getCount() = coupons.size

    override fun getItem(position: Int) = coupons[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val coupon = coupons[position]
        val row = LinearLayout(activity)
        row.addView(TextView(activity).apply {
            text = "${coupon.prepareCoupon.couponName}(${coupon.prepareCoupon.couponCode}) ×${coupon.qty}"
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(ImageButton(activity).apply {
            setImageResource(R.drawable.qty_delete)
            setOnClickListener {
                // Removes by the captured object, not by position, so the right coupon goes even
                // if earlier removals shifted the positions.
                coupons.remove(coupon)
                notifyDataSetChanged()
                onChange()
            }
        })
        return row
    }
}
