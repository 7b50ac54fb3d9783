/*
 * Looks up coupons by code in two ways, posted to the bus under a tag or returned as an
 * ApiRequest, and turns customer coupons and their dates into the forms the sale uses.
 */
package couponapi

import api.UrlBuilder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon
import network.ApiClient
import network.ApiRequest

/**
 * Coupon queries whose answers go out on the bus under a tag, and the coupons' texts.
 */
object CouponHelper {
    /**
     * A getter, so the base url is read anew on every query rather than fixed when the object
     * loads.
     */
    private val url get() = UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/promotionCoupon/queryValid")

    /** The coupon a code can be used as now; the answer (a SdkPromotionCoupon) is posted with the tag. */
    fun queryValidCoupon(code: String, tag: String) {
        ApiClient.request(url, ManagerApp.getAppContext(), mapOf("code" to code), SdkPromotionCoupon::class.java, tag, null, null)
    }

    /** The same query answered to the caller, as the selection's OK verifies each code. */
    fun verifyCoupon(code: String): ApiRequest =
        ApiRequest(url, mapOf("code" to code), SdkPromotionCoupon::class.java)

    /**
     * Builds each coupon from its code and promotion coupon, then copies createdDateTime, which
     * the builder is not given.
     */
    fun toPromotionCoupons(coupons: List<CustomerCoupon>): List<CustomerPromotionCoupon> =
        coupons.map { CustomerPromotionCoupon.Builder(it.code, it.promotionCoupon).create().apply { createdDateTime = it.createdDateTime } }

    /** "start ~ end" of the coupon's dates. */
    fun getValidDateText(coupon: CustomerPromotionCoupon): String =
        "${coupon.promotionCoupon.startDate ?: ""} ~ ${coupon.promotionCoupon.endDate ?: ""}"
}
