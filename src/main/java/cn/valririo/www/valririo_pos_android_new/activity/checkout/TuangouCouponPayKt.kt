/*
 * Manages tuangou coupons on the payment screen through top-level and PayFragment extension
 * functions. Pay method codes whose entry in CouponListHolder.getV2PayMethodMap() is true are
 * handled here, and any other code is passed to CouponCheckoutHelper. Coupons entered through
 * ValidateTuangouCouponFragmentV2 collect in CouponListHolder.usedCoupons. Each change ends in
 * refreshCouponPayView, which totals their value into the coupon payment line and replays that
 * total as keyboard input. useTuangouCoupons consumes the coupons and records success in a
 * file-level flag, while clearCouponState, removeCouponLayout and clearInvalidCoupons reset the
 * shared holders.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.printer.setup.AppConfig
import appdata.SessionHolder

import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.CouponCalculateUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

import coupon.CouponApi
import coupon.CouponListHolder

import resource.ResUtil as ScreenUtil

import java.math.BigDecimal

import pay.TuangouCouponAdapter

import views.ViewIds

/**
 * File-level flag that is set to true only after a successful consume in useTuangouCoupons. It
 * stays set until a caller resets it through setTuangouCouponSucceeded.
 */
private var tuangouCouponSucceeded = false
/**
 * Sends every entry of usedCoupons in one consume request, tagged with the pay method code as a
 * string. Nothing happens when the list is empty.
 */
fun useTuangouCoupons(pf: PayFragment, couponPayMethodCode: Int, sn: String) {
    if (CollectionUtil.isNotEmpty(CouponListHolder.usedCoupons)) {
        pf.showLoading(R.string.tuangou_coupon_hexing_ing)
        // Each used coupon becomes one ConsumeCodeInfo holding its code and quantity, so coupons
        // with qty 1 and qty 3 give two entries, not four.
        val consumeCodeInfos = CouponListHolder.usedCoupons.map {
            ConsumeCodeInfo(it.prepareCoupon.couponCode, it.qty)
        }
        CouponListHolder.consumeCoupons(couponPayMethodCode.toString(), consumeCodeInfos)
            .onSuccess { data ->
                pf.hideLoading()
                if (data.isSuccess) {
                    // The response is appended, but the check below reads element 0, so the first
                    // stored result decides. That is this response only when consumeResults was
                    // empty beforehand.
                    CouponListHolder.consumeResults.add(data)
                    // If the first result failed, its error is shown and all stored results are
                    // dropped. Otherwise the success flag is set, PayFlowHelper.onCouponConsumed
                    // is called and couponConsumePending is cleared.
                    if (CouponListHolder.consumeResults.isEmpty() || !CouponListHolder.consumeResults[0].isSuccess) {
                        pf.hideLoading()
                        pf.showWarning(CouponListHolder.consumeResults[0].allErrorMessage)
                        CouponListHolder.consumeResults.clear()
                    } else {
                        pf.showToast(R.string.tuangou_coupon_hexing_success)
                        tuangouCouponSucceeded = true
                        PayFlowHelper.onCouponConsumed(pf)
                        pf.couponConsumePending = false
                    }
                } else {
                    // A failed response shows its combined error text and is not stored in
                    // consumeResults.
                    pf.showWarning(data.allErrorMessage)
                }
            }
            .onError {
                pf.hideLoading()
                pf.showToast(R.string.tuangou_coupon_hexing_fail)
            }
    }
}

/**
 * A new validation dialog is created only when none exists or the stored one is not showing, so
 * repeated taps do not stack dialogs. Each new instance replaces pf.couponDialogFragment.
 */
fun showValidateCouponDialog(pf: PayFragment, couponPayMethodCode: Int, cll: LinearLayout) {
    val couponDialog = pf.couponDialogFragment
    if (couponDialog == null || !couponDialog.isDialogShowing()) {
        pf.couponDialogFragment = ValidateTuangouCouponFragmentV2.newInstance(couponPayMethodCode, null, pf.preSn)
        pf.couponDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            // A result from the dialog redraws cll, recounting coupons and amount from
            // usedCoupons. Cancel and dismiss change nothing.
            override fun onResult(data: Intent?) {
                pf.reloadCouponView(cll)
            }

            override fun onCancel() {}

            override fun onDismiss() {}
        })
        pf.couponDialogFragment.showIn(pf)
    }
}

