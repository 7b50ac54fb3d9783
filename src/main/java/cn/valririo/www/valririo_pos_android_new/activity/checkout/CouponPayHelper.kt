/*
 * Selects a pay method by its code on the pay screen open in a main activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.printer.setup.AmountConfig
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity

/**
 * Puts coupons prepared during the sale onto the pay screen open over the sale.
 */
object CouponPayHelper {
    /** Picks the coupon's pay method on the open pay screen, which then calculates the prepared coupons. */
    fun refreshPayMethod(activity: MainActivity, payMethodCode: Int) {
        // The last PayFragment among the activity's fragments is used; with none, nothing happens.
        val pf = activity.supportFragmentManager.fragments.filterIsInstance<PayFragment>().lastOrNull() ?: return
        val position = AmountConfig.payMethods.indexOfFirst { it.code == payMethodCode }
        // A code not found among AmountConfig.payMethods does nothing.
        if (position > -1) {
            pf.onSinglePayMethodSelected(AmountConfig.payMethods[position], position)
        }
    }
}
