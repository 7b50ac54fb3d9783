/*
 * Handles V1 group-buy coupons on the pay screen through the pay fragment's public fields. The
 * validate dialog and checkoutCoupons fill CouponListHolder.coupons. refreshCouponRow then writes
 * their count and covered total into the coupon row, the coupon method's PayInfo and its amount
 * box. clearInvalidCoupons undoes both the list and the discount.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import app.printer.setup.AmountConfig
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.util.CouponCalculateUtil
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import coupon.CouponListHolder
import java.math.BigDecimal

/**
 * The pay screen's V1 group-buy coupon methods (those not V2 in CouponListHolder's map): the
 * coupon row under the pay row, the V1 validate dialog, and checking coupons out with the cloud
 * (CouponListHolder.coupons holds the ones it took).
 */
object CouponCheckoutHelper {

    fun switchCouponPay(pf: PayFragment, couponPayMethodCode: Int) {
        val dialog = ValidateTuangouCouponFragment.newInstance(couponPayMethodCode, null, pf.preSn)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                // Whatever the dialog returns, the row is refreshed from CouponListHolder if a row
                // exists.
                pf.pay_switch_coupon_ll?.let { refreshCouponRow(pf, it) }
            }
        })
        dialog.showIn(pf)
    }

    fun showPayTitleCoupon(pf: PayFragment, pll: LinearLayout, couponPayMethodCode: Int) {
        addCouponRow(pf, pll)
        // The dialog opens only when no V1 coupons are held, so coming back to the method keeps
        // the coupons already taken.
        if (CouponListHolder.coupons.isEmpty()) {
            switchCouponPay(pf, couponPayMethodCode)
        }
    }

    /** Drops the checked-out V1 coupons; true when there were some and the row was refreshed. */
    fun clearInvalidCoupons(pf: PayFragment): Boolean {
        if (CouponListHolder.coupons.isEmpty()) {
            return false
        }
        CouponListHolder.coupons.clear()
        // The discount is cleared together with the coupons so that it never outlives them.
        pf.sellingData.couponDiscount = null
        pf.pay_switch_coupon_ll?.let { refreshCouponRow(pf, it) }
        return true
    }

    /** A V1 method picked for the sale's prepared (scan-order) coupons: they are checked out onto its row. */
    fun onSinglePayMethodSelected(pf: PayFragment, selectedMethod: SdkCustomerPayMethod, position: Int) {
        pf.payMethodAdapter.selectPayMethod(selectedMethod, position)
        pf.singlePayTv.text = selectedMethod.displayName
        addCouponRow(pf, pf.singlePayLl)
        val prepared = pf.sellingData.usePrepareCoupons
        if (!prepared.isNullOrEmpty()) {
            // A copy of the prepared coupons is sent with append, which keeps the coupons already
            // held. The prepared coupons are cleared only on result 0 and stay on the sale after
            // -1 or -2. The empty success message shows no warning.
            checkoutCoupons(ArrayList(prepared), selectedMethod.code, pf.preSn, true) { resultCode, message ->
                pf.showWarning(message)
                if (resultCode == 0) {
                    prepared.clear()
                    pf.pay_switch_coupon_ll?.let { refreshCouponRow(pf, it) }
                }
            }
        }
    }

    /**
     * Checks the coupons out with the cloud (each with the quantity written in its maxConsume).
     * The callback gets 0 when taken (with append they join CouponListHolder.coupons, replacing
     * the same code), -2 with the cloud's message when refused, -1 when the request failed.
     */
    fun checkoutCoupons(coupons: List<UsePrepareCoupon>, payMethodCode: Int, sn: String, append: Boolean, callback: (Int, String?) -> Unit) {
        // qty is overwritten with maxConsume, so both the request and the held list carry that
        // count.
        coupons.forEach { it.qty = it.prepareCoupon.maxConsume }
        // With append, held coupons that share a code with a new one are dropped and the new ones
        // follow: held A, B plus new B, C gives A, B, C with the new B.
        val all = if (append) CouponListHolder.coupons.filter { old -> coupons.none { it.prepareCoupon.couponCode == old.prepareCoupon.couponCode } } + coupons else coupons
        CouponCalculateUtil.request(all.map { it.prepareCoupon.couponCode to it.qty }, payMethodCode, sn).onSuccess { data ->
            if (data.isSuccess) {
                // The held list and the discount change only after the cloud accepts, so a refusal
                // keeps the previous ones.
                CouponListHolder.coupons.clear()
                CouponListHolder.coupons.addAll(all)
                // A successful result must be a BigDecimal, the sale's coupon discount, or the
                // cast throws.
                AmountConfig.sellingManager.sellingData.couponDiscount = data.result as BigDecimal
                callback(0, "")
            } else {
                callback(-2, data.allErrorMessage)
            }
        }.onError {
            callback(-1, it?.message)
        }
    }

    private fun addCouponRow(pf: PayFragment, pll: LinearLayout) {
        pf.removeCouponLayout(pll, false)
        pf.pay_switch_coupon_ll = pf.layoutInflater.inflate(R.layout.pay_switch_coupon_ll, null) as LinearLayout
        pll.addView(pf.pay_switch_coupon_ll)
        refreshCouponRow(pf, pf.pay_switch_coupon_ll)
    }

    /** The row's count and the amount the coupons cover, written to the coupon method's pay row. */
    private fun refreshCouponRow(pf: PayFragment, row: LinearLayout) {
        // The count sums qty: two coupons with qty 2 and 1 show 3.
        row.findViewById<TextView>(R.id.total_coupon_cnt_tv).text = pf.getString(R.string.total_card_cnt, CouponListHolder.coupons.sumOf { it.qty })
        // The covered total is bookAmount times qty, summed: 10.00 × 2 plus 5.00 × 1 gives 25.00.
        val total = CouponListHolder.coupons.fold(BigDecimal.ZERO) { sum, coupon ->
            sum.add(coupon.prepareCoupon.bookAmount.multiply(BigDecimal.valueOf(coupon.qty.toLong())))
        }
        // Only the first coupon-pay method in payInfos gets the total; with none, only the count
        // changes.
        val index = pf.payInfos.indexOfFirst { it.payMethod.isCouponPay }
        if (index > -1) {
            // The box follows the same mapping pay reads from: the single box for index 0 outside
            // combined pay, the first box for index 0 in it, and the second box otherwise.
            pf.payInfos[index].setBigDecimal(total)
            (if (index == 0 && !pf.combinePayCb.isChecked) pf.realTakeEt else if (index == 0) pf.payMethod1Et else pf.payMethod2Et)
                .setText(NumberFormatUtil.formatAmount(total))
        }
    }
}

/** A warning the cashier confirms over the screen; an empty one shows nothing. */
fun cn.valririo.www.valririo_pos_android_new.base.BaseActivity.showWarning(message: String?) {
    if (!message.isNullOrEmpty()) {
        val warning = cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.newInstance(message)
        warning.setSingleButton(true)
        warning.display(this)
    }
}
