/*
 * Lets an operator build a list of promotion coupons to sell and pass their combined price on. A
 * code typed into the keyword box, confirmed with Enter or the search button, or delivered by an
 * input event, is queried through CouponRequest, checked, and appended to promotionCouponList,
 * which the RecyclerView adapter renders. Each row shows the code, name, validity, selling price
 * and an editable current price, and a price edit applies to every listed coupon with the same
 * uid. After each change to the list or to a price the selected-subtotal text is refreshed, and
 * the next button sums the current prices and hands the total to goNext. initViews must run after
 * setContentView, because it wires the views and creates the adapter that the other methods use.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PriceEditHelper
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.CartCountListener
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.ProductUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import config.AppFlags
import app.printer.setup.DeviceUtil
import gc.h_2
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_coupon_sale.*
import request.CouponRequest
import common.DialogNavigator
import resource.ResUtil

class CouponSaleActivity : CouponSaleBaseActivity(), View.OnClickListener {

    /**
     * Created on the first price tap, then retargeted to whichever row's price view is tapped, so
     * one helper serves all rows.
     */
    private var priceEditHelper: PriceEditHelper? = null
    /**
     * Assigned in initViews. queryCoupon, clearCoupons and the clean button all use it, so none of
     * them may run before onCreate has called initViews.
     */
    private lateinit var promotionCouponAdapter: CommonRecyclerViewAdapter<SdkPromotionCoupon>

    private fun initViews() {
        back_tv.setOnClickListener(this)
        action_1_tv.setOnClickListener(this)
        action_2_tv.setOnClickListener(this)
        text_clear_ib.setOnClickListener(this)
        scan_ib.setOnClickListener(this)
        search_btn.setOnClickListener(this)
        clean_btn.setOnClickListener(this)
        next_btn.setOnClickListener(this)

        action_2_tv.visibility = if (ProductUtil.canShowAction2()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Scan button visibility is settled later by the camera-count callback, not here.
        bindCameraCount()
        coupon_selected_subtotal_tv.text = getSelectedSubtotalText()

        // Only key-down of Enter, numpad Enter or DPAD center triggers a search and consumes the
        // event. Every other key returns false so typing works normally.
        keyword_et.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode)) {
                searchByKeyword()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        coupon_rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        coupon_rv.addItemDecoration(RecyclerViewItemDecoration(ResUtil.getAttrColor(activity, R.attr.gray06), 1, 0))
        promotionCouponAdapter = object : CommonRecyclerViewAdapter<SdkPromotionCoupon>(activity, promotionCouponList, R.layout.adapter_coupon_sale_item) {
            override fun convert(viewHolder: ViewHolder?, item: SdkPromotionCoupon, position: Int) {
                viewHolder?.setText(R.id.code_tv, item.promotionCouponCode.toString())
                viewHolder?.setText(R.id.name_tv, item.name)
                viewHolder?.setText(R.id.expiry_date_tv, getExpiryDateText(item.startDate, item.endDate))
                viewHolder?.setText(R.id.original_price_tv, DeviceUtil.currencySymbol + AmountUtils.format(item.sellingPrice))
                viewHolder?.setText(R.id.cur_price_tv, AmountUtils.format(item.curPrice))
                viewHolder?.setOnClickListener(R.id.cur_price_tv, { view ->
                    if (SystemUtil.isFastDoubleClick()) {
                        return@setOnClickListener
                    }

                    // The helper is pointed at this row's price view so the edited text appears in
                    // the tapped row.
                    var priceTv = viewHolder.getView(R.id.cur_price_tv) as AppCompatTextView
                    if (priceEditHelper == null) {
                        priceEditHelper = PriceEditHelper(priceTv)
                    } else {
                        priceEditHelper!!.setTargetView(priceTv)
                    }

                    // The listener is replaced on every tap so it captures the tapped row's item
                    // and view. The parsed price goes to all coupons sharing that uid. For
                    // example, two listed coupons with uid 5 at 10.00 both become 8.00 when either
                    // row is edited to 8.00.
                    priceEditHelper!!.setOnConfirmListener {
                        for (coupon in couponsByUid(item.uid)) {
                            coupon.curPrice = AmountUtils.parseAmount(priceTv.text.toString())
                        }

                        promotionCouponAdapter.notifyDataSetChanged()
                        coupon_selected_subtotal_tv.text = getSelectedSubtotalText()
                    }

                    priceEditHelper!!.show()
                })
                // The whole list is refreshed because removing a row shifts the positions of the
                // rows after it.
                viewHolder?.setOnClickListener(R.id.remove_ib, { view ->
                    removeCoupon(item)
                    notifyDataSetChanged()
                    coupon_selected_subtotal_tv.text = getSelectedSubtotalText()
                })
            }
        }

        coupon_rv.adapter = promotionCouponAdapter
    }

    /**
     * Empties the box and puts the cursor at its start, so the next typed or delivered code lands
     * in an empty field.
     */
    private fun clearKeyword() {
        keyword_et.setText("")
        keyword_et.requestFocus()
        keyword_et.setSelection(0)
        keyword_et.requestFocus()
    }

    private fun queryCoupon(promotionCouponCode: String) {
        showLoading()
        CouponRequest.query(promotionCouponCode).onSuccess {
            hideLoading()
            if (it.isSuccess) {
                val coupon = it.result as SdkPromotionCoupon
                // The checks run in this order: not salable, state 1, already in the list. Only a
                // coupon passing all three is added.
                if (coupon.clientSalable == 0) {
                    showToast(R.string.coupon_not_allow_sell)
                } else if (coupon.promotionCouponCodeState == 1) {
                    showToast(R.string.coupon_is_active)
                } else if (hasCoupon(coupon)) {
                    showToast(R.string.coupon_already_exists)
                } else {
                    // A new coupon takes the current price of the first listed coupon with the
                    // same uid, which keeps prices uniform per uid. Without such a coupon it
                    // starts at its selling price.
                    val existingCoupons = couponsByUid(coupon.uid)
                    if (CollectionUtil.isNotEmpty(existingCoupons)) {
                        coupon.curPrice = existingCoupons.get(0).curPrice
                    } else {
                        coupon.curPrice = coupon.sellingPrice
                    }

                    promotionCouponList.add(coupon)
                    // The coupon was appended, so only the last position is notified.
                    promotionCouponAdapter.notifyItemInserted(promotionCouponList.size - 1)
                    coupon_selected_subtotal_tv.text = getSelectedSubtotalText()
                    // The keyword is cleared only on success, so a rejected code stays in the box
                    // for correction.
                    clearKeyword()
                }
            } else {
                showToastText(it.allErrorMessage)
            }
        }.onError {
            // Loading is hidden on both the success and the error path, so the indicator cannot
            // stay up after a failed call.
            hideLoading()
            showToast(R.string.query_fail)
        }
    }

    private fun searchByKeyword() {
        var keyWord = keyword_et.text.toString()
        // Quotes and line breaks are removed, so "AB12"\r\n becomes AB12. Spaces are kept. If
        // nothing is left, no query is sent.
        keyWord = keyWord.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
        if (TextUtils.isEmpty(keyWord)) {
            return
        }

        queryCoupon(keyWord)
    }

    override fun onClick(v: View?) {
        // One guard covers every button handled below.
        if (SystemUtil.isFastDoubleClick()) {
            return
        }

        when (v?.id) {
            R.id.back_tv -> {
                finish()
            }
            R.id.action_1_tv -> {
                SystemUtil.hideSoftInput(keyword_et)
                DialogNavigator.openAction1(activity)
            }
            R.id.action_2_tv -> {
                SystemUtil.hideSoftInput(keyword_et)
                DialogNavigator.openAction2(activity)
            }
            R.id.text_clear_ib -> {
                clearKeyword()
            }
            R.id.scan_ib -> {
                showFragment(SearchQrCodeFragment.newInstance(8))
            }
            R.id.search_btn -> {
                searchByKeyword()
            }
            R.id.clean_btn -> {
                // Does the same reset as clearCoupons.
                promotionCouponList.clear()
                promotionCouponAdapter.notifyDataSetChanged()
                coupon_selected_subtotal_tv.text = getSelectedSubtotalText()
            }
            R.id.next_btn -> {
                if (promotionCouponList.isNotEmpty()) {
                    // Coupons with a null current price are skipped, so 10.00, null and 5.50 give
                    // 15.50. An empty list does nothing.
                    var subtotal = BigDecimal.ZERO
                    for (coupon in promotionCouponList) {
                        if (coupon.curPrice != null) {
                            subtotal = subtotal.add(coupon.curPrice)
                        }
                    }

                    goNext(subtotal)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_sale)

        initViews()
    }

    /**
     * The base-class hook for emptying the list. It also resets the adapter and the subtotal text,
     * like the clean button.
     */
    override fun clearCoupons() {
        promotionCouponList.clear()
        promotionCouponAdapter.notifyDataSetChanged()
        coupon_selected_subtotal_tv.text = getSelectedSubtotalText()
    }

    /**
     * Always returns a new list, which is empty when nothing matches. Callers change the coupons
     * it holds, not the list itself.
     */
    private fun couponsByUid(uid: Long): ArrayList<SdkPromotionCoupon> {
        var coupons = ArrayList<SdkPromotionCoupon>()
        if (!CollectionUtil.isNotEmpty(promotionCouponList)) {
            return coupons
        }

        for (coupon in promotionCouponList) {
            if (coupon.uid == uid) {
                coupons.add(coupon)
            }
        }

        return coupons
    }

    @h_2
    fun onInputEvent(inputEvent: InputEvent) {
        // Only events with type 7 and result type 8 are handled. Their data goes into the keyword
        // box with the cursor at the end, and it is then searched exactly like a typed code.
        if (inputEvent.type == 7) {
            if (inputEvent.resultType == 8) {
                keyword_et.setText(inputEvent.data)
                keyword_et.setSelection(keyword_et.length())
                searchByKeyword()
            }
        }
    }

    @h_2
    override fun onHttpRespond(data: ApiRespondData<*>) {
        // Only forwards to the base handler. The override exists here with the @h_2 annotation on
        // it.
        super.onHttpRespond(data)
    }

    @h_2
    override fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // Only forwards to the base handler, like onHttpRespond.
        super.onLoadingEvent(loadingEvent)
    }

    override fun onResume() {
        super.onResume()
        // The keyword box is emptied and focused every time the screen resumes.
        clearKeyword()
    }

    private fun bindCameraCount() {
        SystemUtil.getCameraCount(object : CartCountListener {
            override fun onCount(cameraCount: Int) {
                // The safe call skips the update if scan_ib is not available when the callback
                // arrives. The button shows only when scanning is not disabled and at least one
                // camera exists, so a count of 0 hides it.
                scan_ib?.let {
                    if (!AppFlags.scanDisabled && cameraCount > 0) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
        })
    }


}
