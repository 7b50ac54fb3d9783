/*
 * Derives the count, the subtotal and the subtotal text that subclasses show from
 * promotionCouponList. goNext opens the payment fragment for a subtotal. When that fragment
 * reports RESULT_OK, the coupons' codes are sent for activation and clearCoupons runs straight
 * away, without waiting for the reply. Subclasses decide in clearCoupons how the list and the
 * screen are emptied.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.app.Activity
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkPromotionCoupon
import app.printer.setup.DeviceUtil
import java.math.BigDecimal
import request.CouponRequest

/**
 * Selling coupons: the coupons being sold, their subtotal, and the checkout step they go on to;
 * once paid the coupons are activated at the cloud and the list is cleared (clearCoupons).
 */
abstract class CouponSaleBaseActivity : BaseActivity() {
    val promotionCouponList = ArrayList<SdkPromotionCoupon>()

    abstract fun clearCoupons()

    /** Coupons are told apart by their code. */
    fun hasCoupon(coupon: SdkPromotionCoupon): Boolean =
        promotionCouponList.any { it.promotionCouponCode == coupon.promotionCouponCode }

    fun removeCoupon(coupon: SdkPromotionCoupon) {
        // Removes by list equality, unlike hasCoupon, which matches by code.
        promotionCouponList.remove(coupon)
    }

    /**
     * A coupon with no current price adds zero: prices of 5 and null give a subtotal of 5.
     */
    fun getSubtotal(): BigDecimal = promotionCouponList.fold(BigDecimal.ZERO) { sum, coupon -> sum.add(coupon.curPrice ?: BigDecimal.ZERO) }

    fun getSelectedSubtotalText(): String =
        getString(R.string.coupon_sale_subtotal, promotionCouponList.size, DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(getSubtotal()))

    /**
     * A missing date leaves its side blank, so a start date with no end date gives the start
     * followed by " ~ ".
     */
    fun getExpiryDateText(startDate: String?, endDate: String?): String = "${startDate ?: ""} ~ ${endDate ?: ""}"

    /** The checkout step for the coupons' subtotal. */
    fun goNext(subtotal: BigDecimal) {
        val payFragment = PayFragment.newInstance(subtotal)
        payFragment.setResultListener(BaseFragment.ResultListener { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                // The codes are mapped here, before clearCoupons runs below, so the request
                // carries this sale's codes even though the list is emptied right after.
                CouponRequest.activate(promotionCouponList.map { it.promotionCouponCode }).onSuccess {
                    // Only a failed reply shows anything, as a toast with its error text.
                    if (!it.isSuccess) showToastText(it.allErrorMessage)
                }
                clearCoupons()
            }
        })
        showFragment(payFragment)
    }

    fun showToastText(text: String?) {
        showToast(text ?: "")
    }

    open fun onHttpRespond(data: ApiRespondData<*>) {
    }

    /** A tagged request of this screen ended (status 1 done, 2 failed): its loading goes. */
    open fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // Status 0 keeps the dialog up, and a null tag never matches the prefix.
        if (loadingEvent.tag?.startsWith(requestPrefix) == true && loadingEvent.status != 0) hideLoading()
    }
}
