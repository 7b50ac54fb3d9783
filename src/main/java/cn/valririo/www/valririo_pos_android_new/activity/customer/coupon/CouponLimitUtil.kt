/*
 * Keeps only coupons that have run out of uses: a coupon with limit 3 and 3 uses is returned, and
 * one with limit 0 never is.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import cn.valririo.www.vo.SdkPromotionCoupon

/**
 * Coupons the customer has already used as often as the coupon allows (a limit of 0 is none).
 */
object CouponLimitUtil {
    fun getOverLimitCoupons(coupons: List<SdkPromotionCoupon>): List<SdkPromotionCoupon> =
        coupons.filter { it.usageLimitTimes > 0 && it.customerAlreadyUsedCodeCount >= it.usageLimitTimes }
}
