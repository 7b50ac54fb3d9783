/*
 * Builds the two coupon requests against the base URL but does not send them; the caller runs the
 * returned ApiRequest.
 */
package request

import api.UrlBuilder
import cn.valririo.www.vo.SdkPromotionCoupon
import network.ApiRequest

/**
 * The cloud's general coupon query: the coupon a code belongs to, in whatever state it is; and
 * the activation of coupons sold at the till.
 */
object CouponRequest {
    fun query(promotionCouponCode: String): ApiRequest =
        ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/promotionCoupon/query"),
            mapOf("code" to promotionCouponCode), SdkPromotionCoupon::class.java)

    /**
     * The codes go in as one list under "codes", nulls included, and no response class is passed.
     */
    fun activate(promotionCouponCodes: List<Long?>): ApiRequest =
        ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/promotionCoupon/activate"),
            mapOf("codes" to promotionCouponCodes), null)
}
