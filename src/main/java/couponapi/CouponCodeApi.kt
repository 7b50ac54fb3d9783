/*
 * Builds two requests under pos/v1/couponCode: one asks which source a typed code comes from and
 * is answered as a String, the other asks for its coupon codes by type and source and is answered
 * as a raw List.
 */
package couponapi

import api.UrlBuilder
import network.ApiRequest

/**
 * The cloud's coupon-code queries: the source type of a typed code (a platform's code, as text)
 * and the coupon codes it stands for.
 */
object CouponCodeApi {
    private fun url(path: String) = UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/couponCode/$path")

    /**
     * customerUid may be null and goes into the body map as is.
     */
    fun querySourceType(code: String, customerUid: Long?): ApiRequest =
        ApiRequest(url("querySourceType"), mapOf("code" to code, "customerUid" to customerUid), String::class.java)

    fun queryCouponCodes(code: String, couponType: Int, sourceType: Int, customerUid: Long?): ApiRequest =
        ApiRequest(url("queryCouponCodes"),
            mapOf("code" to code, "couponType" to couponType, "sourceType" to sourceType, "customerUid" to customerUid),
            List::class.java)
}
