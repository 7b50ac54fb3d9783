/*
 * Answers whether a coupon's source type equals the one constant. It also copies a name and
 * validity dates from the stored promotion coupon with the same uid into a coupon that lacks them.
 */
package cn.valririo.www.util

import cn.valririo.www.vo.SdkPromotionCoupon
import db.PromotionCouponTable

/**
 * Coupon facts: which source types are Douyin's, and filling a cloud coupon from the store's own.
 */
object CouponUtil {
    /** The source type of codes issued through Douyin. */
    const val SOURCE_DOUYIN = 3

    @JvmStatic
    fun isDouyinSource(sourceType: Int): Boolean = sourceType == SOURCE_DOUYIN

    /** Takes the name and dates the coupon lacks from the store's coupon of the same uid. */
    @JvmStatic
    fun fillCouponInfo(coupon: SdkPromotionCoupon) {
        // Only the first matching row is used; with no row the coupon stays as it is.
        val local = PromotionCouponTable.getInstance().query("uid=?", arrayOf(coupon.uid.toString())).firstOrNull() ?: return
        // Only null fields are filled, so values the coupon already carries are kept.
        if (coupon.name == null) coupon.name = local.name
        if (coupon.startDate == null) coupon.startDate = local.startDate
        if (coupon.endDate == null) coupon.endDate = local.endDate
    }
}
