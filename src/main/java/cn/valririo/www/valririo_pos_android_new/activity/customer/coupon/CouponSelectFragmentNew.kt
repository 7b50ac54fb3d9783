/*
 * Lets the cashier pick coupons for the current sale across four tabs: the customer's general
 * coupons, Douyin-source coupons, locally configured custom-code coupons filtered by category, and
 * a scan-order panel. initData fills the lists from the session's selling data and local tables,
 * initViews wires clicks, inputs and tab order, and showCoupons with setupTabs swaps the adapter's
 * list and visible panels for the tab held by CouponTabHelper. Typed or scanned codes pass through
 * fillSearchAndSubmit and submitInputCode to lookups whose replies reach onHttpRespond, which adds
 * and selects the coupon and walks codeCountMap code by code for multi-code lookups.
 * selectedCoupons is shared by the rows, the count label and confirmSelection, while
 * onRefreshEvent and prepareCoupon run the prepare-coupon flow and write its result into the
 * session.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.printer.setup.AccountSession
import ui.product.ProductAddChain
import app.printer.setup.AppConfig
import app.printer.setup.DeviceUtil
import callback.ScanCallback
import camera.CameraConfig
import cn.leapad.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponPayHelper
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.OutQrcodeScanFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterCouponCategoryBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentCouponSelectNewBinding
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.CartCountListener
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.CouponUtil
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.util.ProductUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.SoftKeyboardStateHelper
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.coupon.CouponTabEnum
import cn.valririo.www.vo.coupon.ScanOrderCouponTypeEnum
import com.android.volley.VolleyError
import couponapi.CouponCodeApi
import couponapi.CouponHelper
import couponpay.PrepareCouponApi
import coupon.CouponListHolder as PrepareCouponV2Api
import dao.PromotionComboTable as ComboGroupTable
import db.CustomCodeCategoryTable
import db.PromotionCouponTable
import gc.h_2
import handler.ComboSelectedHandler as ComboSelectHandler
import app.adapter.ProductCartManager
import handler.ProductDetailHandler
import log.Logger
import resource.ResUtil
import app.settings.AppSettings
import tab.CouponTabHelper
import device.SdkLogger

/**
 * 优惠券选择页面（使用 ViewBinding）
 *
 * 支持多种标签页：通用券、抖音券、自定义券码以及扫码下单
 */
class CouponSelectFragmentNew : BaseCouponSelectFragment(), View.OnClickListener {

    // ======== 私有 UI 字段 ========
    private var _binding: FragmentCouponSelectNewBinding? = null
    /**
     * Non-null view of _binding, usable only between onCreateView and onDestroyView; onDestroyView
     * nulls the backing field, so any access after that throws.
     */
    val binding: FragmentCouponSelectNewBinding get() = _binding!!

    // ======== 状态字段 ========
    var inputCode: String? = null
    /**
     * Sent with the code-list request and copied onto every coupon built in onHttpRespond; general
     * and custom-code submissions reset it to 0, and Douyin-tab submissions replace it with the
     * parsed source-type reply.
     */
    private var sourceType: Int = 0
    /**
     * Selects the lookup path: 0 on the general tab, where onHttpRespond takes the code from
     * inputCode and selects the result at once; 3 on the Douyin tab, raised to 5 when the
     * source-type reply is a Douyin source. Both 3 and 5 drive the multi-code chain through
     * checkNextCode.
     */
    var couponType: Int = 0
    /**
     * Set through setFromPage; initViews shows the scan-order tab only for 0 and, for 1, swaps a
     * remembered scan-order tab for scanTab.
     */
    private var fromPage: Int = 0

    /**
     * First visible tab in the configured order, found by refreshTabs matching each view's
     * transitionName to an enum name ignoring case; null until refreshTabs runs or when no name
     * matches.
     */
    private var scanTab: CouponTabEnum? = null

    // ======== 状态字段（业务逻辑） ========
    private lateinit var codeCouponCategories: MutableList<SyncPromotionCouponCustomCodeCategory>
    /**
     * Starts as the all-categories entry when categories exist, else stays null; filterCoupons
     * skips the category filter in both of these cases.
     */
    private var selectedCategory: SyncPromotionCouponCustomCodeCategory? = null
    /**
     * True while the category strip shows every line; starts collapsed at two lines and is flipped
     * by expand_iv.
     */
    private var categoryExpanded: Boolean = false
    // “全部分类”使用的虚拟分类 uid
    private val ALL_CATEGORY_UID = 1998L
    // 待校验的券码及其校验状态（0：未校验）
    private var codeCountMap: HashMap<String, Int>? = null
    /**
     * The typed code whose code-list lookup succeeded; onHttpRespond auto-selects a newly listed
     * coupon only when couponType is 0 or the coupon's code equals this value, so the other codes
     * returned by the same lookup are listed but left unselected.
     */
    private var lastCouponCode: String? = null

    // ======== 数据集合 ========
    private val allCoupons = mutableListOf<CustomerPromotionCoupon>()
    /**
     * allCoupons holds customer and manual coupons; initData splits it into generalCoupons and
     * douyinCoupons by CouponUtil.isDouyinSource, and onHttpRespond prepends each new coupon to
     * allCoupons and to one of the two.
     */
    private val generalCoupons = mutableListOf<CustomerPromotionCoupon>()
    private val douyinCoupons = mutableListOf<CustomerPromotionCoupon>()
    /**
     * Collects coupons added during a Douyin-tab lookup chain; cleared when queryCouponCode starts
     * a lookup and when checkNextCode finds no unchecked code.
     */
    private val pendingCodes = ArrayList<CustomerPromotionCoupon>(4)
    /**
     * customCodeCoupons is the full custom-code set loaded in initData; filteredCoupons is the
     * subset the Comment tab shows, rebuilt in place by filterCoupons.
     */
    private val customCodeCoupons = mutableListOf<CustomerPromotionCoupon>()
    private val filteredCoupons = mutableListOf<CustomerPromotionCoupon>()

    lateinit var comboGroups: List<SdkPromotionComboGroup>

    /**
     * These three are built in initData from the hosting activity, which must be a BaseActivity or
     * the cast throws.
     */
    lateinit var cartManager: ProductCartManager
    lateinit var comboSelectHandler: ComboSelectHandler
    lateinit var productDetailHandler: ProductDetailHandler

    // ======== 适配器 ========
    private lateinit var couponAdapter: CommonRecyclerViewAdapter<CustomerPromotionCoupon>

    // ======== 输入相关 ========
    private lateinit var softKeyboardHelper: SoftKeyboardStateHelper
    /**
     * Input types copied from the layout before initInputListeners sets both fields to TYPE_NULL;
     * they are written back while the soft keyboard is open or when the field is tapped.
     */
    private var searchInputType: Int = 0
    private var scanInputType: Int = 0

    // ======== 生命周期方法 ========
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is set before bindRootView runs and is also the returned view; handleScanEvent
        // and initViews later post work on it.
        _binding = FragmentCouponSelectNewBinding.inflate(inflater, container, false)
        rootView = binding.root
        bindRootView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData runs before initViews because initViews reads allCoupons and generalCoupons,
        // and initRecyclerView builds the adapter over allCoupons.
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN keeps the window size when the soft keyboard opens and pans the content so
        // the focused field stays in view.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onDestroyView() {
        // Removes the keyboard listener that initInputListeners registered on the activity's decor
        // view, before the binding is dropped.
        softKeyboardHelper.destroy()
        super.onDestroyView()
        // Nulling the backing field after super makes any later binding access throw instead of
        // touching a destroyed view.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible again, the field of the current tab is emptied and focused.
        if (!hidden) {
            clearInputFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reply from PopCustomerCouponDetail, which a row's detail button starts with request code
        // 6007; the returned coupon is added only when it is not already selected, so this path
        // never duplicates a selection.
        if (requestCode == 6007 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedCoupon = data.getSerializableExtra("customerPromotionCoupon") as CustomerPromotionCoupon
            if (!selectedCoupons.contains(selectedCoupon)) {
                selectedCoupons.add(selectedCoupon)
                couponAdapter.notifyDataSetChanged()
                updateSelectedCount()
            }
        }
    }

    override fun onFragmentShow() {
        // Same refocus as onHiddenChanged, for the base class's show callback.
        super.onFragmentShow()
        clearInputFocus()
    }

