/*
 * Runs a dialog where the cashier enters or scans a group-buy coupon code, has the server check
 * it, picks how many to redeem and then applies it. onCreate reads the arguments that newInstance
 * packed. onViewCreated wires the buttons, hosts an AppendNumberKeyboard child fragment and sends
 * the dialog's key events both to it and to keyBuff. Confirming on the keyboard runs
 * validateCoupon, and a successful result becomes usePrepareCoupon, which showCouponInfo displays
 * in place of the keyboard. The confirm button then either calls CouponApi.useCoupons directly or
 * passes the coupon to CouponCheckoutHelper.checkoutCoupons, and reports the outcome through
 * callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponCheckoutHelper
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.KeyEventUtil
import cn.valririo.www.util.NumberFormatUtil
import com.android.volley.VolleyError
import coupon.CouponApi
import coupon.CouponListHolder
import callback.ScanCallback
import common.DialogNavigator
import resource.ResUtil
import gc.h_2 as Subscribe
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import app.printer.setup.DeviceUtil
import kotlinx.android.synthetic.main.fragment_vaildate_tuangou_coupon.*
import log.Logger
import java.math.BigDecimal

/**
 * 验证团购券
 */
class ValidateTuangouCouponFragment : BaseDialogFragment(){
    /**
     * 团购券信息
     */
    private var usePrepareCoupon: UsePrepareCoupon? = null
    /**
     * Keeps -5000 until onCreate reads the argument (getInt gives 0 if the key is missing). It is
     * sent as a string to both CouponApi calls and decides which branch the confirm button takes.
     */
    private var payMethodCode: Int = -5000
    /**
     * Assigned only when arguments exist, so the confirm path needs the fragment to have been
     * built through newInstance.
     */
    private lateinit var sn: String
    private var keyboard: AppendNumberKeyboard? = null

    /**
     * Collects characters from hardware key-downs, such as a scanner typing a code, until an Enter
     * key moves them into coupon_tv and clears the buffer.
     */
    private val keyBuff = StringBuilder(128)

