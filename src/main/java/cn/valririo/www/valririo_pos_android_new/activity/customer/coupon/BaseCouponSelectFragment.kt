/*
 * Checks coupon codes one at a time with CouponHelper.verifyCoupon; each request starts from the
 * previous success callback, so order is kept. Only after every code passes does it copy
 * selectedCoupons onto the sale, give a type-2 SaleEvent to BusProvider and go back. Subclasses
 * fill the three lists before calling the verify methods.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import app.printer.setup.AmountConfig
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.CustomerPromotionCoupon
import couponapi.CouponHelper

/**
 * The coupons chosen in a coupon selection and their verification: the Douyin coupons are
 * verified first, one at a time, then the other codes; each is asked of the cloud again. When all
 * pass, the chosen coupons go on the sale (sellingData.promotionCoupons), SaleEvent 2 is posted and
 * the page closes; the first that fails is named and the coupons stay chosen.
 */
open class BaseCouponSelectFragment : BaseFragment() {
    val selectedCoupons: MutableList<CustomerPromotionCoupon> = ArrayList()
    var selectedCodes: MutableList<String> = ArrayList()
    var selectDouyinCoupons: List<CustomerPromotionCoupon> = ArrayList()

    fun verifyDouyinCoupon(coupon: CustomerPromotionCoupon) {
        // The given coupon replaces the first entry of selectDouyinCoupons, followed by the rest
        // of that list and then selectedCodes: with coupon A, list [B, C] and codes [X], the order
        // is A, C, X.
        verifyNext(listOf(coupon.code) + selectDouyinCoupons.drop(1).map { it.code } + selectedCodes, 0)
    }

    fun verifyCouponCodes(codes: List<String>) {
        verifyNext(codes, 0)
    }

    private fun verifyNext(codes: List<String>, index: Int) {
        // Reaching the end counts as all passed, and so does an empty list on the first call.
        if (index >= codes.size) {
            hideLoading()
            AmountConfig.sellingManager.sellingData.promotionCoupons = ArrayList(selectedCoupons)
            BusProvider.getInstance().i(SaleEvent().apply { type = 2 })
            activity?.onBackPressed()
            return
        }
        CouponHelper.verifyCoupon(codes[index]).onSuccess {
            // When isActive() is false, the result is dropped and the chain stops.
            if (!isActive()) return@onSuccess
            if (it.isSuccess) {
                verifyNext(codes, index + 1)
            } else {
                hideLoading()
                showToast(getString(R.string.coupon_code_invalid_pb, codes[index]))
            }
        }.onError {
            if (!isActive()) return@onError
            hideLoading()
            showToastRes(R.string.net_error_warning)
        }
    }
}