    // ======== OnClickListener 方法 ========
    override fun onClick(v: View?) {
        // Tab switches run before the fast-click guard, so tab buttons react even to quick repeat
        // taps; a tap on the tab that is already current returns from onClick at once and skips
        // the actions below.
        when (v?.id) {
            R.id.general_coupon_rb -> {
                if (CouponTabHelper.getCurrentTab() == CouponTabEnum.General) return
                CouponTabHelper.setCurrentTab(CouponTabEnum.General)
                showCoupons(generalCoupons)
            }

            R.id.douyin_coupon_rb -> {
                if (CouponTabHelper.getCurrentTab() == CouponTabEnum.Douyin) return
                CouponTabHelper.setCurrentTab(CouponTabEnum.Douyin)
                showCoupons(douyinCoupons)
            }

            R.id.comment_coupon_rb -> {
                if (CouponTabHelper.getCurrentTab() == CouponTabEnum.Comment) return
                CouponTabHelper.setCurrentTab(CouponTabEnum.Comment)
                showCoupons(filteredCoupons)
            }

            // The scan-order tab has no list, so only the panels change and its own field is
            // emptied and focused.
            R.id.scanning_code_order_rb -> {
                if (CouponTabHelper.getCurrentTab() == CouponTabEnum.Scanning_code) return
                CouponTabHelper.setCurrentTab(CouponTabEnum.Scanning_code)
                setupTabs()
                clearInputFocus()
            }
        }
        // Taps that SystemUtil.isFastClick reports as rapid repeats are ignored for every action
        // below.
        if (SystemUtil.isFastClick()) return

        when (v?.id) {
            R.id.close_ib -> {
                // Resets the tab state held by CouponTabHelper and hides the keyboard before
                // leaving the page.
                CouponTabHelper.reset()
                SystemUtil.hideKeyboard(binding.inputEt)
                activity?.onBackPressed()
            }
            R.id.action_1_iv -> {
                val fragment: BaseFragment = PopCouponTabSettingFragment()
                fragment.setResultListener { resultCode, data -> onCouponTabSettingResult(resultCode, data) }
                startFragment(fragment)
            }
            R.id.cancel_btn -> {
                // Cancel drops the sale's promotion coupons from the session and hands a SaleEvent
                // of type 2 to the BusProvider instance before going back.
                AccountSession.instance.sellingData.promotionCoupons = null
                val saleEvent = SaleEvent().apply { setType(2) }
                BusProvider.getInstance().i(saleEvent)
                activity?.onBackPressed()
            }
            R.id.ok_btn -> confirmSelection()
            // Request code 3 makes handleScanEvent put the scan into the search field;
            // order_coupon_scan_iv uses 12 for the scan-order field.
            R.id.scan_iv -> openScanner(3)
            // Emptying the field also resets the custom-code list to the selected category and
            // focuses the field again.
            R.id.clear_ib -> {
                binding.inputEt.setText("")
                filterCoupons("")
                focusInputDelayed()
            }
            R.id.action_btn -> {
                fillSearchAndSubmit(binding.inputEt.text.toString())
                SystemUtil.hideKeyboard(binding.root)
            }
            // When expanded, collapses to two lines with the down icon; otherwise lifts the line
            // cap and shows the up icon, then flips the flag.
            R.id.expand_iv -> {
                if (categoryExpanded) {
                    binding.expandIv.setImageResource(R.drawable.ic_down_expand)
                    setMaxLinesTwo()
                } else {
                    binding.expandIv.setImageResource(R.drawable.ic_up_collapse)
                    removeMaxLines()
                }
                categoryExpanded = !categoryExpanded
            }
            // Clearing the scan-order field also hides the result area and brings the check button
            // back.
            R.id.order_coupon_clear_ib -> {
                binding.scanOrderLayout.orderCouponEt.setText("")
                hideCheckBoxes()
            }
            R.id.keyboard_ib -> {
            }
            R.id.check_btn -> {
                fillSearchAndSubmit(binding.scanOrderLayout.orderCouponEt.text.toString())
                SystemUtil.hideKeyboard(binding.root)
            }
            // confirm_btn is visible only after showCheckBoxes has swapped it in for the check
            // button.
            R.id.confirm_btn -> CouponTabHelper.confirmScanOrder(this)
            R.id.order_coupon_scan_iv -> openScanner(12)
        }
    }

    /**
     * Splits selectedCoupons into Douyin-source coupons and plain codes, stored in the base-class
     * fields selectDouyinCoupons and selectedCodes. When any Douyin coupon is selected, only the
     * first one goes to verifyDouyinCoupon and this call verifies nothing else; otherwise every
     * code goes to verifyCouponCodes. Example: selections A (general) and D (Douyin) give
     * selectedCodes [A] and selectDouyinCoupons [D], and only D is verified here.
     */
    private fun confirmSelection() {
        if (selectedCoupons.isNotEmpty()) {
            showLoadingMessage(R.string.valid_coupon_ing)
            selectedCodes = ArrayList(selectedCoupons.size)
            selectDouyinCoupons = ArrayList(selectedCoupons.size)
            for (coupon in selectedCoupons) {
                val code = coupon.code
                if (CouponUtil.isDouyinSource(coupon.sourceType)) {
                    (selectDouyinCoupons as ArrayList<CustomerPromotionCoupon>).add(coupon)
                    continue
                }
                selectedCodes.add(code)
            }
            // 抖音券优先单独核销
            if (selectDouyinCoupons.isNotEmpty()) {
                verifyDouyinCoupon(selectDouyinCoupons[0])
                return
            }
            if (selectedCodes.isNotEmpty()) {
                verifyCouponCodes(selectedCodes)
            }
        } else {
            showToastRes(R.string.select_coupon_first)
        }
    }