    override fun onResume() {
        super.onResume()

        // Resizes the window on each resume from two dimension resources; the non-null assertions
        // require the fragment to be shown as a dialog.
        dialog!!.window!!.setLayout(ResUtil.dimenPixel(requireActivity(), R.dimen.validate_tuangou_coupon_width), ResUtil.dimenPixel(requireActivity(), R.dimen.validate_tuangou_coupon_height))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        arguments?.let {
            payMethodCode = it.getInt("payMethodCode")
            // A missing or differently typed value leaves usePrepareCoupon null, so onViewCreated
            // skips showCouponInfo and the code must be entered.
            usePrepareCoupon = it.getSerializable("tuangouCoupons") as? UsePrepareCoupon
            // Throws if the bundle has no "sn" entry.
            sn = it.getString("sn")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_vaildate_tuangou_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a built-in scanner the scan icon is hidden and the content shown; otherwise
        // startScan runs first and the icon gets a click action only if it succeeds.
        if (DeviceUtil.hasBuiltInScanner()) {
            scan_iv.visibility = View.GONE
            content_ll.visibility = View.VISIBLE
            initRoot(content_ll)
        } else {
            ResUtil.startScan(activity as? BaseActivity, false, object : ScanCallback{
                override fun success() {
                    scan_iv.setOnClickListener {
                        // Passes 3, the same resultType value that onInputEvent acts on.
                        DialogNavigator.navigate(this@ValidateTuangouCouponFragment, 3)
                    }
                }

                override fun error(msg: String) {
                    scan_iv.visibility = View.GONE
                }
            })
        }

        close_ib.setOnClickListener {
            cancel()
        }

        // Drops the current coupon and returns to the empty keyboard; bottom_btn_ll is hidden, so
        // the confirm button cannot be pressed until a new coupon is shown.
        re_input_btn.setOnClickListener {
            usePrepareCoupon = null
            showKeyboard()
            keyboard?.clear()
        }

        ok_to_use_btn.setOnClickListener {
            // A quantity of 0 means nothing to redeem, so the dialog closes with a toast and no
            // callback.
            if (usePrepareCoupon!!.qty == 0) {
                showToast(R.string.tuangou_coupon_cnt_0)
                dismissAllowingStateLoss()
            } else {
                // This code redeems at once through useCoupons with one CouponInfo built from qty,
                // code and order number. On success the coupon is added to
                // CouponListHolder.coupons, the same list the keyboard's duplicate check reads.
                if (payMethodCode == -5002) {
                    CouponApi.useCoupons(
                        payMethodCode.toString(),
                        arrayListOf(
                            CouponInfo(
                                usePrepareCoupon!!.qty,
                                usePrepareCoupon!!.prepareCoupon.couponCode,
                                usePrepareCoupon!!.prepareCoupon.couponOrderNo
                            )
                        ),
                        CouponApi.buildTicketInfo(sn)
                    ).onSuccess {
                        if (it.isSuccess) {
                            CouponListHolder.coupons.add(usePrepareCoupon!!)
                            dismissAllowingStateLoss()
                            callback?.onResult(null)
                        } else {
                            // A failed result leaves the dialog open so the cashier can retry or
                            // re-enter.
                            showErrorMessage(it.allErrorMessage)
                        }
                    }.onError {
                        // Falls back to a fixed string resource when the error carries no message.
                        showErrorMessage(it.message ?: getString(R.string.tuangou_coupon_hexing_fail))
                    }
                } else {
                    // Every other pay method code goes through the checkout helper instead.
                    checkoutCoupon(payMethodCode, sn)
                }

            }
        }

        initKeyboard()

        // A coupon passed in through newInstance skips entry and opens straight on its details.
        if (usePrepareCoupon != null) {
            showCouponInfo()
        }

        // Every key-down goes to the visible keyboard and also to keyBuff. The listener always
        // returns true, so the dialog consumes all keys, key-up events included.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyboard_fl.isVisible) {
                    keyboard?.dispatchKey(keyCode, event.isShiftPressed)
                }

                when (keyCode) {
                    KeyEvent.KEYCODE_BACK->{
                        // Back is passed to the activity rather than dismissing the dialog here.
                        activity?.onBackPressed()
                        return@setOnKeyListener true
                    }
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        // For example, a scanner types 12345 and then Enter: coupon_tv shows
                        // 12345, the buffer empties, and performKey fires the keyboard's action
                        // listener, which runs the duplicate check and validation.
                        if (keyBuff.isNotEmpty()) {
                            val keyWord = keyBuff.toString()
                            Logger.i("keyword: $keyWord")
                            coupon_tv.text = keyWord
                            keyBuff.setLength(0)
                            keyboard!!.performKey(KeyEvent.KEYCODE_ENTER)
                        }
                    }
                    else -> {
                        val c = KeyEventUtil.getInputChar(event)
                        // Keys with no character come back as the NUL char and are dropped.
                        if (c != 0.toChar()) {
                            keyBuff.append(c)
                        }
                    }
                }
            }

            return@setOnKeyListener true
        }
    }

    private fun cancel() {
        callback?.onCancel()
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // Resets the shared device helper when the view goes away, as initRoot also does.
        ManagerApp.deviceHelper.reset()
        super.onDestroyView()
    }

    private fun initKeyboard() {
        keyboard = AppendNumberKeyboard.newInstance()
        keyboard!!.setInputType(5)
        keyboard!!.setInputView(coupon_tv)
        keyboard!!.setActionListener {
            // When an intent is present and its actionType is 2 or missing, the keyboard action
            // counts as cancel; a null intent falls through to validation.
            if (it?.getIntExtra("actionType", 2) == 2) {
                cancel()
                return@setActionListener false
            }
            // An empty code returns true without any server call.
            if (coupon_tv.length() > 0) {
                // 判断是否存在
                val code = coupon_tv.text.toString()
                // A code already in CouponListHolder.coupons is refused, so the same coupon cannot
                // be added twice.
                if (CouponListHolder.coupons.any {
                        it.prepareCoupon.couponCode == code
                    }) {
                    showToast(R.string.has_same_tuangou_coupon)
                    return@setActionListener false
                } else {
                    validateCoupon()
                }
            }
            true
        }

        // The keyboard is added into keyboard_fl as a child fragment; commit is asynchronous.
        childFragmentManager.beginTransaction().add(R.id.keyboard_fl, keyboard!!).commit()
    }

    private fun validateCoupon() {
        (activity as? BaseActivity)?.let {
            // The loading overlay goes on the dialog's own decor view, because the dialog sits
            // above the activity's content.
            val view = dialog?.window?.decorView
            it.showLoading(view)
        }
        CouponApi.checkCoupon(coupon_tv.text.toString(), payMethodCode.toString()).onSuccess {
            onValidateSuccess(it)
        }.onError {
            onValidateError(it)
        }
    }

    private fun onValidateSuccess(data: ApiRespondData<*>) {
        // Responses that arrive while isAlive() reports false are ignored, so the loading overlay
        // is not hidden and the views are not touched.
        if (isAlive()) {
            (activity as? BaseActivity)?.hideLoading()

            if (data.isSuccess) {
                // Assumes a successful result is a PrepareCouponResponseDTO; any other type throws
                // ClassCastException.
                val coupon = data.result as PrepareCouponResponseDTO
                // 券数量增加逻辑
                val maxConsume =
                    if (AppConfig.tuangouSingleConsume) {
                        if (coupon.maxConsume > 1) {
                            coupon.maxConsume = 1
                            1
                        } else {
                            coupon.maxConsume
                        }
                    } else {
                        coupon.maxConsume
                    }

                // The starting quantity is the capped maximum.
                usePrepareCoupon = UsePrepareCoupon(coupon, maxConsume, payMethodCode)
                showCouponInfo()
            } else {
                showErrorMessage(data.allErrorMessage)
            }
        }
    }

    private fun onValidateError(volleyError: VolleyError) {
        if (isAlive()) {
            (activity as? BaseActivity)?.hideLoading()
            showErrorMessage(volleyError.message)
        }
    }

    private fun showKeyboard() {
        coupon_ll.visibility = View.GONE
        bottom_btn_ll.visibility = View.GONE
        keyboard_fl.visibility = View.VISIBLE
    }

    private fun showCouponInfo() {
        val coupon = usePrepareCoupon!!.prepareCoupon
        coupon_tv.text = coupon.couponCode
        name_tv.text = coupon.couponName
        // A couponType of 100 picks the plain price string, and any other value picks the combo
        // string; both are given the original price and the total amount.
        money_tv.text = getString(if (coupon.couponType != 100.toByte()) R.string.tuangou_price_combo_ph else R.string.tuangou_price_ph, NumberFormatUtil.formatNumber(coupon.originalPrice), NumberFormatUtil.formatNumber(coupon.totalAmount))
        times_tv.text = getString(R.string.tuangou_times_ph, coupon.minConsume, coupon.maxConsume)
        num_tv.text = usePrepareCoupon!!.qty.toString()

        subtract_ib.setOnClickListener {
            // At minConsume the quantity drops straight to 0. For example, with min 2, qty 3 goes
            // to 2 and then to 0; at 0 nothing changes.
            if (usePrepareCoupon!!.qty == coupon.minConsume) {
                usePrepareCoupon!!.qty =  0
            } else if (usePrepareCoupon!!.qty <= 0) {
                return@setOnClickListener
            } else {
                usePrepareCoupon!!.qty--
            }
            num_tv.text = usePrepareCoupon!!.qty.toString()
        }

        add_ib.setOnClickListener {
            // From 0 the quantity jumps to minConsume, and at maxConsume it stops.
            if (usePrepareCoupon!!.qty == 0) {
                usePrepareCoupon!!.qty =  coupon.minConsume
            } else if (usePrepareCoupon!!.qty >= coupon.maxConsume) {
                return@setOnClickListener
            } else {
                // Compares bookAmount times the current qty against the sale amount before adding
                // one. With bookAmount 30, qty 2 and a sale of 60, 60 ≥ 60 gives the overflow
                // toast and qty stays 2.
                val totalTuangouCouponAmount = coupon.bookAmount.multiply(BigDecimal(usePrepareCoupon!!.qty))
                if (totalTuangouCouponAmount.compareTo(AmountConfig.sellingManager.sellingData.amount) >= 0) {
                    showToast(R.string.third_party_coupon_book_amount_overflow)
                    return@setOnClickListener
                }
                usePrepareCoupon!!.qty++
            }

            num_tv.text = usePrepareCoupon!!.qty.toString()
        }

        // Swaps the keyboard for the coupon details and the action buttons.
        keyboard_fl.visibility = View.GONE
        coupon_ll.visibility = View.VISIBLE
        bottom_btn_ll.visibility = View.VISIBLE
    }

    private fun checkoutCoupon(payMethodCode: Int, sn: String) {
        val coupons : MutableList<UsePrepareCoupon> = mutableListOf()
        // The chosen quantity is written into maxConsume, so checkoutCoupons receives it through
        // that field. num_tv only ever holds qty.toString(), so toInt() parses. The real maximum
        // is put back when the dialog stays open (-2), so the add limit still holds.
        val maxConsume = usePrepareCoupon!!.prepareCoupon.maxConsume
        usePrepareCoupon!!.prepareCoupon.maxConsume = num_tv.text.toString().toInt()
        coupons.add(usePrepareCoupon!!)

        // The loading dialog is dismissed in the helper's result callback.
        showLoadingDialog(R.string.tuangou_coupon_calculating)

        CouponCheckoutHelper.checkoutCoupons(coupons, payMethodCode, sn, true) { resultCode, message -> // 弹消息
            dismissLoading()
            showErrorMessage(message)
            // The message is shown for every code. -2 keeps the dialog open and restores
            // maxConsume, -1 closes it without onResult, and any other code closes it and reports
            // onResult(null).
            if (resultCode != -2) { // 关闭当前弹窗
                dismissAllowingStateLoss()
                if (resultCode != -1) {
                    callback?.onResult(null)
                }
            } else {
                coupons[0].prepareCoupon.maxConsume = maxConsume
            }
        }
    }

    /**
     * For resultType 3 only, the event data is typed into the keyboard and Enter is performed, the
     * same path as typing the code by hand.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.resultType == 3) {
            keyboard?.setInput(event.data)
            keyboard?.performKey(KeyEvent.KEYCODE_ENTER)
        }
    }

    private fun initRoot(root: LinearLayout) {
        ManagerApp.deviceHelper.reset()
    }

    companion object Factory {
        /**
         * 团购券
         */
        @JvmStatic
        fun newInstance(payMethodCode: Int, useCoupon: UsePrepareCoupon?, sn: String): ValidateTuangouCouponFragment {
            // useCoupon may be null, which leads to the entry view; sn must be present, because
            // onCreate asserts it.
            return ValidateTuangouCouponFragment().apply {
                val args = Bundle()
                args.putInt("payMethodCode", payMethodCode)
                args.putSerializable("tuangouCoupons", useCoupon)
                args.putString("sn", sn)
                arguments = args
            }
        }
    }
}
