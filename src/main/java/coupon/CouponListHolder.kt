/*
 * Keeps the paying sale's coupon state in three shared lists and builds the V2 prepare and consume
 * requests on the same tuangouCoupon path as CouponApi. Whether a pay method takes the V2 flow is
 * read from AmountConfig's pay methods at call time: for codes 3 and 7 where only 7 is V2,
 * getV2PayMethodMap gives {3=false, 7=true} and getV2PayMethods {"3"=false, "7"=true}, and a
 * repeated code keeps its last method's flag. @JvmOverloads gives Java a two-argument
 * prepareCoupon with a count of 1.
 */
package coupon

import app.printer.setup.AmountConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import network.ApiRequest

/**
 * The group-buy coupons of the sale being paid: the V1 coupons checked out (coupons), the V2
 * coupons calculated onto the pay row (usedCoupons) and the cloud's answers to consuming them;
 * and the V2 calls (prepare, consume).
 */
object CouponListHolder {
    /**
     * V1 coupons live here and V2 ones in usedCoupons; each list is one shared instance, exposed
     * to Java as a field.
     */
    @JvmField
    val coupons: MutableList<UsePrepareCoupon> = ArrayList()
    @JvmField
    val usedCoupons: MutableList<UsePrepareCouponV2> = ArrayList()
    /**
     * Holds the cloud's answers to the consume calls, whatever their payload type.
     */
    @JvmField
    val consumeResults: MutableList<ApiRespondData<*>> = ArrayList()

    /** The store's pay methods by code: true for the V2 coupon methods. */
    fun getV2PayMethodMap(): Map<Int, Boolean> = AmountConfig.payMethods.associate { it.code to it.isCouponV2 }

    /** The same map keyed by the code's text, as the cloud names pay methods. */
    fun getV2PayMethods(): Map<String, Boolean> = getV2PayMethodMap().mapKeys { it.key.toString() }

    /** Prepares a code for the V2 pay method; the result is a PrepareCouponResponse. */
    @JvmOverloads
    fun prepareCoupon(couponCode: String, payMethod: String, prepareCount: Int = 1): ApiRequest =
        ApiRequest(CouponApi.url("prepareV2"),
            mapOf("couponCode" to couponCode, "payMethod" to payMethod, "prepareCount" to prepareCount),
            PrepareCouponResponse::class.java)

    /** Consumes the codes; the result is a ThirdPartyCommonCouponV2ConsumeResponse. */
    fun consumeCoupons(payMethod: String, consumeCodeInfos: List<ConsumeCodeInfo>): ApiRequest =
        ApiRequest(CouponApi.url("consume"), mapOf("payMethod" to payMethod, "consumeCodeInfos" to consumeCodeInfos),
            ThirdPartyCommonCouponV2ConsumeResponse::class.java)
}