/**
 * Returns false and sends the cashier to coupon entry when a payment line uses a V2 coupon method
 * but no coupon has been entered. Returns true otherwise, including when no such line exists. find
 * only looks at the first matching line.
 */
fun PayFragment.validateCouponUsed(): Boolean {
    val shouldCheckPayment = payInfos.find { it.payMethod.isCouponPay && CouponListHolder.getV2PayMethodMap().get(it.payMethod.code) == true }
    if (shouldCheckPayment != null && CouponListHolder.usedCoupons.isEmpty()) {
        showToast(R.string.use_tuangou_coupon_first)
        val couponPayMethodCode = shouldCheckPayment.payMethod.code
        switchCouponPay(couponPayMethodCode)
        return false
    }
    return true
}

/**
 * Resets selections and consume results. It then keeps businessUid only on products whose uid
 * appears in some discount of the last V2 consume info. With no last consume info, every product
 * loses its businessUid, and couponDiscount is cleared last.
 */
fun clearCouponState() {
    CouponApi.selectedCoupons.clear()
    CouponApi.currentCoupon = null
    CouponListHolder.usedCoupons.clear()
    CouponListHolder.consumeResults.clear()
    val lastConsumeInfoV2 = SessionHolder.session.sellingData.lastConsumeInfoV2
    val responseInfos: MutableList<ThirdPartyCommonCouponV2ConsumeResponseInfo>? = lastConsumeInfoV2?.consumeInfo
    for (product in SessionHolder.session.sellingData.products) {
        if (product.businessUid != null) {
            var exist = false
            if (responseInfos != null) {
                exist = responseInfos.any { info ->
                    info.discountInfoList.any { discount -> discount.businessUid == product.businessUid }
                }
            }
            if (!exist) {
                product.businessUid = null
            }
        }
    }
    SessionHolder.session.sellingData.couponDiscount = null
}

/**
 * Wraps text in an InputEvent so that refreshCouponPayView can pass an amount to onKeyboardEvent.
 */
fun createInputEvent(data: String): InputEvent {
    return InputEvent().apply {
        type = 11
        this.data = data
    }
}

fun PayFragment.switchCouponPay(couponPayMethodCode: Int) {
    if (CouponListHolder.getV2PayMethodMap()[couponPayMethodCode] == true) {
        showCouponEntry(couponPayMethodCode)
    } else {
        CouponCheckoutHelper.switchCouponPay(this, couponPayMethodCode)
    }
}

/**
 * With no coupons entered yet, the validation dialog opens directly. Otherwise the popup listing
 * the coupons opens, and its add button reopens the dialog.
 */
fun PayFragment.showCouponEntry(couponPayMethodCode: Int) {
    if (CouponListHolder.usedCoupons.size == 0) {
        showValidateCouponDialog(this, couponPayMethodCode, pay_switch_coupon_ll)
    } else {
        showTuangouCouponsPopup(couponPayMethodCode, pay_switch_coupon_ll)
    }
}
fun PayFragment.showPayTitleCoupon(pll: LinearLayout, couponPayMethodCode: Int) {
    if (CouponListHolder.getV2PayMethodMap()[couponPayMethodCode] == true) {
        addCouponLayout(pll, couponPayMethodCode)
    } else {
        CouponCheckoutHelper.showPayTitleCoupon(this, pll, couponPayMethodCode)
    }
}
/**
 * Replaces any existing coupon row in pll with needClear set to false, so entered coupons survive.
 * It then inflates and fills a fresh row, and opens the dialog if nothing has been entered.
 */
