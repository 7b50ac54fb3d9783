/*
 * Merges newly chosen coupons into a private copy of the shared CouponListHolder.usedCoupons list.
 * It then sends every (code, quantity) pair in one request built by request. Only when the cloud
 * reports success does it write the copy back and put the discount into the shared sale data. A
 * refused or failed call therefore leaves the earlier coupons and discount as they were.
 */
package cn.valririo.www.util

import app.printer.setup.AmountConfig
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import coupon.CouponApi
import coupon.CouponListHolder
import network.ApiRequest
import java.math.BigDecimal

/**
 * Works out with the cloud what the sale's group-buy coupons take off: the new coupons join the
 * ones already on the pay row (a code already there takes the new quantity) and all are sent
 * together. The callback gets 0 when the cloud took them (they are then the pay row's coupons
 * and sellingData.couponDiscount its discount), -2 with the cloud's message when it refused
 * them, -1 when nothing was sent or the request failed.
 */
object CouponCalculateUtil {

    fun calculate(coupons: List<UsePrepareCouponV2>, payMethodCode: Int, sn: String, callback: (Int, String) -> Unit) {
        // Works on a copy so the holder keeps its old coupons until the cloud answers with
        // success.
        val merged = ArrayList(CouponListHolder.usedCoupons)
        for (coupon in coupons) {
            // Removing any entry with the same code before adding keeps one entry per code and
            // puts the new one last: with A×1 and B×1 held and A×2 passed in, merged becomes B×1,
            // A×2.
            merged.removeAll { it.prepareCoupon.couponCode == coupon.prepareCoupon.couponCode }
            merged.add(coupon)
        }
        // Only reached when nothing was held and nothing was passed in; the callback then gets -1
        // and no request is sent.
        if (merged.isEmpty()) {
            callback(-1, "")
            return
        }
        request(merged.map { it.prepareCoupon.couponCode to it.qty }, payMethodCode, sn).onSuccess { data ->
            if (data.isSuccess) {
                CouponListHolder.usedCoupons.clear()
                CouponListHolder.usedCoupons.addAll(merged)
                AmountConfig.sellingManager.sellingData.couponDiscount = data.result as BigDecimal
                callback(0, "")
            } else {
                callback(-2, data.allErrorMessage)
            }
        }.onError {
            callback(-1, it?.message ?: "")
        }
    }

    /** Sends (code, quantity) pairs with the sale's amount; the result is the discount. */
    fun request(coupons: List<Pair<String, Int>>, payMethodCode: Int, sn: String): ApiRequest =
        ApiRequest(CouponApi.url("calculate"), mapOf(
            "payMethod" to payMethodCode.toString(),
            "sn" to sn,
            "amount" to AmountConfig.sellingManager.sellingData.amount,
            "coupons" to coupons.map { mapOf("couponCode" to it.first, "qty" to it.second) }
        ), BigDecimal::class.java)
}
