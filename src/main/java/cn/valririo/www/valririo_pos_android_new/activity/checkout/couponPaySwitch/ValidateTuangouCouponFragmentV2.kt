/*
 * Shows a dialog where a group-buy coupon code is typed or scanned, looked up with prepareCoupon,
 * shown with its price and usable count range, and then redeemed. onCreate reads the pay method,
 * an optional preloaded coupon and sn from the arguments. onViewCreated wires the buttons and adds
 * the number keyboard as a child fragment. Confirming a code on the keyboard checks it against
 * usedCoupons, then verifyCoupon fills the shared `coupon` field, and bindCouponInfo switches from
 * the input layout to the info layout. The +/- buttons change that coupon's qty, and confirm sends
 * it either to remote certification (pay method -5002) or to local calculation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import coupon.CouponApi
import coupon.CouponListHolder as TuangouCouponApi
import callback.ScanCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentVaildateTuangouCouponBinding
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.util.CouponCalculateUtil as TuangouCouponUtil
import com.android.volley.VolleyError
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import app.printer.setup.DeviceUtil
import gc.h_2
import common.DialogNavigator
import resource.ResUtil
import java.math.BigDecimal

class ValidateTuangouCouponFragmentV2 : BaseDialogFragment() {

    private var binding: FragmentVaildateTuangouCouponBinding? = null

    private var keyboard: AppendNumberKeyboard? = null
    private var payMethodCode: Int = -5000
    private var coupon: UsePrepareCouponV2? = null
    /**
     * Set only when arguments exist, so reading it in a fragment built without arguments throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sn: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        arguments?.let { bundle ->
            payMethodCode = bundle.getInt("payMethodCode")
            // An argument that is not a UsePrepareCouponV2 leaves coupon null, and the dialog then
            // opens on the empty input layout.
            coupon = bundle.getSerializable("tuangouCoupons") as? UsePrepareCouponV2
            // Throws if the "sn" argument is missing.
            sn = bundle.getString("sn")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVaildateTuangouCouponBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        ManagerApp.instance.resetInput()
        super.onDestroyView()
    }


    @h_2
    fun onInputEvent(inputEvent: InputEvent) {
        // For result type 3, the text is put into the keyboard and Enter is dispatched, so it is
        // submitted as if it had been typed and confirmed.
        when (inputEvent.resultType) {
            3 -> {
                keyboard?.setInputText(inputEvent.data)
                keyboard?.dispatchKey(KeyEvent.KEYCODE_ENTER)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sizes the dialog on every resume from dimension resources; it throws if the dialog or
        // its window is null.
        dialog!!.window!!.setLayout(
            ResUtil.getDimen(
                requireActivity(),
                R.dimen.validate_tuangou_coupon_width
            ),
            ResUtil.getDimen(
                requireActivity(),
                R.dimen.validate_tuangou_coupon_height
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a built-in scanner the camera icon is hidden and input is reset. Otherwise the icon
        // opens a camera scan with request code 3 once permission succeeds, and is hidden if
        // permission fails.
        if (DeviceUtil.hasBuiltInScanner()) {
            getBinding().scanIv.visibility = View.GONE
            getBinding().contentLl.visibility = View.VISIBLE
            initContentView(getBinding().contentLl)
        } else {
            ResUtil.checkCameraPermission(activity as? BaseActivity, false, object : ScanCallback {
                override fun success() {
                    getBinding().scanIv.setOnClickListener {
                        DialogNavigator.startCameraScan(this@ValidateTuangouCouponFragmentV2, 3)
                    }
                }

                override fun error(s: String) {
                    getBinding().scanIv.visibility = View.GONE
                }

            })
        }
        getBinding().titleBar.closeIb.setOnClickListener(::onCancelClick)
        getBinding().clearBtn.setOnClickListener(::onClearClick)
        getBinding().confirmBtn.setOnClickListener(::onConfirmClick)

        setupKeyboard()

        if (coupon != null) {
            bindCouponInfo()
        }

        dialog?.setOnKeyListener(::onKeyDown)
    }

    /**
     * Valid only after onCreateView has inflated the layout; calling it earlier throws.
     */
    private fun getBinding(): FragmentVaildateTuangouCouponBinding {
        return binding!!
    }

    private fun setupKeyboard() {
        keyboard = AppendNumberKeyboard.newInstance()
        keyboard!!.let {
            it.setInputType(5)
            it.setInputView(getBinding().couponCodeEt)
            it.setActionListener(::handleKeyboardIntent)
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.keyboard_fl, it).commit()
        }
    }

    /**
     * A missing "actionType" extra counts as 2 and cancels the dialog. A null intent matches no
     * case and falls through to the code check. An empty code field returns true without any
     * request.
     */
    private fun handleKeyboardIntent(intent: Intent?): Boolean {
        when (intent?.getIntExtra("actionType", 2)) {
            2 -> {
                cancel()
                return false
            }
        }
        if (getBinding().couponCodeEt.length() > 0) {
            val code = getBinding().couponCodeEt.text.toString()
            // Rejects a code that already matches an entry in usedCoupons, so the same coupon
            // cannot be applied twice.
            for (coupon in TuangouCouponApi.usedCoupons) {
                if (coupon.prepareCoupon.couponCode == code) {
                    showToastRes(R.string.has_same_tuangou_coupon)
                    return false
                }
            }
            verifyCoupon()
        }
        return true
    }

    /**
     * Notifies the callback before dismissing.
     */
    private fun cancel() {
        callback?.onCancel()
        dismissAllowingStateLoss()
    }

    /**
     * Sends the single current coupon to local calculation. The callback always hides progress and
     * shows the message. errorType -2 keeps the dialog open, -1 closes it without confirming, and
     * any other value closes it and calls onConfirm.
     */
    private fun calculateCoupon(payMethodCode: Int, sn: String) {
        val coupons: MutableList<UsePrepareCouponV2> = ArrayList()
        this.coupon!!.apply {
            // Overwrites maxConsume on the shared coupon with the shown quantity. For example, qty
            // 3 with maxConsume 5 is sent with maxConsume 3. A non-integer in qtyTv throws here.
            this.prepareCoupon.maxConsume = getBinding().qtyTv.text.toString().toInt()
        }.also {
            coupons.add(it)
        }
        showProgress(R.string.tuangou_coupon_calculating)
        TuangouCouponUtil.calculate(
            coupons,
            payMethodCode, sn
        ) { errorType: Int, errorMsg: String ->
            hideProgress()
            showToast(errorMsg)
            if (errorType != -2) {
                dismissAllowingStateLoss()
                if (errorType != -1) {
                    callback?.onConfirm(null)
                }
            }
        }
    }

    private fun onCancelClick(view: View) {
        cancel()
    }

    /**
     * Drops the coupon and returns to the code entry layout with an empty keyboard.
     */
    private fun onClearClick(view: View) {
        coupon = null
        showEmptyState()
        keyboard?.clear()
    }

    private fun onConfirmClick(view: View) {
        // A quantity of 0 closes the dialog without calling the callback and without redeeming
        // anything.
        if (coupon!!.qty == 0) {
            showToastRes(R.string.tuangou_coupon_cnt_0)
            dismissAllowingStateLoss()
            return
        }
        // Pay method -5002 sends the coupon for certification instead of local calculation
        if (payMethodCode == -5002) {
            val payMethod = payMethodCode.toString()
            // The certification request carries the chosen qty, the coupon code and its order
            // number.
            val coupons = arrayListOf(
                CouponInfo(
                    coupon!!.qty,
                    coupon!!.prepareCoupon.couponCode,
                    coupon!!.prepareCoupon.couponOrderNo
                )
            )
            val ticketInfo = CouponApi.buildTicketInfo(sn)
            CouponApi.certifyCoupons(payMethod,coupons,ticketInfo).onSuccess(::onCalculateSuccess)
                .onError(::onCalculateError)
        } else {
            calculateCoupon(payMethodCode, sn)
        }
    }

    /**
     * Handles only ACTION_DOWN events. Keys reach the keyboard only while the input layout is
     * visible, and Back also triggers the activity's back handling. Returning true consumes every
     * key event, key-up included.
     */
    private fun onKeyDown(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (getBinding().inputLl.visibility == View.VISIBLE) {
                keyboard?.dispatchKey(keyCode)
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity?.onBackPressed()
            }
        }
        return true
    }

    private fun verifyCoupon() {
        (activity as? BaseActivity)?.showLoading(dialog?.window?.decorView)
        // Shows loading over the dialog's window. Both outcomes are handled only while isActive()
        // is true.
        TuangouCouponApi.prepareCoupon(getBinding().couponCodeEt.text.toString(), payMethodCode.toString()).onSuccess {
            if (isActive()) {
                (activity as? BaseActivity)?.hideLoading()
                if (it.isSuccess) {
                    val response = it.result as PrepareCouponResponse
                    // When single-consume is configured, maxConsume is capped at 1 on the response
                    // itself. For example, 4 becomes 1, while 1 or 0 is kept as it is.
                    val max: Int = if (AppConfig.tuangouSingleConsume) {
                        if (response.maxConsume > 1) {
                            response.maxConsume = 1
                            1
                        } else {
                            response.maxConsume
                        }
                    } else {
                        response.maxConsume
                    }
                    // max is passed to the constructor together with the response and the pay
                    // method.
                    coupon  = UsePrepareCouponV2(response, max, payMethodCode)
                    bindCouponInfo()
                } else {
                    showToast(it.allErrorMessage)
                }
            }
        }.onError {
            if (isActive()) {
                (activity as? BaseActivity)?.hideLoading()
                showToast(it.message)
            }
        }
    }

    private fun showEmptyState() {
        getBinding().couponInfoLl.visibility = View.GONE
        getBinding().bottomLl.visibility = View.GONE
        getBinding().inputLl.visibility = View.VISIBLE
    }

    private fun bindCouponInfo() {
        // This local shadows the field and holds only the prepared response; the field is still
        // reached through this.coupon.
        val coupon = this.coupon!!.prepareCoupon
        getBinding().couponCodeEt.setText(coupon.couponCode)
        getBinding().couponNameTv.setText(coupon.couponName)
        getBinding().couponPriceTv.setText(
            getString(
                if (coupon.couponType == 100) R.string.tuangou_price_ph
                else R.string.tuangou_price_combo_ph,
                NumberFormatUtil.formatAmount(coupon.couponSellPrice),
                NumberFormatUtil.formatAmount(coupon.couponCanUseAmount)
            )
        )
        getBinding().timesTv.setText(
            getString(
                R.string.tuangou_times_ph,
                coupon.minConsume,
                coupon.maxConsume
            )
        )
        getBinding().qtyTv.setText(this.coupon!!.qty.toString())
        // Both listeners capture this response, so its min and max bound the quantity until the
        // coupon is bound again.
        getBinding().decreaseIv.setOnClickListener { view: View -> onDecreaseClick(coupon, view) }
        getBinding().increaseIv.setOnClickListener { view: View -> onIncreaseClick(coupon, view) }
        getBinding().inputLl.visibility = View.GONE
        getBinding().couponInfoLl.visibility = View.VISIBLE
        getBinding().bottomLl.visibility = View.VISIBLE
    }

    /**
     * At the minimum the quantity drops straight to 0, and otherwise it steps down by 1 but never
     * below 0. For example, with minConsume 2, qty 2 goes to 0 and qty 3 goes to 2.
     */
    private fun onDecreaseClick(coupon: PrepareCouponResponse, view: View) {
        if (this.coupon!!.qty == coupon.minConsume) {
            this.coupon!!.qty = 0
        } else {
            if (this.coupon!!.qty <= 0) return
            this.coupon!!.qty = this.coupon!!.qty - 1
        }
        getBinding().qtyTv.setText(this.coupon!!.qty.toString())
    }

    /**
     * From 0 the quantity jumps to minConsume, and otherwise it grows by 1 up to maxConsume.
     * Before each step, the current qty times the unit amount is compared with the selling amount.
     * For example, a unit of 30 with qty 2 against an amount of 60 gives 60 >= 60, so the step is
     * refused and qty stays 2.
     */
    private fun onIncreaseClick(coupon: PrepareCouponResponse, view: View) {
        if (this.coupon!!.qty == 0) {
            this.coupon!!.qty = coupon.minConsume
        } else {
            if (this.coupon!!.qty >= coupon.maxConsume) return

            var totalAmount:BigDecimal

            // Type 100 uses couponUseAmount per unit, and other types use bookAmount.
            if (coupon.couponType==100){
                totalAmount=coupon.couponUseAmount.multiply(BigDecimal(this.coupon!!.qty))
            }else{
                totalAmount=coupon.bookAmount.multiply(BigDecimal(this.coupon!!.qty))
            }

           if (totalAmount>=AmountConfig.sellingManager.sellingData.amount){
               showToastRes(R.string.third_party_coupon_book_amount_overflow)
               return
           }
            this.coupon!!.qty = this.coupon!!.qty + 1
        }
        getBinding().qtyTv.setText(this.coupon!!.qty.toString())
    }

    /**
     * Records the coupon in usedCoupons, which the duplicate check in handleKeyboardIntent reads,
     * before closing and confirming. A failed response only shows its errors and keeps the dialog
     * open.
     */
    private fun onCalculateSuccess(result: ApiRespondData<*>) {
        if (result.isSuccess) {
            TuangouCouponApi.usedCoupons.add(coupon!!)
            dismissAllowingStateLoss()
            callback?.onConfirm(null)
        } else {
            showToast(result.allErrorMessage)
        }
    }

    /**
     * A network error only shows its message, and the dialog stays open for another try.
     */
    private fun onCalculateError(error: VolleyError) {
        showToast(error.message)
    }

    /**
     * rootView is not used; only the app input state is reset.
     */
    private fun initContentView(rootView: LinearLayout) {
        ManagerApp.instance.resetInput()
    }

    companion object {

        /**
         * The bundle keys must match those read in onCreate.
         */
        @JvmStatic
        fun newInstance(
            payMethodCode: Int,
            useCoupon: UsePrepareCoupon?,
            sn: String
        ): ValidateTuangouCouponFragmentV2 {
            val fragment = ValidateTuangouCouponFragmentV2()
            val bundle = Bundle()
            bundle.putInt("payMethodCode", payMethodCode)
            bundle.putSerializable("tuangouCoupons", useCoupon)
            bundle.putString("sn", sn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