fun PayFragment.addCouponLayout(pll: LinearLayout, couponPayMethodCode: Int) {
    if (couponPayMethodCode == -5002) { // 易百优惠券 暂不支持
        showWarning("易百优惠券暂不支持")
        return
    }
    removeCouponLayout(pll, false)
    pay_switch_coupon_ll = layoutInflater.inflate(R.layout.pay_switch_coupon_ll, null) as LinearLayout
    pll.addView(pay_switch_coupon_ll)

    // 总共多少券，能抵消多少钱
    refreshCouponPayView(pay_switch_coupon_ll)

    if (CouponListHolder.usedCoupons.size == 0) {
        showValidateCouponDialog(this, couponPayMethodCode, pay_switch_coupon_ll)
    }
}
fun PayFragment.showTuangouCouponsPopup(couponPayMethodCode: Int, cll: LinearLayout?) {
    // Skipped when the fragment is inactive or not in the foreground, or when there is no row to
    // anchor to, because the popup drops down below cll.
    if (!isActive() || !isForeground() || cll == null) {
        return
    }

    // The popup window object is created once and reused, while its content view is rebuilt on
    // every call.
    if (couponPopupWindow == null) {
        couponPopupWindow = CustomPopupWindow()
    }

    val view = LayoutInflater.from(context).inflate(R.layout.pop_tuangou_coupons, null)
    val couponLv = view.findViewById<ListView>(R.id.coupon_lv)
    val addLl = view.findViewById<View>(R.id.add_ll)
    // The adapter is given the live usedCoupons list, and its callback redraws cll.
    couponLv.adapter = TuangouCouponAdapter(activity!!, CouponListHolder.usedCoupons) {
        reloadCouponView(cll)
    }
    addLl.setOnClickListener {
        showValidateCouponDialog(this, couponPayMethodCode, cll)
        // After the dialog is requested, the popup is closed if it is still showing.
        couponPopupWindow?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    couponPopupWindow?.run {
        contentView = view
        // 360 dp wide with content height. Focusable and outside-touchable, so a touch outside
        // closes it.
        width = ScreenUtil.dpToPx(360)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ContextCompat.getDrawable(activity!!, R.drawable.white_rect))
        isOutsideTouchable = true
        isFocusable = true
        showAsDropDown(cll)
    }
}
/**
 * Recalculates from a copy of the session's prepared coupons, records the calculation time and
 * passes an empty sn. Returns early when there are no prepared coupons. Whatever resultCode comes
 * back, the callback only hides loading and shows the message.
 */
fun BaseActivity.calculateTuangouCoupons(couponPayMethodCode: Int) {
    val prepareCoupons = SessionHolder.session.sellingData.prepareCoupons
    if (prepareCoupons == null || prepareCoupons.isEmpty()) {
        return
    }

    SessionHolder.session.couponCalculateTime = DateUtil.getCurrentDateTime()
    val consumeMetas = ArrayList<UsePrepareCouponV2>(4)
    consumeMetas.addAll(SessionHolder.session.sellingData.prepareCoupons)
    showLoading(R.string.tuangou_coupon_calculating)

    CouponCalculateUtil.calculate(consumeMetas, couponPayMethodCode, "") { resultCode: Int, errorMessage: String? ->
        hideLoading()
        showWarning(errorMessage)
    }
}

/**
 * Recalculates with a copy of the prepared coupons and preSn, and redraws the coupon row unless
 * resultCode is -1.
 */
fun PayFragment.recalculateCouponPay(selectedMethod: SdkCustomerPayMethod) {
    if (!isActive() || payMethodAdapter == null) {
        return
    }

    // The calculation works on its own copy of the prepared coupons.
    val consumeMetas = ArrayList<UsePrepareCouponV2>(4)
    consumeMetas.addAll(sellingData.prepareCoupons)

    showLoading(R.string.tuangou_coupon_calculating)

    CouponCalculateUtil.calculate(consumeMetas, selectedMethod.code, preSn) { resultCode: Int, errorMessage: String? ->
        hideLoading()
        showWarning(errorMessage)

        if (resultCode != -1) {
            reloadCouponView(pay_switch_coupon_ll)
        }
    }
}

