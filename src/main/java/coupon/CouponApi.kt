/*
 * Builds the group-buy coupon requests against the cloud and keeps the sale's chosen coupons in
 * shared, process-wide fields. Each call only returns an ApiRequest describing url, body map and
 * result class; sending it is left to the caller.
 */
package coupon

import api.UrlBuilder
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.vo.CustomerPromotionCoupon
import network.ApiRequest

/**
 * The cloud's group-buy coupon calls for the V1 and V2 dialogs (check, use, certify) and the
 * coupons chosen on the sale.
 */
object CouponApi {
    @JvmField
    val selectedCoupons: MutableList<CustomerPromotionCoupon> = ArrayList()
    @JvmField
    var currentCoupon: CustomerPromotionCoupon? = null

    /**
     * For example "check" gives the base url joined with "pos/v1/tuangouCoupon/check"; the other
     * coupon objects reuse this to reach the same path.
     */
    fun url(path: String): String = UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/tuangouCoupon/$path")

    /** Checks a code for the pay method; the result is a PrepareCouponResponseDTO. */
    fun checkCoupon(couponCode: String, payMethod: String): ApiRequest =
        ApiRequest(url("check"), mapOf("couponCode" to couponCode, "payMethod" to payMethod), PrepareCouponResponseDTO::class.java)

    /** Uses the coupons at once (pay method -5002). */
    fun useCoupons(payMethod: String, coupons: List<CouponInfo>, ticketInfo: String): ApiRequest =
        ApiRequest(url("use"), mapOf("payMethod" to payMethod, "coupons" to coupons, "ticketInfo" to ticketInfo), null)

    /** Certifies the coupons with the cloud (V2, pay method -5002). */
    fun certifyCoupons(payMethod: String, coupons: List<CouponInfo>, ticketInfo: String): ApiRequest =
        ApiRequest(url("certify"), mapOf("payMethod" to payMethod, "coupons" to coupons, "ticketInfo" to ticketInfo), null)

    /** The sale's ticket the coupons are used on, by its serial number. */
    fun buildTicketInfo(sn: String): String = sn
}