    /**
     * Cleans typed text before submitting: a non-empty result goes to
     * CouponTabHelper.queryScanOrder when the scan-order tab is checked, else to submitInputCode,
     * and an empty one only shows the input_first toast. Example: "  'AB\nC'  " trims to
     * "'AB\nC'", loses its quotes and line feed, and is sent as "ABC".
     */
    private fun fillSearchAndSubmit(inputText: String) {
        // 去除首尾空白字符
        var start = 0
        var end = inputText.length - 1
        var startFound = false
        // startFound flips at the first non-blank character from the left; from then on the same
        // loop walks end back to the last non-blank. Any character with code 32 or less counts as
        // blank, and an all-blank or empty input ends with start past end, giving an empty string.
        while (start <= end) {
            val char = inputText[if (!startFound) start else end]
            val isWhitespace = char.code <= 32
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    start++
                }
            } else {
                if (!isWhitespace) {
                    break
                }
                end--
            }
        }
        // Quotes, line feeds and carriage returns are removed anywhere in the text, not only at
        // the ends.
        val filteredCode = inputText.subSequence(start, end + 1).toString().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
        if (StringUtil.isNotEmpty(filteredCode)) {
            if (binding.scanningCodeOrderRb.isChecked) {
                CouponTabHelper.queryScanOrder(this, filteredCode)
            } else {
                submitInputCode(filteredCode)
            }
        } else {
            showToastRes(R.string.input_first)
        }
    }

    /**
     * Routes by the checked radio button: the general tab resets both type fields to 0 and queries
     * the code directly, the Douyin tab sets couponType 3 and first asks for the code's source
     * type, and the Comment tab only filters the local custom-code list with no request. If none
     * of the three is checked, the code is only stored in inputCode.
     */
    private fun submitInputCode(code: String) {
        inputCode = code
        when {
            binding.generalCouponRb.isChecked -> {
                couponType = 0
                sourceType = 0
                queryValidCoupon(code)
            }
            binding.douyinCouponRb.isChecked -> {
                couponType = 3
                queryCouponCode(code)
            }
            binding.commentCouponRb.isChecked -> {
                sourceType = 0
                filterCoupons(code)
            }
        }
    }

    /**
     * A camera locked by face detection only gets a toast; with an external scanner,
     * OutQrcodeScanFragment's result is logged and handed to handleScanEvent with the same request
     * code; otherwise camera permission is requested and, once granted while the fragment is
     * active, QrCodeFragment starts with the request code. Permission errors are ignored.
     */
    private fun openScanner(requestCode: Int) {
        if (AppConfig.faceDetectLockCamera) {
            showToastRes(R.string.face_detect_lock_camera)
        } else if (DeviceUtil.useOutScanner()) {
            val fragment: BaseFragment = OutQrcodeScanFragment.newInstance()
            fragment.setResultListener { _, data ->
                val code: String? = data.getStringExtra("code")
                SdkLogger.getInstance().log(tagPrefix + "CouponSelectFragmentNew->OutQrcodeScanFragment barcode = " + code)
                handleScanEvent(requestCode, code!!)
            }
            startFragment(fragment)
        } else {
            val baseActivity = activity as BaseActivity
            ResUtil.requestCameraPermission(baseActivity, object : ScanCallback {
                override fun success() {
                    if (isActive()) {
                        startFragment(QrCodeFragment.newInstance(requestCode))
                    }
                }

                override fun error(msg: String) {}
            })
        }
    }

    /**
     * Scans arriving while the fragment is not visible are dropped, as are unknown request codes.
     * The chosen field is filled and submitted 200 ms later through rootView.postDelayed, and both
     * fill methods recheck isActive at that time.
     */
    private fun handleScanEvent(requestCode: Int, code: String) {
        if (!isVisible) return
        when (requestCode) {
            3 -> {
                rootView.postDelayed({ fillInputAndSubmit(code) }, 200)
            }
            12 -> {
                rootView.postDelayed({ fillScanCodeAndSubmit(code) }, 200)
            }
        }
    }

    /**
     * First step of a Douyin-tab lookup: clears pendingCodes and asks CouponCodeApi for the code's
     * source type; onSourceTypeResponse continues, and a network error ends the lookup with a
     * toast.
     */
    private fun queryCouponCode(code: String) {
        showLoading()
        pendingCodes.clear()
        CouponCodeApi.querySourceType(code, null)
            .onSuccess { response -> onSourceTypeResponse(code, response) }
            .onError { onQueryCouponError() }
    }

    /**
     * Replies that arrive after the fragment is inactive are dropped. The result string is parsed
     * into sourceType, a Douyin source raises couponType from 3 to 5, and the second request lists
     * the codes behind the input using both values.
     */
    private fun onSourceTypeResponse(code: String, response: ApiRespondData<*>) {
        if (!isActive()) return
        if (response.isSuccess) {
            sourceType = NumberFormatUtil.parseInt(response.result as String?)
            if (CouponUtil.isDouyinSource(sourceType)) {
                couponType = 5
            }
            CouponCodeApi.queryCouponCodes(code, couponType, sourceType, null)
                .onSuccess { checkResponse -> onCouponCodesResponse(code, checkResponse) }
                .onError { onQueryCouponError() }
        } else {
            hideLoading()
            showToast(response.allErrorMessage)
        }
    }

    /**
     * An empty or non-list result ends the lookup with an invalid-code toast. Otherwise each
     * returned code enters a new codeCountMap at state 0 and the first key is queried; duplicate
     * codes collapse into one key, and the HashMap's key order, not the reply order, picks which
     * code goes first. Example: ["A","B"] gives {A=0, B=0}; one code is queried now and the other
     * later through checkNextCode.
     */
    private fun onCouponCodesResponse(code: String, response: ApiRespondData<*>) {
        if (!isActive()) return
        if (response.isSuccess) {
            val codes = response.result as? List<*>
            if (codes.isNullOrEmpty()) {
                hideLoading()
                showToast(getString(R.string.coupon_code_invalid))
                return
            }
            lastCouponCode = code
            val checkMap = HashMap<String, Int>()
            for (item in codes) {
                checkMap[item.toString()] = 0
            }
            codeCountMap = checkMap
            queryValidCoupon(checkMap.keys.first())
        } else {
            hideLoading()
            showToast(response.allErrorMessage)
        }
    }

    private fun onQueryCouponError() {
        if (!isActive()) return
        hideLoading()
        showToastRes(R.string.net_error_warning)
    }

    /**
     * Sends the lookup through CouponHelper under a tag and registers that tag with addRequestTag;
     * onHttpRespond ignores any reply whose tag is missing from requestTags, so the registration
     * is what lets the answer through.
     */
    private fun queryValidCoupon(code: String) {
        val tagName = tagPrefix + "valid-coupon"
        CouponHelper.queryValidCoupon(code, tagName)
        addRequestTag(tagName)
        showLoading()
    }

    /**
     * Scanned codes skip fillSearchAndSubmit's trimming and quote removal and go straight to
     * submitInputCode.
     */
    private fun fillInputAndSubmit(keyword: String) {
        if (isActive()) {
            binding.inputEt.setText(keyword)
            submitInputCode(keyword)
        }
    }

    /**
     * Like fillInputAndSubmit, the scanned value reaches CouponTabHelper.queryScanOrder without
     * the cleanup that typed input gets.
     */
    private fun fillScanCodeAndSubmit(keyword: String) {
        if (isActive()) {
            binding.scanOrderLayout.orderCouponEt.setText(keyword)
            CouponTabHelper.queryScanOrder(this, keyword)
        }
    }

    /**
     * Fills the lists from session and local data: customer coupons converted by CouponHelper into
     * allCoupons, the sale's current promotion coupons copied into selectedCoupons, today's
     * custom-code coupons from PromotionCouponTable, and the custom-code categories. Manual
     * coupons are prepended before allCoupons is split, so they also land in the general or Douyin
     * list.
     */
    private fun initData() {
        cartManager = ProductCartManager(ProductAddChain.create(activity as BaseActivity))
        comboSelectHandler = ComboSelectHandler(activity as BaseActivity)
        productDetailHandler = ProductDetailHandler(activity as BaseActivity)

        val coupons = ArrayList<CustomerCoupon>()
        if (CollectionUtil.isNotEmpty(AccountSession.instance.sellingData.customerCoupons)) {
            coupons.addAll(AccountSession.instance.sellingData.customerCoupons)
        }
        if (CollectionUtil.isNotEmpty(coupons)) {
            val customerPromotionCoupons = CouponHelper.toPromotionCoupons(coupons)
            if (customerPromotionCoupons != null) {
                allCoupons.addAll(customerPromotionCoupons)
            }
        }

        if (CollectionUtil.isNotEmpty(AccountSession.instance.sellingData.promotionCoupons)) {
            selectedCoupons.addAll(AccountSession.instance.sellingData.promotionCoupons!!)
        }

        comboGroups = ComboGroupTable.getInstance().queryComboGroupsByCategory(false, null, null)

        // The current date-time string binds both placeholders, keeping enabled custom-code
        // coupons whose start and end dates enclose it.
        val currentDay = TimeUtil.getDateTimeStr()
        val customCodeList = PromotionCouponTable.getInstance().query(
            "enable=1 and enableCustomCode=1 and ?>=startDate and ?<=endDate",
            arrayOf(currentDay, currentDay)
        )

        if (CollectionUtil.isNotEmpty(customCodeList)) {
            for (customCode in customCodeList) {
                // Each table row becomes a coupon keyed by its own customCode.
                val coupon = CustomerPromotionCoupon.Builder(customCode.customCode, customCode).create()
                customCodeCoupons.add(coupon)
            }
        }
        filteredCoupons.addAll(customCodeCoupons)
        codeCouponCategories = CustomCodeCategoryTable.query(null, null)

        // The all-categories entry is added at index 0 only when real categories exist; with none,
        // selectedCategory stays null and refreshCategoryTabs hides the strip.
        if (codeCouponCategories.isNotEmpty()) {
            val allCategory = SyncPromotionCouponCustomCodeCategory().apply {
                uid = ALL_CATEGORY_UID
                name = getString(R.string.all_category)
            }
            codeCouponCategories.add(0, allCategory)
            selectedCategory = allCategory
        }

        // Runs after customer coupons are loaded so that its contains check skips coupons already
        // present, and before the split so manual coupons reach a tab list.
        addManualCoupons()
        if (allCoupons.isNotEmpty()) {
            for (coupon in allCoupons) {
                if (CouponUtil.isDouyinSource(coupon.sourceType)) {
                    douyinCoupons.add(coupon)
                } else {
                    generalCoupons.add(coupon)
                }
            }
        }
    }

    /**
     * Prepends each session promotion coupon that allCoupons lacks when it was added by hand or
     * the sale has no customer, in which case every such coupon qualifies. Each goes to index 0,
     * so the last one handled ends up first.
     */
    private fun addManualCoupons() {
        if (CollectionUtil.isNotEmpty(AccountSession.instance.sellingData.promotionCoupons)) {
            for (coupon in AccountSession.instance.sellingData.promotionCoupons!!) {
                if (!allCoupons.contains(coupon) && (coupon.isManualAdd || AccountSession.instance.sellingData.customer == null)) {
                    allCoupons.add(0, coupon)
                }
            }
        }
    }

    /**
     * Wires both text fields. Soft keyboard events switch only the current tab's field, the
     * scan-order field on Scanning_code and the search field otherwise, between TYPE_NULL and its
     * saved type. Each setMyKeyListenter callback submits its field's text and sets TYPE_NULL
     * again; the search field also waits for no dialog, the scan-order field for inputLocked to be
     * false.
     */
    private fun initInputListeners() {
        searchInputType = binding.inputEt.inputType
        scanInputType = binding.scanOrderLayout.orderCouponEt.inputType
        // Both fields start with TYPE_NULL. The active tab's field gets its saved input type back
        // while the soft keyboard is open, and when the user taps it to open the keyboard.
        binding.inputEt.inputType = InputType.TYPE_NULL
        binding.scanOrderLayout.orderCouponEt.inputType = InputType.TYPE_NULL

        // Registered on the activity's decor view and torn down in onDestroyView.
        softKeyboardHelper = SoftKeyboardStateHelper(requireActivity().window.decorView)
        softKeyboardHelper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardClosed() {
                Logger.i("onSoftKeyboardClosed")
                if (!isActive()) return
                // Only the current tab's field is changed; the other field keeps whatever type it
                // had.
                if (CouponTabHelper.getCurrentTab() != CouponTabEnum.Scanning_code) {
                    binding.inputEt.inputType = InputType.TYPE_NULL
                } else {
                    binding.scanOrderLayout.orderCouponEt.inputType = InputType.TYPE_NULL
                }
            }

            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                Logger.i("onSoftKeyboardOpened keyboardHeightInPx = $keyboardHeightInPx")
                if (!isActive()) return
                if (CouponTabHelper.getCurrentTab() != CouponTabEnum.Scanning_code) {
                    binding.inputEt.inputType = searchInputType
                } else {
                    binding.scanOrderLayout.orderCouponEt.inputType = scanInputType
                }
            }

            override fun onSoftKeyboardFoucusChanged(oldFocus: View?, newFocus: View?) {
                Logger.i("onSoftKeyboardFoucusChanged newFocus = $oldFocus  newFocus = $newFocus")
            }
        })

        binding.inputEt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtil.isFastClick()) return
                binding.inputEt.inputType = searchInputType
                SystemUtil.showKeyboard(binding.inputEt)
            }
        })

        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    binding.clearIb.visibility = View.GONE
                } else {
                    binding.clearIb.visibility = View.VISIBLE
                }
                // Moves the cursor to the end after every change, so characters that
                // onKeyboardEvent appends by rewriting the text land after the last one.
                if (binding.inputEt.length() > 0) {
                    binding.inputEt.setSelection(binding.inputEt.length())
                }
            }
        })

        binding.inputEt.setMyKeyListenter { _ ->
            if (!SystemUtil.isFastClick() && !isDialogShowing()) {
                // Submits, returns the field to TYPE_NULL as it was before the tap, and posts a
                // focus request back to it.
                fillSearchAndSubmit(binding.inputEt.text.toString())
                binding.inputEt.inputType = InputType.TYPE_NULL
                focusInputDelayed()
            }
        }

        binding.scanOrderLayout.orderCouponEt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SystemUtil.isFastClick()) return
                binding.scanOrderLayout.orderCouponEt.inputType = scanInputType
                SystemUtil.showKeyboard(binding.scanOrderLayout.orderCouponEt)
            }
        })

        binding.scanOrderLayout.orderCouponEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    binding.scanOrderLayout.orderCouponClearIb.visibility = View.GONE
                } else {
                    binding.scanOrderLayout.orderCouponClearIb.visibility = View.VISIBLE
                }
            }
        })

        binding.scanOrderLayout.orderCouponEt.setMyKeyListenter { _ ->
            if (!SystemUtil.isFastClick() && !inputLocked) {
                // Unlike the search field, the scan-order field is emptied and refocused through
                // clearInputFocus after submitting.
                fillSearchAndSubmit(binding.scanOrderLayout.orderCouponEt.text.toString())
                binding.scanOrderLayout.orderCouponEt.inputType = InputType.TYPE_NULL
                clearInputFocus()
            }
        }

        clearInputFocus()
    }

    /**
     * Rebuilds filteredCoupons from customCodeCoupons. With no category or the all-categories
     * entry only the text filter applies; otherwise the coupon's customCodeCategoryUid must also
     * equal the selected uid. Text matches as a case-sensitive substring of the code or the coupon
     * name, and empty text keeps the whole category. Example: text "10" with category uid 7 keeps
     * code "A10" in category 7 but drops "A10" in category 8.
     */
    private fun filterCoupons(code: String) {
        if (selectedCategory == null || selectedCategory!!.uid == ALL_CATEGORY_UID) {
            if (code.isNotEmpty()) {
                val result = customCodeCoupons.filter { coupon ->
                    coupon.code.contains(code) || coupon.promotionCoupon.name.contains(code)
                }
                filteredCoupons.clear()
                filteredCoupons.addAll(result)
                couponAdapter.notifyDataSetChanged()
            } else {
                filteredCoupons.clear()
                filteredCoupons.addAll(customCodeCoupons)
                couponAdapter.notifyDataSetChanged()
            }
        } else {
            if (code.isNotEmpty()) {
                val result = customCodeCoupons.filter { coupon ->
                    coupon.code.contains(code) || coupon.promotionCoupon.name.contains(code)
                }.filter { it.promotionCoupon.customCodeCategoryUid == selectedCategory!!.uid }
                filteredCoupons.clear()
                filteredCoupons.addAll(result)
                couponAdapter.notifyDataSetChanged()
            } else {
                val result = customCodeCoupons.filter { it.promotionCoupon.customCodeCategoryUid == selectedCategory!!.uid }
                filteredCoupons.clear()
                filteredCoupons.addAll(result)
                couponAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Two lines is the collapsed state; requestLayout and invalidate make categoryLayout measure
     * and draw again with the new cap.
     */
    private fun setMaxLinesTwo() {
        binding.categoryLayout.setMaxLines(2)
        binding.categoryLayout.requestLayout()
        binding.categoryLayout.invalidate()
    }

    private fun removeMaxLines() {
        // Int.MAX_VALUE lifts the line cap so every category line shows.
        binding.categoryLayout.setMaxLines(Int.MAX_VALUE)
        binding.categoryLayout.requestLayout()
        binding.categoryLayout.invalidate()
    }

    /**
     * Posted so it runs after categoryLayout has been measured: the list's top margin becomes the
     * strip's measured height, placing the list below it, and the expand icon shows only when the
     * categories take more than two lines.
     */
    private fun adjustListTopMargin() {
        binding.couponRv.post {
            val layoutParams = binding.couponRv.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = binding.categoryLayout.measuredHeight
            binding.couponRv.layoutParams = layoutParams
            if (binding.categoryLayout.getLines() > 2) {
                binding.expandIv.visibility = View.VISIBLE
            } else {
                binding.expandIv.visibility = View.GONE
            }
        }
    }

    /**
     * Used by the General and Douyin tabs, which hide the category strip, to move the list back to
     * the top.
     */
    private fun resetListTopMargin() {
        binding.couponRv.post {
            val layoutParams = binding.couponRv.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0
            binding.couponRv.layoutParams = layoutParams
        }
    }

    /**
     * Counts every entry, so a coupon added three times with add_iv counts as three.
     */
    private fun updateSelectedCount() {
        val selectedCount = selectedCoupons.size
        if (selectedCount == 0) {
            binding.selectCountTv.text = ""
        } else {
            binding.selectCountTv.text = getString(R.string.select_coupon_count, selectedCount)
        }
    }

    /**
     * Panels are set for the current tab first, then the adapter gets the new list and is
     * reattached, which makes the RecyclerView rebind every row under the new tab.
     */
    private fun showCoupons(coupons: List<CustomerPromotionCoupon>) {
        setupTabs()
        couponAdapter.setDatas(coupons)
        binding.couponRv.adapter = couponAdapter
        clearInputFocus()
    }

    /**
     * General and Douyin share one layout with the scan icon and the verify label; Comment shows
     * the search icon, the search label and the category strip; Scanning_code hides search, list
     * and bottom bar and shows only the scan-order panel. The Scanning_code branch leaves scanIv
     * and the category views as they were, and a null tab changes nothing.
     */
    private fun setupTabs() {
        when (CouponTabHelper.getCurrentTab()) {
            CouponTabEnum.General -> {
                binding.scanIv.visibility = View.VISIBLE
                binding.searchIv.visibility = View.GONE
                binding.actionBtn.text = getString(R.string.hexiao)
                binding.categoryLayout.visibility = View.GONE
                binding.categoryDivider.visibility = View.GONE
                binding.expandIv.visibility = View.GONE
                binding.searchLine.visibility = View.VISIBLE
                binding.searchLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.VISIBLE
                binding.bottomBar.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.scanOrderLayout.root.visibility = View.GONE
                resetListTopMargin()
            }
            CouponTabEnum.Douyin -> {
                binding.scanIv.visibility = View.VISIBLE
                binding.searchIv.visibility = View.GONE
                binding.actionBtn.text = getString(R.string.hexiao)
                binding.categoryLayout.visibility = View.GONE
                binding.categoryDivider.visibility = View.GONE
                binding.expandIv.visibility = View.GONE
                binding.searchLine.visibility = View.VISIBLE
                binding.searchLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.VISIBLE
                binding.bottomBar.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.scanOrderLayout.root.visibility = View.GONE
                resetListTopMargin()
            }
            CouponTabEnum.Comment -> {
                binding.scanIv.visibility = View.GONE
                binding.searchIv.visibility = View.VISIBLE
                binding.actionBtn.text = getString(R.string.search)
                binding.categoryLayout.visibility = View.VISIBLE
                binding.categoryDivider.visibility = View.VISIBLE
                binding.searchLine.visibility = View.VISIBLE
                binding.searchLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.VISIBLE
                binding.bottomBar.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.scanOrderLayout.root.visibility = View.GONE
                refreshCategoryTabs()
            }
            CouponTabEnum.Scanning_code -> {
                binding.searchLine.visibility = View.GONE
                binding.searchLayout.visibility = View.GONE
                binding.contentLayout.visibility = View.GONE
                binding.bottomBar.visibility = View.GONE
                binding.bottomDivider.visibility = View.GONE
                binding.scanOrderLayout.root.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Builds one chip per category, starting at two lines, and activates the chip of
     * selectedCategory. Tapping a chip makes it the only activated one and filters again with the
     * current search text. With no categories the strip and divider are hidden, undoing what
     * setupTabs showed.
     */
    private fun refreshCategoryTabs() {
        if (codeCouponCategories.isNotEmpty()) {
            binding.categoryLayout.setMaxLines(2)
            binding.categoryLayout.removeAllViews()
            for (category in codeCouponCategories) {
                val itemViewBinding = AdapterCouponCategoryBinding.inflate(layoutInflater)
                itemViewBinding.nameTv.text = category.name
                binding.categoryLayout.addView(itemViewBinding.root)
                itemViewBinding.root.isActivated = category == selectedCategory
                itemViewBinding.root.setOnClickListener {
                    selectedCategory = category
                    for (i in 0 until binding.categoryLayout.childCount) {
                        binding.categoryLayout.getChildAt(i).isActivated = false
                    }
                    itemViewBinding.root.isActivated = true
                    filterCoupons(binding.inputEt.text.toString())
                }
            }
            adjustListTopMargin()
        } else {
            binding.categoryLayout.visibility = View.GONE
            binding.categoryDivider.visibility = View.GONE
        }
    }

    /**
     * Posting the focus request lets it run after pending work, such as setText calls made just
     * before.
     */
    private fun focusInputDelayed() {
        if (!isActive()) return
        binding.inputEt.post { binding.inputEt.requestFocus() }
    }

    /**
     * Reorders tab views to follow AppSettings.getCouponTabs: children are indexed by
     * transitionName, all are removed, and only names in the configured order whose view is
     * visible are added back; hidden or unlisted views leave the layout. Example: order [Douyin,
     * General] with the Douyin tab hidden shows only General and sets scanTab to General.
     */
    private fun refreshTabs() {
        val tabOrder = AppSettings.getCouponTabs()
        val viewById = HashMap<String, View>()

        for (i in 0 until binding.tabLayout.childCount) {
            val child = binding.tabLayout.getChildAt(i)
            viewById[child.transitionName] = child
        }

        binding.tabLayout.removeAllViews()
        scanTab = null

        tabOrder.forEach { name ->
            val view = viewById[name]
            if (view != null && view.visibility == View.VISIBLE) {
                binding.tabLayout.addView(view)
                if (scanTab == null) {
                    scanTab = CouponTabEnum.values().firstOrNull { it.name.equals(name, true) }
                }
            }
        }

        // The first configured name is used whether or not its view was added; getCouponTabs must
        // return at least one name, since index 0 is read.
        if (CouponTabHelper.getCurrentTab() == null) {
            val firstTabName = tabOrder[0]
            CouponTabHelper.setCurrentTab(CouponTabEnum.values().firstOrNull { it.name.equals(firstTabName, true) })
        }
    }

    /**
     * Sets camera icon visibility, click listeners, input listeners and the adapter, then tab
     * visibility and order, the scan-order type boxes, and finally restores the current tab on the
     * next post.
     */
    private fun initViews() {
        // On the built-in camera path the scan icons follow the camera count reported through the
        // callback; with an external scanner they keep the layout's visibility.
        if (!DeviceUtil.useOutScanner()) {
            SystemUtil.getCameraCount(object : CartCountListener {
                override fun onCount(count: Int) {
                    if (!isActive()) return
                    if (CameraConfig.disabled || count <= 0) {
                        binding.scanIv.visibility = View.GONE
                        binding.scanOrderLayout.orderCouponScanIv.visibility = View.GONE
                    } else {
                        binding.scanIv.visibility = View.VISIBLE
                        binding.scanOrderLayout.orderCouponScanIv.visibility = View.VISIBLE
                    }
                }
            })
        }

        binding.generalCouponRb.setOnClickListener(this)
        binding.douyinCouponRb.setOnClickListener(this)
        binding.commentCouponRb.setOnClickListener(this)
        binding.scanningCodeOrderRb.setOnClickListener(this)
        binding.titleBar.getCloseView().setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.scanIv.setOnClickListener(this)
        binding.clearIb.setOnClickListener(this)
        binding.actionBtn.setOnClickListener(this)
        binding.expandIv.setOnClickListener(this)
        binding.scanOrderLayout.orderCouponClearIb.setOnClickListener(this)
        binding.scanOrderLayout.checkBtn.setOnClickListener(this)
        binding.scanOrderLayout.confirmBtn.setOnClickListener(this)
        binding.scanOrderLayout.orderCouponScanIv.setOnClickListener(this)
        binding.titleBar.getActionView().setOnClickListener(this)

        initInputListeners()
        initRecyclerView()

        ResUtil.applyTabStyle(binding.generalCouponRb)
        ResUtil.applyTabStyle(binding.douyinCouponRb)
        ResUtil.applyTabStyle(binding.commentCouponRb)
        ResUtil.applyTabStyle(binding.scanningCodeOrderRb)

        // General coupons are shown first only when any coupons exist; restoring the current tab
        // below may replace this list.
        if (allCoupons.isNotEmpty()) {
            couponAdapter.setDatas(generalCoupons)
            binding.couponRv.adapter = couponAdapter
        }

        // Tab visibility is settled before refreshTabs because it adds back only tab views that
        // are visible; the scan-order tab needs one of the three scan-order features and fromPage
        // 0, and one channel value hides it regardless.
        binding.douyinCouponRb.visibility = if (AppConfig.douyinCouponEnabled) View.VISIBLE else View.GONE
        binding.scanningCodeOrderRb.visibility = if ((ProductUtil.isDouyinScanOrderEnabled() || ProductUtil.isMeituanScanOrderEnabled() || ProductUtil.isKuaishouScanOrderEnabled()) && fromPage == 0) View.VISIBLE else View.GONE

        if (AppConfig.channel == "tyro") {
            binding.scanningCodeOrderRb.visibility = View.GONE
        }

        refreshTabs()
        updateSelectedCount()

        // 扫码下单券类型单选：当前选中项不允许被取消
        var selectedButton: View? = null

        // selectedButton remembers the checked box; if that box reports unchecked it is checked
        // again at once, so the current choice cannot be cleared by tapping it.
        binding.scanOrderLayout.valririoCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // selectedButton changes before the other boxes are unchecked, so their handlers
                // see a different remembered box and accept being unchecked instead of checking
                // themselves again.
                selectedButton = binding.scanOrderLayout.valririoCb
                binding.scanOrderLayout.douyinCb.setIsChecked(false)
                binding.scanOrderLayout.meituanCb.setIsChecked(false)
                binding.scanOrderLayout.kuaishouCb.setIsChecked(false)
                CouponTabHelper.setScanOrderType(ScanOrderCouponTypeEnum.Valririo)
            } else if (selectedButton != null && selectedButton == binding.scanOrderLayout.valririoCb) {
                binding.scanOrderLayout.valririoCb.setIsChecked(true)
            }
        }

        binding.scanOrderLayout.douyinCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedButton = binding.scanOrderLayout.douyinCb
                binding.scanOrderLayout.valririoCb.setIsChecked(false)
                binding.scanOrderLayout.meituanCb.setIsChecked(false)
                binding.scanOrderLayout.kuaishouCb.setIsChecked(false)
                CouponTabHelper.setScanOrderType(ScanOrderCouponTypeEnum.Douyin)
            } else if (selectedButton != null && selectedButton == binding.scanOrderLayout.douyinCb) {
                binding.scanOrderLayout.douyinCb.setIsChecked(true)
            }
        }

        binding.scanOrderLayout.meituanCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedButton = binding.scanOrderLayout.meituanCb
                binding.scanOrderLayout.valririoCb.setIsChecked(false)
                binding.scanOrderLayout.douyinCb.setIsChecked(false)
                binding.scanOrderLayout.kuaishouCb.setIsChecked(false)
                CouponTabHelper.setScanOrderType(ScanOrderCouponTypeEnum.Meituan)
            } else if (selectedButton != null && selectedButton == binding.scanOrderLayout.meituanCb) {
                binding.scanOrderLayout.meituanCb.setIsChecked(true)
            }
        }

        binding.scanOrderLayout.kuaishouCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedButton = binding.scanOrderLayout.kuaishouCb
                binding.scanOrderLayout.valririoCb.setIsChecked(false)
                binding.scanOrderLayout.douyinCb.setIsChecked(false)
                binding.scanOrderLayout.meituanCb.setIsChecked(false)
                CouponTabHelper.setScanOrderType(ScanOrderCouponTypeEnum.Kuaishou)
            } else if (selectedButton != null && selectedButton == binding.scanOrderLayout.kuaishouCb) {
                binding.scanOrderLayout.kuaishouCb.setIsChecked(true)
            }
        }

        // A remembered tab is restored: when fromPage is 1 a scan-order tab is swapped for
        // scanTab, and the list and checked radio are applied on rootView's next post.
        if (CouponTabHelper.getCurrentTab() != null) {
            if (CouponTabHelper.getCurrentTab() === CouponTabEnum.Scanning_code && fromPage == 1) {
                CouponTabHelper.setCurrentTab(scanTab)
            }

            rootView.post {
                when (CouponTabHelper.getCurrentTab()) {
                    CouponTabEnum.General -> {
                        showCoupons(generalCoupons)
                        binding.generalCouponRb.isChecked = true
                    }
                    CouponTabEnum.Douyin -> {
                        showCoupons(douyinCoupons)
                        binding.douyinCouponRb.isChecked = true
                    }
                    CouponTabEnum.Comment -> {
                        showCoupons(filteredCoupons)
                        binding.commentCouponRb.isChecked = true
                    }
                    else -> {
                        // Any other value shows the scan-order panel and checks the remembered
                        // scan-order type, with the first of the four boxes as default; a null tab
                        // leaves the panels unchanged but still checks the scan-order radio.
                        setupTabs()
                        binding.scanningCodeOrderRb.isChecked = true
                        when (CouponTabHelper.getScanOrderType()) {
                            ScanOrderCouponTypeEnum.Douyin -> binding.scanOrderLayout.douyinCb.setIsChecked(true)
                            ScanOrderCouponTypeEnum.Meituan -> binding.scanOrderLayout.meituanCb.setIsChecked(true)
                            ScanOrderCouponTypeEnum.Kuaishou -> binding.scanOrderLayout.kuaishouCb.setIsChecked(true)
                            else -> binding.scanOrderLayout.valririoCb.setIsChecked(true)
                        }
                    }
                }
                clearInputFocus()
            }
        } else {
            // Reached only when refreshTabs found no tab matching the first configured name; the
            // search field is reset.
            clearInputFocus()
        }
    }

    /**
     * The adapter starts over allCoupons and is shared by every list tab through setDatas. Each
     * row reads its activated state from selectedCoupons, disables coupons whose start lies ahead,
     * and shows a detail button on General and Douyin or a quantity stepper on other tabs.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        binding.couponRv.layoutManager = layoutManager

        couponAdapter = object : CommonRecyclerViewAdapter<CustomerPromotionCoupon>(activity, allCoupons, R.layout.adapter_select_coupon_new) {
            override fun convert(holder: ViewHolder?, coupon: CustomerPromotionCoupon, position: Int) {
                holder?.itemView?.isActivated = selectedCoupons.contains(coupon)

                val promotionCoupon = coupon.promotionCoupon
                if (promotionCoupon != null) {
                    // Start times are compared as strings with the current date-time string plus a
                    // ".0" suffix.
                    val todayEnd = TimeUtil.getDateTimeStr() + ".0"

                    var couponStartTime = promotionCoupon.startDate
                    val createdTime = coupon.createdDateTime
                    // The later of the coupon's startDate and the coupon's createdDateTime counts
                    // as its start; a non-empty created time that sorts after startDate replaces
                    // it.
                    if (!StringUtil.isEmpty(createdTime) && createdTime.compareTo(couponStartTime) > 0) {
                        couponStartTime = createdTime
                    }

                    val labelBuilder = StringBuilder()
                    // A start later than now prefixes the label with the invalid text, disables
                    // the row and the detail button, and hides the selector.
                    if (couponStartTime.compareTo(todayEnd) > 0) {
                        labelBuilder.append("[").append(getString(R.string.invalid)).append("] ").append(promotionCoupon.name).append("(").append(coupon.code).append(")")
                        holder?.itemView?.isEnabled = false
                        holder?.setVisible(R.id.select_iv, View.INVISIBLE)
                        holder?.setActivated(R.id.coupon_name_tv, false)
                        holder?.setEnabled(R.id.detail_btn, false)
                    } else {
                        labelBuilder.append(promotionCoupon.name).append("(").append(coupon.code).append(")")
                        holder?.itemView?.isEnabled = true
                        holder?.setVisible(R.id.select_iv, View.VISIBLE)
                        holder?.setActivated(R.id.coupon_name_tv, true)
                        holder?.setEnabled(R.id.detail_btn, true)
                    }

                    holder?.setVisible(R.id.coupon_date_tv, View.VISIBLE)
                    holder?.setText(R.id.coupon_name_tv, labelBuilder.toString())

                    var validityText = CouponHelper.getValidDateText(coupon)
                    val startTime = promotionCoupon.avaliableBeginTime
                    val endTime = promotionCoupon.avaliableEndTime
                    // The daily available window is appended only when both ends are set.
                    if (startTime != null && endTime != null) {
                        validityText = validityText + "    " + startTime + " -- " + endTime
                    }
                    holder?.setText(R.id.coupon_date_tv, validityText)
                } else {
                    holder?.setVisible(R.id.select_iv, View.INVISIBLE)
                    holder?.setVisible(R.id.coupon_date_tv, View.GONE)
                    holder?.setText(R.id.coupon_name_tv, getString(R.string.coupon_invalid))
                }

                // Rows bind against the tab current at bind time, so a tab switch needs a rebind,
                // which showCoupons gets by reattaching the adapter.
                if (CouponTabHelper.getCurrentTab() == CouponTabEnum.Douyin || CouponTabHelper.getCurrentTab() == CouponTabEnum.General) {
                    holder?.setVisible(R.id.detail_btn, View.VISIBLE)
                    holder?.setVisible(R.id.qty_ll, View.GONE)
                } else {
                    holder?.setVisible(R.id.detail_btn, View.GONE)
                    holder?.setVisible(R.id.qty_ll, View.VISIBLE)
                }

                // Quantity shows how many selected entries equal this coupon.
                holder?.setText(R.id.qty_tv, countSelected(coupon).toString())

                holder?.itemView?.setOnClickListener {
                    // On General a tap removes every equal entry or adds one through toggleCoupon;
                    // other tabs do the same inline. Both rebind the row and refresh the count
                    // label.
                    if (CouponTabHelper.getCurrentTab() == CouponTabEnum.General) {
                        toggleCoupon(coupon)
                        notifyItemChanged(position)
                        updateSelectedCount()
                    } else {
                        if (selectedCoupons.contains(coupon)) {
                            selectedCoupons.removeAll { it == coupon }
                        } else {
                            selectedCoupons.add(coupon)
                        }
                        notifyItemChanged(position)
                        updateSelectedCount()
                    }
                }

                if (holder != null) {
                    // The detail screen's reply comes back through onActivityResult under request
                    // code 6007.
                    holder.setOnClickListener(R.id.detail_btn) {
                        val intent = Intent(activity, PopCustomerCouponDetail::class.java)
                        intent.putExtra("customerPromotionCoupon", coupon)
                        startActivityForResult(intent, 6007)
                    }

                    holder.setOnClickListener(R.id.sub_iv) {
                        // Minus works only on an activated row: it removes the first equal entry,
                        // shows the copies left and deactivates the row at zero. Example: with
                        // three copies selected, one tap leaves 2 and the row stays activated.
                        if (holder.itemView.isActivated) {
                            val index = selectedCoupons.indexOf(coupon)
                            if (index >= 0) {
                                selectedCoupons.removeAt(index)
                            }
                            val remainingCount = countSelected(coupon)
                            holder.setText(R.id.qty_tv, remainingCount.toString())
                            updateSelectedCount()
                            if (remainingCount == 0) {
                                holder.itemView.isActivated = false
                            }
                        }
                    }

                    holder.setOnClickListener(R.id.add_iv) {
                        // Plus adds another copy only while the count is below the coupon's
                        // avaliableQuantity. Example: avaliableQuantity 2 with 2 copies selected
                        // adds nothing.
                        if (countSelected(coupon) < coupon.promotionCoupon.avaliableQuantity) {
                            selectedCoupons.add(coupon)
                            holder.setText(R.id.qty_tv, countSelected(coupon).toString())
                            updateSelectedCount()
                            holder.itemView.isActivated = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts selected entries equal to coupon by equals, so distinct objects that compare equal
     * are counted together; the result drives the quantity label and the plus limit.
     */
    private fun countSelected(coupon: CustomerPromotionCoupon): Int {
        val selectedList = ArrayList<CustomerPromotionCoupon>()
        for (item in selectedCoupons) {
            if (coupon == item) {
                selectedList.add(item)
            }
        }
        return selectedList.size
    }

    /**
     * Removal walks a copy of the list so entries can be removed from selectedCoupons during the
     * loop, and every equal entry is dropped.
     */
    private fun toggleCoupon(coupon: CustomerPromotionCoupon) {
        if (selectedCoupons.contains(coupon)) {
            for (item in ArrayList(selectedCoupons)) {
                if (coupon == item) {
                    selectedCoupons.remove(item)
                }
            }
        } else {
            selectedCoupons.add(coupon)
        }
    }

    /**
     * Empties and focuses the scan-order field on Scanning_code and the search field on any other
     * tab, including when no tab is set.
     */
    private fun clearInputFocus() {
        if (CouponTabHelper.getCurrentTab() === CouponTabEnum.Scanning_code) {
            binding.scanOrderLayout.orderCouponEt.setText("")
            binding.scanOrderLayout.orderCouponEt.requestFocus()
            binding.scanOrderLayout.orderCouponEt.setSelection(0)
            binding.scanOrderLayout.orderCouponEt.requestFocus()
        } else {
            binding.inputEt.setText("")
            binding.inputEt.requestFocus()
            binding.inputEt.setSelection(0)
            binding.inputEt.requestFocus()
        }
    }

    /**
     * Swaps the check button for the result area and confirm button; hideCheckBoxes swaps them
     * back and also empties resultTv.
     */
    fun showCheckBoxes() {
        binding.scanOrderLayout.resultLayout.visibility = View.VISIBLE
        binding.scanOrderLayout.confirmBtn.visibility = View.VISIBLE
        binding.scanOrderLayout.checkBtn.visibility = View.GONE
    }

    fun hideCheckBoxes() {
        binding.scanOrderLayout.resultLayout.visibility = View.GONE
        binding.scanOrderLayout.confirmBtn.visibility = View.GONE
        binding.scanOrderLayout.checkBtn.visibility = View.VISIBLE
        binding.scanOrderLayout.resultTv.setText("")
    }

    /**
     * initViews reads fromPage once, so this has to be called before the view is created to take
     * effect.
     */
    fun setFromPage(from: Int) {
        fromPage = from
    }

    /**
     * A tab-settings change only reorders the tabs again; the result code and data are not read.
     */
    private fun onCouponTabSettingResult(resultCode: Int, data: Intent?) {
        refreshTabs()
    }

    private fun onRefreshFocus() {
        if (!isActive()) return
        clearInputFocus()
    }

    /**
     * On success makes sure both session lists exist, stores a UsePrepareCouponV2 with the chosen
     * count and pay method, refreshes the pay method when the host is MainActivity, and leaves the
     * page; a failed reply only shows its error. The session's prepareCoupon is cleared either
     * way.
     */
    private fun onPrepareV2Success(prepareCount: Int, payMethodCode: Int, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            if (AccountSession.instance.sellingData.usePrepareCoupons == null) {
                AccountSession.instance.sellingData.usePrepareCoupons = ArrayList()
            }
            if (AccountSession.instance.sellingData.usePrepareCouponV2s == null) {
                AccountSession.instance.sellingData.usePrepareCouponV2s = ArrayList()
            }
            // Starts from the requested count and drops to 1 only when limitCouponConsume is on
            // and the reply allows more than one, rewriting the reply too. Example: prepareCount 3
            // with reply maxConsume 4 stores 1 when the limit is on and 3 when it is off.
            var maxConsume = prepareCount
            if (AppConfig.limitCouponConsume && (data.result as PrepareCouponResponse).maxConsume > 1) {
                (data.result as PrepareCouponResponse).maxConsume = 1
                maxConsume = 1
            }
            AccountSession.instance.sellingData.usePrepareCouponV2s!!.add(UsePrepareCouponV2(data.result as PrepareCouponResponse, maxConsume, payMethodCode))
            (requireActivity() as? MainActivity)?.let { mainActivity ->
                CouponPayHelper.refreshPayMethod(mainActivity, payMethodCode)
            }
            activity?.onBackPressed()
        } else {
            showToast(data.allErrorMessage)
        }
        // Clearing it means a later type-19 refresh finds no prepare coupon and starts no new
        // request.
        AccountSession.instance.sellingData.prepareCoupon = null
    }

    /**
     * Acts only on refresh type 19. When the session holds a prepareCoupon and the fragment is
     * active, prepareCoupon runs with its code and its maxConsume as the count; the refocus is
     * posted for every type-19 event unless an inactive fragment returned early.
     */
    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            val prepareCoupon = AccountSession.instance.sellingData.prepareCoupon
            if (prepareCoupon != null) {
                if (!isActive()) {
                    return
                }
                showLoading()
                // 快手券与其他券使用不同的支付方式编码
                prepareCoupon(
                    prepareCoupon.code,
                    if (binding.scanOrderLayout.kuaishouCb.getIsChecked()) -5011 else -5000,
                    prepareCoupon.maxConsume
                )
            }
            binding.root.post { onRefreshFocus() }
        }
    }

    /**
     * Handles replies to queryValidCoupon, ignoring any tag this fragment did not register. A
     * success passes the usage-limit, creator and Douyin-source checks, then builds a
     * CustomerPromotionCoupon and lists or selects it. For couponType 3 or 5, refused and accepted
     * codes report their state to checkNextCode so the chain moves on.
     */
    @h_2
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (!isActive()) return
        if (!requestTags.contains(data.tag)) return

        val code: String?
        if (couponType == 0) {
            code = inputCode
            hideLoading()
        } else {
            // A multi-code lookup sends several requests for one typed input, so the code comes
            // from each request's own parameters; loading stays on until the chain ends.
            code = data.requestMap["code"] as String?
        }

        if (data.isSuccess) {
            val coupon = data.result as SdkPromotionCoupon
            val couponList = ArrayList<SdkPromotionCoupon>(1)
            couponList.add(coupon)
            // A coupon over its per-customer usage limit is refused with a dialog. Nothing is
            // added or selected; in a multi-code chain the code is marked -1 and the chain moves on.
            val invalidCoupons = CouponLimitUtil.getOverLimitCoupons(couponList)
            if (invalidCoupons.isNotEmpty()) {
                val invalidCoupon = invalidCoupons[0]
                val warning: String = getString(
                    R.string.invalid_coupon_warning,
                    invalidCoupon.name,
                    invalidCoupon.usageLimitTimes,
                    invalidCoupon.customerAlreadyUsedCodeCount
                )
                val dialog = WarningDialogFragment.newInstance(warning)
                dialog.setSingleButton(true)
                dialog.showDialog(this)
                if (couponType == 3 || couponType == 5) {
                    checkNextCode(code, -1)
                }
                focusInputDelayed()
                return
            }

            val simpleCodeInfo = coupon.simpleCodeInfo
            // When creator checking is on and the code records a non-zero creator uid, the coupon
            // is accepted only if a customer is bound and that customer's uid matches the creator
            // uid; a refused code in a multi-code chain is marked -1 and the chain moves on.
            if (AppConfig.checkCouponCreator && simpleCodeInfo != null) {
                val createdByCustomerUid = simpleCodeInfo.createdByCustomerUid
                if (createdByCustomerUid != null && createdByCustomerUid != 0L) {
                    val customer = AccountSession.instance.sellingData.customer
                    if (customer == null) {
                        showToastRes(R.string.coupon_need_customer)
                        if (couponType == 3 || couponType == 5) {
                            checkNextCode(code, -1)
                        }
                        focusInputDelayed()
                        return
                    }
                    if (createdByCustomerUid != customer.uid) {
                        showToastRes(R.string.coupon_need_customer)
                        if (couponType == 3 || couponType == 5) {
                            checkNextCode(code, -1)
                        }
                        focusInputDelayed()
                        return
                    }
                }
            }

            // A Douyin-source code found from the general tab is not added: with Douyin coupons
            // enabled, the Douyin radio is clicked so submitInputCode takes the source-type path
            // for the same code; otherwise only a warning shows.
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null) {
                val codeSourceType = simpleCodeInfo.sourceType
                if (CouponUtil.isDouyinSource(codeSourceType.toInt()) && couponType == 0) {
                    if (AppConfig.douyinCouponEnabled) {
                        showToastResDuration(R.string.douyin_coupon_warning, 1)
                        binding.douyinCouponRb.performClick()
                        submitInputCode(code!!)
                    } else {
                        showToastRes(R.string.douyin_coupon_warning2)
                        focusInputDelayed()
                    }
                    return
                }
            }

            // The coupon takes the current couponType and sourceType, and originalCode keeps the
            // typed input, which differs from code in multi-code lookups.
            CouponUtil.fillCouponInfo(coupon)
            val customerPromotionCoupon = CustomerPromotionCoupon.Builder(true, code, coupon).create()
            customerPromotionCoupon.type = couponType
            customerPromotionCoupon.sourceType = sourceType
            customerPromotionCoupon.originalCode = inputCode

            // A coupon new to allCoupons is selected only for general lookups or when its code
            // equals lastCouponCode, then prepended to allCoupons and to the tab list for
            // couponType, which becomes the adapter's data. A known coupon is selected if it was
            // not already, and the list scrolls to its index in allCoupons.
            if (!allCoupons.contains(customerPromotionCoupon)) {
                if (couponType == 0 || (code != null && code == lastCouponCode)) {
                    selectedCoupons.add(0, customerPromotionCoupon)
                    updateSelectedCount()
                }

                allCoupons.add(0, customerPromotionCoupon)
                if (couponType == 0) {
                    generalCoupons.add(0, customerPromotionCoupon)
                    couponAdapter.setDatas(generalCoupons)
                    binding.couponRv.adapter = couponAdapter
                } else {
                    pendingCodes.add(customerPromotionCoupon)
                    douyinCoupons.add(0, customerPromotionCoupon)
                    couponAdapter.setDatas(douyinCoupons)
                    binding.couponRv.adapter = couponAdapter
                }
                binding.inputEt.setText("")
            } else {
                if (!selectedCoupons.contains(customerPromotionCoupon)) {
                    selectedCoupons.add(0, customerPromotionCoupon)
                    couponAdapter.notifyDataSetChanged()
                    binding.inputEt.setText("")
                    updateSelectedCount()
                }

                val position = allCoupons.indexOf(customerPromotionCoupon)
                if (position != -1) {
                    binding.couponRv.smoothScrollToPosition(position)
                }
            }

            if (couponType == 3 || couponType == 5) {
                checkNextCode(code, 1)
            }
            focusInputDelayed()
        } else {
            // A failed lookup clears the search field: a network error only shows its toast, a
            // general lookup shows the invalid-code toast, and a multi-code lookup names the code
            // and marks it -1 so the chain continues.
            binding.inputEt.setText("")
            if (data.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else if (couponType != 3 && couponType != 5) {
                showToast(getString(R.string.coupon_code_invalid))
            } else {
                if (code != null) {
                    showToast(getString(R.string.coupon_code_invalid_pb, code))
                } else {
                    showToast(getString(R.string.coupon_code_invalid))
                }
                checkNextCode(code, -1)
            }
            focusInputDelayed()
        }
    }

    /**
     * Records the code's state, 1 for accepted and -1 for refused, and queries the next key still
     * at 0 after 50 ms. When none is left, loading ends, the adapter switches to allCoupons and
     * pendingCodes is cleared. A null code or missing map, as in general lookups, does nothing.
     * Example: {A=1, B=0} queries B; once B is set to -1 no 0 remains and the chain ends.
     */
    private fun checkNextCode(code: String?, state: Int) {
        if (code == null) return
        if (codeCountMap == null) return

        codeCountMap!![code] = state

        var remainingCode: String? = null
        for (key in codeCountMap!!.keys) {
            val value = codeCountMap!![key]
            if (value != null && value == 0) {
                remainingCode = key
                break
            }
        }

        if (remainingCode == null) {
            hideLoading()
            couponAdapter.setDatas(allCoupons)
            binding.couponRv.adapter = couponAdapter
            pendingCodes.clear()
            return
        }
        val nextCode = remainingCode

        binding.inputEt.postDelayed({ queryValidCoupon(nextCode) }, 50)
    }

    /**
     * Type 4 edits the search field while the fragment is visible and isScanEnabled: "DEL" drops
     * the last character, "OK" submits the text through submitInputCode without
     * fillSearchAndSubmit's cleanup, and any other value is appended. Type 7 carries a scan whose
     * resultType picks the target field in handleScanEvent.
     */
    @h_2
    fun onKeyboardEvent(event: InputEvent) {
        when (event.type) {
            4 -> {
                if (isVisible && isScanEnabled) {
                    val code = event.data
                    if (code != null) {
                        if (code == "DEL") {
                            if (binding.inputEt.length() > 0) {
                                binding.inputEt.setText(binding.inputEt.text?.subSequence(0, binding.inputEt.length() - 1) ?: "")
                            }
                        } else if (code == "OK") {
                            submitInputCode(binding.inputEt.text.toString())
                        } else {
                            binding.inputEt.setText(binding.inputEt.text.toString() + code)
                        }
                    }
                }
            }
            7 -> {
                val resultType = event.resultType
                val code: String = event.data
                handleScanEvent(resultType, code)
            }
            else -> {}
        }
    }

    /**
     * Uses the V2 API when getV2PayMethods has an entry whose key parses to payMethodCode with
     * value true, else PrepareCouponApi, which takes no count. Both read the code from the
     * session's prepareCoupon, which must be non-null here, and both send errors to
     * onUsePrepareError. Example: {"-5011": true} with payMethodCode -5011 takes the V2 call.
     */
    fun prepareCoupon(couponCode: String, payMethodCode: Int, prepareCount: Int) {
        val map = PrepareCouponV2Api.getV2PayMethods()
        val isV2 = map.isNotEmpty() && map.entries.any { (key, value) ->
            key.toInt() == payMethodCode && value == true
        }

        if (isV2) {
            PrepareCouponV2Api.prepareCoupon(
                AccountSession.instance.sellingData.prepareCoupon!!.code,
                payMethodCode.toString(),
                prepareCount
            ).onSuccess { result ->
                onPrepareV2Success(prepareCount, payMethodCode, result)
            }.onError { error ->
                onUsePrepareError(error)
            }
        } else {
            PrepareCouponApi.prepareCoupon(AccountSession.instance.sellingData.prepareCoupon!!.code, payMethodCode.toString())
                .onSuccess { result ->
                    onUsePrepareSuccess(payMethodCode, result)
                }.onError { error ->
                    onUsePrepareError(error)
                }
        }
    }

    /**
     * Older-API counterpart of onPrepareV2Success: the reply's own maxConsume is stored, capped to
     * 1 under limitCouponConsume, with no pay-method refresh. Example: maxConsume 5 with the limit
     * on stores 1 and rewrites the reply to 1.
     */
    private fun onUsePrepareSuccess(payMethodCode: Int, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            if (AccountSession.instance.sellingData.usePrepareCoupons == null) {
                AccountSession.instance.sellingData.usePrepareCoupons = ArrayList()
            }
            val result = data.result as PrepareCouponResponseDTO
            val maxConsume = if (AppConfig.limitCouponConsume && result.maxConsume > 1) {
                result.maxConsume = 1
                1
            } else {
                result.maxConsume
            }
            AccountSession.instance.sellingData.usePrepareCoupons!!.add(UsePrepareCoupon(result, maxConsume, payMethodCode))
            activity?.onBackPressed()
        } else {
            showToast(data.allErrorMessage)
        }
        AccountSession.instance.sellingData.prepareCoupon = null
    }

    /**
     * An error also clears the session's prepareCoupon, so no later type-19 refresh repeats the
     * request.
     */
    private fun onUsePrepareError(error: VolleyError?) {
        hideLoading()
        showToast(error?.message)
        AccountSession.instance.sellingData.prepareCoupon = null
    }
}