/**
 * JvmOverloads lets Java callers leave out needClear, which defaults to true and clears the
 * coupons.
 */
@JvmOverloads
fun PayFragment.removeCouponLayout(pll: LinearLayout, needClear: Boolean = true) {
    // Acts only when pll has exactly two children and treats the second as the coupon row. When
    // needClear is true, it also drops the selected and used coupons and couponDiscount.
    if (pay_switch_coupon_ll != null && pll.childCount == 2) {
        pll.removeViewAt(1)
        if (needClear) {
            CouponApi.selectedCoupons.clear()
            CouponListHolder.usedCoupons.clear()
            SessionHolder.session.sellingData.couponDiscount = null
        }
    }
}

/**
 * Drops entered coupons and couponDiscount, then redraws the container of a coupon payment line so
 * it shows zero. Returns true only when such a line was found. Example: in combined pay with the
 * coupon in payInfos[1], second_pay_ll is redrawn.
 */
fun PayFragment.clearInvalidCoupons(): Boolean {
    if (CouponListHolder.usedCoupons.isNotEmpty()) {
        CouponListHolder.usedCoupons.clear()
        sellingData.couponDiscount = null
        if (combinePayCb.isChecked) {
            if (payInfos[0].payMethod.isCouponPay) {
                // When the first line is the coupon line, the container that currently holds a
                // coupon row (two children) is redrawn, and first_pay_ll is checked first.
                if (first_pay_ll.childCount == 2) {
                    refreshCouponPayView(first_pay_ll)
                } else if (second_pay_ll.childCount == 2) {
                    refreshCouponPayView(second_pay_ll)
                }
                return true
            } else if (payInfos.size > 1 && payInfos[1].payMethod.isCouponPay) {
                refreshCouponPayView(second_pay_ll)
                return true
            }
        } else {
            if (payInfos[0].payMethod.isCouponPay) {
                refreshCouponPayView(singlePayLl)
                return true
            }
        }
    }
    return false
}
/**
 * Runs once per raised needRevalidateCoupon. It clears V2 coupons and then helper-managed coupons,
 * showing a toast for each call that actually cleared something, and then lowers the flag.
 */
fun PayFragment.revalidateCoupons() {
    if (needRevalidateCoupon) {
        if (clearInvalidCoupons()) {
            showToast(R.string.tuangou_coupon_has_to_reinput)
        }
        if (CouponCheckoutHelper.clearInvalidCoupons(this)) {
            showToast(R.string.tuangou_coupon_has_to_reinput)
        }
        needRevalidateCoupon = false
    }
}
/**
 * A coupon method gets a V2 coupon row or is passed to the helper. Any other method removes the
 * row with needClear left at true, which also drops entered coupons.
 */
fun PayFragment.showPayMethodCouponLayout(selectedMethod: SdkCustomerPayMethod, pll: LinearLayout) {
    if (selectedMethod.isCouponPay) {
        val couponPayMethodCode = selectedMethod.code
        if (CouponListHolder.getV2PayMethodMap()[selectedMethod.code] == true) {
            addCouponLayout(pll, couponPayMethodCode)
        } else {
            CouponCheckoutHelper.showPayTitleCoupon(this, pll, couponPayMethodCode)
        }
    } else {
        removeCouponLayout(pll)
    }
}
fun PayFragment.onSinglePayMethodSelected(selectedMethod: SdkCustomerPayMethod, position: Int) {
    if (CouponListHolder.getV2PayMethodMap()[selectedMethod.code] == true) {
        showSinglePayCoupon(selectedMethod, position)
    } else {
        CouponCheckoutHelper.onSinglePayMethodSelected(this, selectedMethod, position)
    }
}
/**
 * Selects the method in the adapter, resets the received amount to 0.00 and directs keyboard input
 * there. It then rebuilds the coupon row under singlePayLl and recalculates.
 */
