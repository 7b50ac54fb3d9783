/*
 * Keeps the coupon screen's open tab, scan-order platform and last checked scan-order coupon
 * between openings, and runs the scan-order lookup. queryScanOrder checks the code with the cloud
 * and, on success, stores the coupon and shows its name and maximum consumption with the check
 * boxes. confirmScanOrder then puts that coupon on the sale as prepareCoupon and hides the boxes.
 * Confirm does nothing until a check has succeeded.
 */
package tab

import app.printer.setup.AmountConfig
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.coupon.CouponTabEnum
import cn.valririo.www.vo.coupon.ScanOrderCouponTypeEnum
import coupon.CouponApi

/**
 * The coupon selection's open tab and scan-order platform, kept between openings; and the
 * scan-order lookup: a code is checked with the cloud, and confirming hands it to the selection
 * to prepare (RefreshEvent 19).
 */
object CouponTabHelper {
    private var currentTab: CouponTabEnum? = null
    private var scanOrderType: ScanOrderCouponTypeEnum? = null
    private var checkedCoupon: PrepareCouponResponseDTO? = null

    fun getCurrentTab(): CouponTabEnum? = currentTab

    fun setCurrentTab(tab: CouponTabEnum?) {
        currentTab = tab
    }

    fun getScanOrderType(): ScanOrderCouponTypeEnum? = scanOrderType

    fun setScanOrderType(type: ScanOrderCouponTypeEnum) {
        scanOrderType = type
    }

    fun reset() {
        // scanOrderType is left as it is, so the next opening keeps the chosen platform.
        currentTab = null
        checkedCoupon = null
    }

    /** Kuaishou coupons pay by -5011, the others by -5000. */
    private fun payMethodCode() = if (scanOrderType == ScanOrderCouponTypeEnum.Kuaishou) -5011 else -5000

    fun queryScanOrder(fragment: CouponSelectFragmentNew, code: String) {
        fragment.showLoading()
        // The pay method code is sent as a string; with no platform set it is -5000.
        CouponApi.checkCoupon(code, payMethodCode().toString()).onSuccess { data ->
            if (!fragment.isActive()) return@onSuccess
            fragment.hideLoading()
            if (data.isSuccess) {
                val coupon = data.result as PrepareCouponResponseDTO
                // The coupon is kept until confirmScanOrder runs; a later successful query
                // replaces it.
                checkedCoupon = coupon
                fragment.binding.scanOrderLayout.resultTv.text =
                    fragment.getString(R.string.scan_order_coupon_result, coupon.couponName, coupon.maxConsume)
                fragment.showCheckBoxes()
            } else {
                fragment.showToast(data.allErrorMessage)
            }
        }.onError {
            if (!fragment.isActive()) return@onError
            fragment.hideLoading()
            fragment.showToastRes(R.string.net_error_warning)
        }
    }

    fun confirmScanOrder(fragment: CouponSelectFragmentNew) {
        val coupon = checkedCoupon ?: return
        // Cleared first, so a second confirm does nothing until another code has been checked.
        checkedCoupon = null
        AmountConfig.sellingManager.sellingData.prepareCoupon = PrepareCoupon(coupon.couponCode, coupon.maxConsume)
        fragment.hideCheckBoxes()
        BusProvider.getInstance().i(RefreshEvent(19))
    }
}
