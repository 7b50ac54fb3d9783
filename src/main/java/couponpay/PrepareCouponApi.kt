/*
 * Builds the V1 prepare request on CouponApi's path, so it goes to pos/v1/tuangouCoupon/prepare;
 * like the other builders it only describes the call.
 */
package couponpay

import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import coupon.CouponApi
import network.ApiRequest

/**
 * The cloud's V1 prepare of a scan-order coupon; the result is a PrepareCouponResponseDTO.
 */
object PrepareCouponApi {
    fun prepareCoupon(couponCode: String, payMethod: String): ApiRequest =
        ApiRequest(CouponApi.url("prepare"), mapOf("couponCode" to couponCode, "payMethod" to payMethod),
            PrepareCouponResponseDTO::class.java)
}