fun PayFragment.showSinglePayCoupon(selectedMethod: SdkCustomerPayMethod, position: Int) {
    if (!isActive() || payMethodAdapter == null) {
        return
    }
    payMethodAdapter.selectPayMethod(selectedMethod, position)
    realTakeEt.setText("0.00")
    singlePayTv.text = selectedMethod.displayName
    setInputTarget(realTakeEt, realTakeCursor)

    val consumeMetas = ArrayList<UsePrepareCouponV2>(4)

    consumeMetas.addAll(sellingData.prepareCoupons)

    // clean
    removeCouponLayout(singlePayLl)

    // The removal above uses needClear set to true, so usedCoupons is empty here and the new row
    // first shows a count of 0 and an amount of 0.00 until the calculation callback redraws it.
    pay_switch_coupon_ll = layoutInflater.inflate(R.layout.pay_switch_coupon_ll, null) as LinearLayout
    singlePayLl.addView(pay_switch_coupon_ll)
    refreshCouponPayView(pay_switch_coupon_ll)

    showLoading(R.string.tuangou_coupon_calculating)
    CouponCalculateUtil.calculate(consumeMetas, selectedMethod.code, preSn) { resultCode: Int, errorMessage: String? ->
        hideLoading()
        showWarning(errorMessage)

        if (resultCode != -1) {
            reloadCouponView(pay_switch_coupon_ll)
        }
    }
}
fun PayFragment.reloadCouponView(cll: LinearLayout) {
    refreshCouponPayView(cll)
}
/**
 * Writes the total coupon quantity and total value into cll, then puts that value into the first
 * coupon payment line.
 */
private fun PayFragment.refreshCouponPayView(cll: LinearLayout) {
    // 总共多少券
    cll.findViewById<TextView>(ViewIds.total_coupon_cnt_tv).text = getString(R.string.total_card_cnt, CouponListHolder.usedCoupons.sumOf { coupon -> coupon.qty })
    var totalMoneyCanUse = BigDecimal.ZERO
    // 能抵消多少钱
    CouponListHolder.usedCoupons.forEach { coupon ->
        val amount: BigDecimal = if (AppConfig.useCouponBookAmount) {
            coupon.prepareCoupon!!.bookAmount
                    .multiply(BigDecimal.valueOf(coupon.qty.toLong()))
        } else {
            coupon.prepareCoupon!!.bookAmount
                    .add(coupon.prepareCoupon.discountAmount)
                    .multiply(BigDecimal.valueOf(coupon.qty.toLong()))
        }
        totalMoneyCanUse = totalMoneyCanUse.add(amount)
    }
    // Only the first coupon line is updated. At index 0 the amount goes to payMethod1Et when the
    // combined layout and that field are visible, and to realTakeEt otherwise. At index 1 the
    // input target moves to payMethod2Et first.
    val index = payInfos.indexOfFirst { it.payMethod.isCouponPay }
    when (index) {
        0 -> { // payInfos[0].isCouponPay
            if (combinePayMethodLl.isVisible && payMethod1Et.isVisible) {
                payMethod1Et.setText(NumberFormatUtil.formatAmount(totalMoneyCanUse))
            } else {
                realTakeEt.setText(NumberFormatUtil.formatAmount(totalMoneyCanUse))
            }
        }
        1 -> { // payInfos[1].isCouponPay
            setInputTarget(payMethod2Et)
            inputTargetType = 4
            payMethod2Et.setText(NumberFormatUtil.formatAmount(totalMoneyCanUse))
        }
    }
    // With no coupon line (index -1), only the text views in cll change. Otherwise the amount is
    // stored on the payInfo and passed through onKeyboardEvent as typed text.
    if (index > -1) {
        payInfos[index].setBigDecimal(totalMoneyCanUse)
        onKeyboardEvent(createInputEvent(NumberFormatUtil.formatAmount(totalMoneyCanUse)))
    }
}
/**
 * Read-only access to the file-level consume success flag.
 */
val isTuangouCouponSucceeded: Boolean
    get() = tuangouCouponSucceeded

fun setTuangouCouponSucceeded(value: Boolean) {
    tuangouCouponSucceeded = value
}
