/*
 * Stores the first coupon consume result on the sale, then finishes a payment that was waiting on
 * it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponse
import coupon.CouponListHolder

/**
 * The pay screen's steps after its group-buy coupons are consumed.
 */
object PayFlowHelper {
    /** Keeps the cloud's consume answer on the sale and completes the payment waiting for it. */
    fun onCouponConsumed(pf: PayFragment) {
        // consumeResults must hold at least one entry or index 0 throws; a null result stays null.
        pf.sellingData.lastConsumeInfoV2 = CouponListHolder.consumeResults[0].result as ThirdPartyCommonCouponV2ConsumeResponse?
        if (pf.couponConsumePending) {
            pf.completePay()
        }
    }
}
