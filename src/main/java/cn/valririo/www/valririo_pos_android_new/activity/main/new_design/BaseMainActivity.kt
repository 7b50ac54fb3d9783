/*
 * Runs the main selling screen. A category grid drives what the product RecyclerView shows: a
 * product cursor, combo groups, a list of shown products or the AI detection panel. Hardware
 * keyboard input is collected in dispatchKeyEvent and resolved to products through a posted
 * barcode lookup. Menu codes from dispatchMenu open pages, most of them behind a network check or
 * a permission dialog. Stock fetching is paged through handleHttpResponse and a worker thread.
 * State shared across these paths includes productCursor, currentCategoryOption, firstClick and
 * pendingProduct. onCreate must build the handlers and listeners before any adapter or selection
 * path uses them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import plugin.ChannelPlugin
import android.content.Intent
import android.database.Cursor
import android.hardware.usb.UsbDevice
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.leapad.valririo.checkout.vo.PropertyMergeData
import cn.leapad.valririo.sync.entity.SyncUser
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.LabelPrinterDevice
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiQuickDetectFragment
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.ChineseFoodTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.ChineseFoodTakeOrderBar
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.activity.main.ComboAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment
import cn.valririo.www.valririo_pos_android_new.base.UpgradeCheckActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.UsbDeviceDialog
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AttributeUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DialogUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.KeyEventUtil
import cn.valririo.www.util.ProductUtil
import cn.valririo.www.util.SoundUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.util.ToastUtil
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.yidong.YidongToken

import adapter.ProductSelectedHandler
import adapter.SubCategoryAdapter
import category.CategoryConfig
import common.DialogNavigator
import common.EncryptUtil
import device.Lifecycle
import resource.ResUtil
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import app.printer.setup.PrinterHelper
import dao.ProductDataSource
import dao.PromotionComboTable
import dao.StockStore
import dao.TicketTable
import debug.DebugConfig
import feature.LabelFlag
import app.adapter.CategoryAdapter
import handler.ComboSelectedHandler
import handler.CustomerHelper
import handler.ProductDetailHandler
import handler.ProductOperationCallback
import hardware.HardwareManager
import views.ViewIds as IdRes
import log.Logger
import device.SdkLogger
import oauth.AuthTokenRequest
import selling.Marker
import settings.SettingsHelper
import sync.QuitHelper
import sync.StockSync
import usb.UsbDeviceHelper

import gc.h_2
import android.os.Bundle
import java.math.BigDecimal

open class BaseMainActivity : UpgradeCheckActivity() {
    /**
     * Main-thread handler. The barcode lookup and the AI product match are posted to it so they
     * run after the current event has finished dispatching.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val stockStore = StockStore.getInstance()
    private val retryLimit = 120
    /**
     * Minimum gap in milliseconds between two plays of the order sound in playSoundIfNeeded. Only
     * a gap strictly greater than this plays again.
     */
    private val soundIntervalMs = 3000
    /**
     * Collects characters typed by a keyboard-style scanner until an enter key arrives. 13 is only
     * the starting capacity; longer codes grow the buffer.
     */
    private val keyWordBuffer = StringBuffer(13)
    /**
     * View lookups by id, filled by findViewCached. Nothing here removes entries, so a cached view
     * stays in use for the life of the activity.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Time of the last sound play. 0 means the sound has not played yet, and the next request
     * always plays.
     */
    private var lastSoundPlayTime = 0L
    private var soundPool: SoundPool? = null
    /**
     * Pool id of the single loaded sample. playSoundIfNeeded plays only this id.
     */
    private var soundId = 0
    private var pendingRefresh = false
    /**
     * The category whose products are shown. Click paths that reach an empty, out-of-range or
     * category-less item set it to null. loadCursorForCategory dereferences it with !!, so it must
     * be set before that call.
     */
    private var currentCategoryOption: SdkCategoryOption? = null
    private var loginCashier: SdkCashier? = null
    protected lateinit var productSelectedHandler: ProductSelectedHandler
    protected lateinit var productDetailHandler: ProductDetailHandler
    protected lateinit var comboSelectedHandler: ComboSelectedHandler

    private var productCursorAdapter: ProductCursorAdapter? = null

    private var productAdapter: ProductAdapter? = null

    private var comboItemClickListener: ItemClickListener? = null
    private var productItemClickListener: ItemClickListener? = null
    private var productGroupClickListener: ItemClickListener? = null
    private var productActionListener: ProductAdapter.ActionListener? = null
    private var productOperationListener: ProductOperationCallback? = null
    private var comboMode = false
    private var pendingCategoryPosition = 0
    /**
     * Options backing the category grid. refreshCategories replaces this list, and index 0 may
     * hold the "all" option. Grid positions index straight into it.
     */
    protected var categoryOptions: ArrayList<SdkCategoryOption> = ArrayList(16)
    /**
     * Id of the last stock in the previous full page. It is sent with the next stock request and
     * reset to 0 before a fresh fetch.
     */
    private var lastStockId = 0
    private val productColumns = 6
    /**
     * Column count for the product RecyclerView and for its spacing decoration; the two must
     * match.
     */
    private val columnCount = 3

    protected lateinit var categoryAdapter: CategoryAdapter
    /**
     * Copied from addProductFromSearch's voiceProductName. When false, matchAiProduct shows the
     * quantity instead of the product name.
     */
    private var nameOnly = true
    /**
     * Cursor owned by this activity and shown through productCursorAdapter. releaseCursor closes
     * it before it is replaced and on destroy.
     */
    private var productCursor: Cursor? = null
    /**
     * True until the first category selection. That selection's work is posted to the category
     * grid or run through runOnUiThread; later selections run directly.
     */
    private var firstClick = true
    /**
     * Created on the first AI detection click and added to content_fl once. Later clicks only make
     * the container visible again.
     */
    private var aiDetectFragment: AiQuickDetectFragment? = null
    /**
     * Product most recently added from a scan or search, tagged with a random match key.
     * matchAiProduct reads it on refresh event type 19 and clears it.
     */
    private var pendingProduct: Product? = null
    protected var isNewDesign = false

    /** The payment channel's service warning, once its query after sign-in has answered. */
    override fun onResume() {
        super.onResume()
        // With no plugin instance the safe call skips the check entirely.
        ChannelPlugin.instance?.checkVipExpiry(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handlers are lateinit, and the listeners are passed to every adapter built later, so
        // both must exist before any category click or scan can arrive.
        initHandlers()
        initListeners()
        initSoundPool()
    }

    /**
     * Whether a category stays selected after the reset.
     */
    open fun resetCategorySelection(): Boolean = currentCategoryOption != null

    /**
     * Callback given to UsbDeviceDialog. It records the USB info and registers the device only
     * when the info list and both arguments are non-null; otherwise it only logs.
     */
    private val usbDeviceAddedAction: (UsbDevice?, SdkUsbInfo?) -> Unit = { usb, usbInfo ->
        Logger.info("usbusb added")
        val usbInfos = AmountConfig.usbInfos
        if (usbInfos != null && usb != null && usbInfo != null) {
            usbInfos.add(usbInfo)
            UsbDeviceHelper.register(usb)
        }
    }

    /**
     * Called from the stock worker thread when syncing ends, hence the hop to the UI thread. It
     * stamps lastStockTime, which refreshStockIfStale compares against five minutes.
     */
    private fun refreshStockOnUi() {
        runOnUiThread {
            hideLoading()
            showToast(R.string.get_stock_ok)
            StockSync.lastStockTime = System.currentTimeMillis()
        }
    }

    /**
     * Runs the deferred first selection. It is skipped when the activity is finishing, and index
     * must still be valid in categoryOptions.
     */
    private fun selectCategoryAfterClick(index: Int) {
        if (this.isFinishing) return
        val selected = categoryOptions[index]
        this.showCategoryProducts(selected)
    }

    private fun startScaleDevices() {
        val intent = Intent(this.baseActivity, ScaleDevicesActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Builds a token bean from the logged-in account and the current time in milliseconds,
     * serialises it to JSON and encrypts it with a key chosen by DEBUG_SWITCH. The encrypted text
     * is appended as the token query value, and the page opens in a CommWebFragment.
     */
    private fun openYidongWeb() {
        var baseUrl = if (DebugConfig.DEBUG_SWITCH) {
            "http://shop-test.example:8000/mobile-shop/yb/#/index?token="
        } else {
            "https://shop.example:8081/mobile-shop/yb/#/index?token="
        }
        val tokenBean = YidongToken()
        tokenBean.setYbNo(AmountConfig.loginUser.account)
        tokenBean.setT(System.currentTimeMillis().toString())
        val secret = if (DebugConfig.DEBUG_SWITCH) "YOUR_DEBUG_KEY" else "YOUR_RELEASE_KEY"
        val encrypted = EncryptUtil.encrypt(JsonUtil.getInstance().toJson(tokenBean), secret)
        // The token is left out of the log
        Logger.infoTagged("mwn", "===yidong url==", baseUrl)
        baseUrl += encrypted
        val commWebFragment = CommWebFragment.newInstance(baseUrl, "移动业务")
        this.pushFragment(commWebFragment)
    }

    /**
     * The flags reach clearSale in a different order than they are declared here: the customer
     * flag comes first, then the display flag, then the tag and true. onClearSaleChanged(true)
     * then notifies subclasses.
     */
    private fun resetSale(isClearDsp: Boolean, needClearCustomer: Boolean, fromTag: String) {
        AmountConfig.sellingMrg.clearSale(needClearCustomer, isClearDsp, fromTag, true)
        this.onClearSaleChanged(true)
    }

    /**
     * Three outcomes. With storeType 3 or 4, a current-price product is refused with a toast.
     * Otherwise a current-price product with no price set yet opens CurrentPriceFragment with 1.
     * Anything else opens the detail handler with position -1.
     */
    private fun sellWeighedProduct(product: Product) {
        val sdkProduct = product.sdkProduct
        if (AppConfig.storeType in 3..4 && sdkProduct.isCurrentProduct) {
            ManagerApp.getInstance().showToast(R.string.hys_can_not_buy_current_price)
        } else if (sdkProduct.isCurrentProduct && !AmountConfig.sellingMrg.isCurrentPriceSet(sdkProduct)) {
            val priceFragment = CurrentPriceFragment.newInstance(product.sdkProduct, 1)
            this.pushFragment(priceFragment)
        } else {
            this.productDetailHandler.show(product, -1)
        }
    }

    /**
     * Runs later than the key event on the main handler, so the scan gate is checked again here.
     * The beep plays before the result is known. A match is added with quantity 1 and name voicing
     * on; a miss shows two toasts.
     */
    private fun handleBarcodeScan(activity: BaseMainActivity, barcode: String) {
        if (!activity.isBarcodeScanEnabled()) return
        val match = ProductDataSource.getInstance().findByBarcode(barcode)
        if (AppConfig.scanBeepEnabled) {
            SoundUtil.getInstance().play(activity, R.raw.beep)
        }
        if (match != null) {
            SdkLogger.getInstance().log(activity.requestPrefix + "扫到条码：" + match.barcode)
            val product = Product(match, BigDecimal.ONE)
            activity.addProductFromSearch(product, true)
        } else {
            activity.showToastMessage("条码：" + barcode + "不存在")
            ToastUtil.show(activity, "条码不存在", true)
        }
    }

    /**
     * Wraps refreshProductAdapter so it can be posted from a lambda that holds the activity.
     */
    private fun refreshProductList(activity: BaseMainActivity) {
        activity.refreshProductAdapter()
    }

    /**
     * The tag passed to requestHttp must equal requestPrefix + "update-stock" exactly, because
     * handleHttpResponse routes the stock page by that string.
     */
    private fun requestStockUpdate() {
        StockSync.requestStocks(requestPrefix, lastStockId)
        requestHttp(requestPrefix + "update-stock")
        Logger.info("onHttpRespond 00 data = " + requestPrefix + "update-stock")
    }

    /**
     * Handles the -994 category. The first click posts the uncategorized reload to the grid's
     * queue; later clicks reload at once.
     */
    private fun selectFirstCategoryGrid(index: Int) {
        categoryAdapter.setSelectedPosition(index)
        if (firstClick) {
            (findViewCached(IdRes.ctg_gv) as GridView).post { refreshCategoryList(this) }
            setFirstClick(false)
        } else {
            reloadProductCursor()
        }
    }

    /**
     * Final step of a stock sync. It hides loading and stamps the time through refreshStockOnUi,
     * then shows the store stock fragment.
     */
    private fun openStoreStock() {
        refreshStockOnUi()
        val stockFragment = SearchStoreStockFragment.newInstance()
        pushFragment(stockFragment)
    }

    /**
     * Wraps reloadProductCursor for the posted first click of the -994 category.
     */
    private fun refreshCategoryList(activity: BaseMainActivity) {
        activity.reloadProductCursor()
    }

    /**
     * Shows loading, sends the token request and registers the url as a request tag so its
     * response passes the requestTags check.
     */
    private fun openGroupPurchaseOrder() {
        showLoading()
        val url = requestPrefix + "community_group_purchase_order"
        AuthTokenRequest.send(url)
        requestHttp(url)
    }

    private fun openSettingPlan() {
        val planFragment = SettingPlanFragment()
        startFragment(planFragment, false)
    }

    /**
     * Same request pattern as the group purchase entry, with its own url suffix.
     */
    private fun openAcceptanceOauth() {
        showLoading()
        val url = requestPrefix + "acceptance-notice-oauth-token"
        AuthTokenRequest.send(url)
        requestHttp(url)
    }

    /**
     * Same request pattern again, with the big-customer url suffix.
     */
    private fun openBigCustomerOauth() {
        showLoading()
        val url = requestPrefix + "big-customer-oauth-token"
        AuthTokenRequest.send(url)
        requestHttp(url)
    }

    /**
     * With no customer on the sale, it opens customer selection with 5 and then shows the chosen
     * customer. With a customer already attached, it shows that customer with 0 and true.
     */
    private fun chooseCustomer() {
        val current = AmountConfig.sellingMrg.sellingData.customer
        if (current == null) {
            CustomerHelper.selectCustomer(this, 5) { customer ->
                this.selectedCustomerAdd(this, customer)
            }
        } else {
            CustomerHelper.showCustomer(this.baseActivity, current, 0, true)
        }
    }

    /**
     * Every click first hides the AI panel container. Out-of-range positions, category-less items
     * and the first spacer (which opens the add-category popup) clear the current option and stop.
     * The rest branch on the category uid: -998 combos, -997 shown products, -996 option query,
     * -994 uncategorized, -992 AI panel; any other uid loads children and products.
     */
    private fun onCategoryItemClick(
        activity: BaseMainActivity,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        (activity.findViewCached(IdRes.content_fl) as FrameLayout).visibility = View.GONE
        if (activity.categoryOptions.size == 0 || position >= activity.categoryOptions.size) {
            activity.currentCategoryOption = null
            return
        }
        val selected = activity.categoryOptions[position]
        if (CategoryAdapter.firstSpacer === selected) {
            activity.currentCategoryOption = null
            activity.addAddCategoryFragment()
            return
        }
        if (selected.sdkCategory == null) {
            activity.currentCategoryOption = null
            return
        }
        // The sub-category panel is hidden before branching; loadCategoryChildren shows it again
        // only when the clicked category has children.
        activity.hideSubCategories()
        val uid = selected.sdkCategory.uid.toLong()
        // For -998 the current option becomes categoryOptions[0], not the clicked item. The first
        // click defers combo loading to the grid's queue.
        if (uid == -998L) {
            activity.categoryAdapter.setSelectedPosition(position)
            if (activity.firstClick) {
                (activity.findViewCached(IdRes.ctg_gv) as GridView).post {
                    this.selectUidCategory(activity, uid, position)
                }
                activity.setFirstClick(false)
            } else {
                activity.loadComboGroupsFor(-998L)
                activity.loadCategoryChildren(uid, position)
            }
            activity.setCurrentCategoryOption(activity.categoryOptions[0])
        } else if (uid == -997L) {
            activity.openCategoryStocks(position)
            activity.setCurrentCategoryOption(selected)
        } else if (uid == -996L) {
            activity.categoryAdapter.setSelectedPosition(position)
            if (activity.firstClick) {
                (activity.findViewCached(IdRes.ctg_gv) as GridView).post {
                    this.showComboOption(activity, selected)
                }
                activity.setFirstClick(false)
            } else {
                activity.setCategoryOption(selected)
            }
            activity.setCurrentCategoryOption(selected)
        } else if (uid == -994L) {
            activity.selectFirstCategoryGrid(position)
            activity.setCurrentCategoryOption(selected)
        } else if (uid == -992L) {
            activity.categoryAdapter.setSelectedPosition(position)
            activity.showAiQuickDetect()
            activity.setCurrentCategoryOption(selected)
        } else if (activity.categoryOptions[position] !== CategoryAdapter.spacer) {
            activity.loadCategoryChildren(uid, position)
            activity.selectCategoryPosition(position)
        }
    }

    private fun selectedCustomerAdd(activity: BaseMainActivity, customer: SdkCustomer) {
        CustomerHelper.showCustomer(activity.baseActivity, customer, 0, true)
    }

    /**
     * Deferred form of the -998 branch: it loads combo groups for -998, then that category's
     * children.
     */
    private fun selectUidCategory(activity: BaseMainActivity, uid: Long, position: Int) {
        activity.loadComboGroupsFor(-998L)
        activity.loadCategoryChildren(uid, position)
    }

    /**
     * Deferred form of the -996 branch.
     */
    private fun showComboOption(activity: BaseMainActivity, option: SdkCategoryOption) {
        activity.setCategoryOption(option)
    }

    /**
     * Stores the chosen store user in AmountConfig.flowOutStore. If the visible fragment is
     * MainSellFragment or MainSearchFragment, it switches that fragment to menu mode 4; other
     * fragments are left unchanged.
     */
    private fun applySyncUser(activity: BaseMainActivity, user: SyncUser) {
        AmountConfig.flowOutStore = user
        if (activity.currentFragment.javaClass == MainSellFragment::class.java) {
            (activity.currentFragment as MainSellFragment).setMenuMode(4)
        } else if (activity.currentFragment.javaClass == MainSearchFragment::class.java) {
            (activity.currentFragment as MainSearchFragment).setMenuMode(4)
        }
    }

    /**
     * Installs a new 3-column layout manager on each call. The decoration count check keeps the
     * 12-pixel spacing from stacking across reloads.
     */
    private fun setupProductGrid() {
        val layoutManager = NpaGridLayoutManager(this, columnCount)
        findViewCached(IdRes.product_rv).let {
            (it as RecyclerView).layoutManager = layoutManager
            it.setHasFixedSize(false)
            // refreshCategories runs this again on each reload; the spacing is added once
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(GridSpacingItemDecoration(columnCount, 12, false))
            }
        }
    }

    /**
     * content_fl is hidden again by the next category click, but the fragment is kept and reused.
     */
    private fun showAiQuickDetect() {
        (findViewCached(IdRes.content_fl) as FrameLayout).visibility = View.VISIBLE
        if (aiDetectFragment == null) {
            val fragment = AiQuickDetectFragment()
            aiDetectFragment = fragment
            addFragment(fragment, R.id.content_fl)
        }
    }

    /**
     * A categoryUid of null or any non-zero value shows that category's products through a new
     * cursor adapter. A categoryUid of 0 resets to categoryOptions[0] and performs a grid click at
     * position 0, which goes back through onCategoryItemClick.
     */
    private fun showCategoryProducts(categoryOption: SdkCategoryOption) {
        val categoryUid = categoryOption.categoryUid
        if (categoryUid == null || categoryUid != 0L) {
            if (categoryOption.sdkCategory != null) {
                setCurrentCategoryOption(categoryOption)
                clearProductCursor()
                loadCursorForCategory()
                productCursorAdapter = ProductCursorAdapter(
                    this,
                    productCursor,
                    AppConfig.productLayoutMode,
                    productOperationListener,
                    AppConfig.adapterFlag()
                )
                // Layout mode 2 needs the list's measured width; this is 0 if the RecyclerView has
                // not been measured yet.
                if (AppConfig.productLayoutMode == 2) {
                    productCursorAdapter!!.setParentWidth((findViewCached(IdRes.product_rv) as RecyclerView).measuredWidth)
                }
                findViewCached(IdRes.product_rv).let {
                    if (it != null) {
                        (it as RecyclerView).adapter = productCursorAdapter
                    }
                }
            }
        } else {
            setCurrentCategoryOption(this.categoryOptions[0])
            findViewCached(IdRes.ctg_gv).let {
                if (it != null) {
                    (it as GridView).performItemClick(null, 0, 0L)
                }
            }
        }
    }

    /**
     * Runs on a worker thread started by handleHttpResponse. A page of exactly 1000 triggers the
     * next request from the last stock id. Example: 2350 stocks arrive as 1000, 1000 and 350; the
     * 350 page ends paging. With exactly 2000, a third request returns 0 items and ends it.
     */
    private fun handleStockResponse(data: ApiRespondData<*>, activity: BaseMainActivity) {
        val stockArray = data.result as Array<ProductStock>
        Logger.info("productStocks.size = " + stockArray.size)
        activity.stockStore.saveStocks(stockArray)
        // A full batch of 1000 means more stocks remain to fetch
        if (stockArray.size == 1000) {
            activity.lastStockId = stockArray[stockArray.size - 1].id
            activity.requestStockUpdate()
        } else {
            // After the last page the store is finalised. Products still pending are then fetched
            // by uid before the sync finishes and the stock page opens.
            activity.stockStore.finishSave()
            if (StockSync.requestPendingProducts(activity.requestPrefix)) {
                activity.requestHttp(activity.requestPrefix + "queryProductsByUids")
            } else {
                StockSync.finish()
                activity.openStoreStock()
            }
        }
    }

    /**
     * Shows products without a category. Its adapter is built with false as the last flag, where
     * the category paths use AppConfig.adapterFlag().
     */
    private fun reloadProductCursor() {
        clearProductCursor()
        productCursor = ProductDataSource.getInstance().queryUncategorizedCursor()
        productCursorAdapter = ProductCursorAdapter(
            this,
            productCursor,
            AppConfig.productLayoutMode,
            productOperationListener,
            false
        )
        if (findViewCached(IdRes.product_rv) != null) {
            (findViewCached(IdRes.product_rv) as RecyclerView).adapter = productCursorAdapter
        }
    }

    /**
     * Looks in the sale list for an item whose match keys contain the first key of pendingProduct,
     * which is the random key set in addProductFromSearch. This confirms that the scanned product
     * reached the sale. When it did, a toast shows the product name, or the truncated quantity
     * when nameOnly is false (2.5 shows "2个").
     */
    private fun matchAiProduct(activity: BaseMainActivity) {
        // A missing product, product data or name returns before pendingProduct is cleared, so it
        // stays pending.
        val product = activity.pendingProduct ?: return
        val aiData = product.sdkProduct ?: return
        val keyword = aiData.name ?: return
        val filteredProducts = AmountConfig.sellingMrg.sellingData.salingPlus
        val matchedProducts = mutableListOf<Product>()
        for (item in filteredProducts) {
            var match = false
            if (item.aiMatchKeys != null) {
                if (item.aiMatchKeys.data.contains(activity.pendingProduct?.aiMatchKeys?.data?.get(0))) {
                    match = true
                }
            }
            if (match) {
                matchedProducts.add(item)
            }
        }
        var text = keyword
        if (matchedProducts.isNotEmpty()) {
            if (!activity.nameOnly) {
                text = activity.pendingProduct?.qty?.toInt().toString() + "个"
            }
            ToastUtil.show(activity, text, true)
        }
        activity.pendingProduct = null
    }

    /**
     * If permission 1818881192022051101 has already passed, the category page opens directly.
     * Otherwise an auth dialog with the same code opens it on success; cancelling does nothing.
     */
    private fun authThenOpenCategory() {
        if (AmountConfig.isAuthPassed(1818881192022051101L)) {
            DialogNavigator.openCategoryPage(this)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1818881192022051101L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCategoryPage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * If the clicked child has its own children that survive filterChildOptions, the panel is
     * redrawn for that child. The -998 check uses the option whose list was shown: one level under
     * -998, clicks load combo groups for the child's uid, and deeper levels show products.
     */
    private fun onSubCategoryClick(
        categoryOptions: List<SdkCategoryOption>,
        activity: BaseMainActivity,
        parent: SdkCategoryOption,
        view: AdapterView<*>?,
        parentView: View?,
        position: Int,
        id: Long
    ) {
        val child = categoryOptions[position]
        val childList = AmountConfig.categoryChildren[child.categoryUid]
        if (CollectionUtil.isNotEmpty(childList)) {
            val filteredList = activity.filterChildOptions(childList)
            if (!filteredList.isNullOrEmpty()) {
                activity.showSubCategories(child, filteredList)
            }
        }
        if (parent.sdkCategory.uid.toLong() == -998L) {
            activity.loadComboGroupsFor(child.sdkCategory.uid.toLong())
        } else {
            activity.showCategoryProducts(child)
        }
    }

    /**
     * Both the direct path and the dialog path show loading and register the partner token url as
     * a request tag.
     */
    private fun authThenOpenPartner() {
        if (AmountConfig.isAuthPassed(1635845133418500281L)) {
            showLoading()
            val url = requestPrefix + "partner-oauth-token"
            AuthTokenRequest.send(url)
            requestHttp(url)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1635845133418500281L)
            authDialog.display(baseActivity)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    this@BaseMainActivity.showLoading()
                    val url = this@BaseMainActivity.requestPrefix + "partner-oauth-token"
                    AuthTokenRequest.send(url)
                    this@BaseMainActivity.requestHttp(url)
                }

                override fun onCancel() {}
            })
        }
    }

    /**
     * Stops the single stream and releases the pool; afterwards the pool cannot play.
     */
    private fun releaseSoundPool() {
        soundPool?.let {
            it.stop(soundId)
            it.release()
        }
    }

    /**
     * Decides how a product enters the sale. Only a weighted product with weighing enabled can go
     * to sellWeighedProduct: when it has packages and package sale is on, or when weigh mode is 7
     * and not all three prompt conditions hold. Every other case goes to the selection handler.
     */
    fun dispatchProductByWeighing(product: Product) {
        if (Marker.isWeighingEnabled() && product.sdkProduct.isWeighting) {
            if (ProductUtil.isPackageSaleEnabled() && CollectionUtil.isNotEmpty(product.sdkProduct.packages)) {
                sellWeighedProduct(product)
            } else if (AppConfig.weighMode == 7) {
                if (AppConfig.weighSetting != 1
                    && AmountConfig.sellingMrg.sellingData.weighInfo != null
                    && AppConfig.weighPrompt
                ) {
                    productSelectedHandler.select(product)
                } else {
                    sellWeighedProduct(product)
                }
            } else {
                productSelectedHandler.select(product)
            }
        } else {
            productSelectedHandler.select(product)
        }
    }

    /**
     * No network shows the network warning. Unuploaded tickets show a single-button warning whose
     * callbacks do nothing, so the shift page stays closed. Otherwise the shift page opens with
     * true.
     */
    open fun exitWithUploadCheck() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else if (TicketTable.countUnuploaded() > 0L) {
            val dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning)
            dialog.setSingleButton(true)
            dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
                override fun onDismissed() {}

                override fun onCancelled() {}

                override fun onConfirmed(data: Intent?) {}
            })
            dialog.display(this)
        } else {
            DialogNavigator.openShiftPage(this, true)
        }
    }

    /**
     * Marks the grid position, then shows that option's products; the first selection goes through
     * selectCategoryAfterClick.
     */
    protected fun selectCategoryPosition(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        if (firstClick) {
            runOnUiThread { selectCategoryAfterClick(position) }
            setFirstClick(false)
        } else {
            val selected = categoryOptions[position]
            showCategoryProducts(selected)
        }
    }

    /**
     * Returns true only when it has just shown the ex-product confirmation dialog. Modes 13, and 2
     * with shouldSkipDiscount, return false without recalculating. skipDiscountOnce is consumed by
     * one call.
     */
    protected fun filterDiscountRequired(recaculateDiscount: Boolean): Boolean {
        if (AmountConfig.sellingMrg.mode == 2 && ProductUtil.shouldSkipDiscount()) {
            return false
        }
        if (AmountConfig.sellingMrg.mode == 13) {
            return false
        }
        if (AmountConfig.sellingMrg.skipDiscountOnce) {
            AmountConfig.sellingMrg.skipDiscountOnce = false
            return false
        }
        // exProductState is held on the sale, not on each item. Once any dialog answer sets it to
        // -1 or 1, the recursive call finds no undecided item and recalculates. Example: state 0
        // with an ex product, the user confirms, state becomes 1, the call with true recalculates
        // the discount.
        val ticketItems = AmountConfig.sellingMrg.sellingData.salingPlus
        val product = ticketItems.firstOrNull {
            AmountConfig.sellingMrg.isExProduct(it.sdkProduct) &&
                    AmountConfig.sellingMrg.sellingData.exProductState == 0
        }
        if (product != null) {
            if (DialogUtil.canShowDialog()) {
                val dialog = WarningDialogFragment.newInstanceWithTitle(R.string.warning, R.string.confirm_use_ex_product)
                dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
                    override fun onDismissed() {
                        AmountConfig.sellingMrg.sellingData.exProductState = -1
                        this@BaseMainActivity.filterDiscountRequired(true)
                    }

                    override fun onCancelled() {
                        AmountConfig.sellingMrg.sellingData.exProductState = -1
                        this@BaseMainActivity.filterDiscountRequired(true)
                    }

                    override fun onConfirmed(data: Intent?) {
                        AmountConfig.sellingMrg.sellingData.exProductState = 1
                        AmountConfig.sellingMrg.sellingData.exProductChecked = false
                        this@BaseMainActivity.filterDiscountRequired(true)
                    }
                })
                dialog.display(this)
                return true
            }
            // The dialog cannot be shown now: nothing is recalculated and the state stays 0, so a
            // later call asks again.
            return false
        }
        if (recaculateDiscount) {
            AmountConfig.sellingMrg.recalculateDiscount()
        }
        return false
    }

    /**
     * With storeType 3 or 4, code 222220 is always asked for. Otherwise a login cashier whose
     * authBackend is 1 opens cashier management directly, and any other cashier is asked for the
     * same code.
     */
    fun openCashierAuth() {
        if (AppConfig.storeType == 3 || AppConfig.storeType == 4) {
            val authDialog = AuthDialogFragment.newInstance(222220L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCashierManage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        } else if (AmountConfig.cashierData.loginCashier != null
            && AmountConfig.cashierData.loginCashier.authBackend == 1
        ) {
            DialogNavigator.openCashierManage(this)
        } else {
            val authDialog = AuthDialogFragment.newInstance(222220L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCashierManage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * 点击一级分类选择其下二级分类。
     *
     * @param uid                分类UID
     * @param position           当前选中的一级分类下标
     */
    open fun loadCategoryChildren(uid: Long, position: Int) {
        // Nothing happens when the category has no children, so the panel stays hidden as the
        // click path left it. position must index categoryOptions.
        val childrenList = AmountConfig.categoryChildren[uid]
        if (CollectionUtil.isNotEmpty(childrenList)) {
            showSubCategories(categoryOptions[position], childrenList!!)
        }
    }

    fun openFlowSync() {
        val intent = Intent(this, FlowSyncListActivity::class.java)
        startActivity(intent)
    }

    /**
     * Clears the sale, display and customer under the given tag.
     */
    open fun logoutFromTag(fromTag: String) {
        resetSale(true, true, fromTag)
    }

    /**
     * The unloader flag is true only when the login cashier has the quit permission and quitSwitch
     * is on; loginCashier must be non-null. loggedIn is cleared after finish().
     */
    fun quitApp() {
        val unloader = AmountConfig.cashierData.loginCashier.hasAuth(1382324675028873891L) && AppConfig.quitSwitch
        QuitHelper.beforeQuit(unloader)
        Lifecycle.instance.onQuit(baseActivity)
        finish()
        AmountConfig.loggedIn = false
    }

    /**
     * Passes true for both the customer and display flags to clearSale, with isClearPeople as the
     * last argument.
     */
    open fun resetSaleKeepCustomer(fromTag: String, isClearPeople: Boolean) {
        AmountConfig.sellingMrg.clearSale(true, true, fromTag, isClearPeople)
        this.onClearSaleChanged(true)
    }

    protected fun initHandlers() {
        productSelectedHandler = ProductSelectedHandler(this)
        productDetailHandler = ProductDetailHandler(this)
        comboSelectedHandler = ComboSelectedHandler(this)
    }

    /**
     * Builds the callbacks handed to every product, combo and list adapter. All of them route into
     * the selection handlers, the combo handler or sellWeighedProduct.
     */
    protected fun initListeners() {
        productOperationListener = object : ProductOperationCallback {
            override fun onAddProductClick() {
                val intent = Intent(this@BaseMainActivity.baseActivity, ProductAddActivity::class.java)
                // The extra is currentCategoryOption as it stands and may be null.
                intent.putExtra("category_option", this@BaseMainActivity.currentCategoryOption)
                this@BaseMainActivity.startActivity(intent)
            }

            override fun onProductClick(uid: Long) {
                // In mode 3 the product is posted on the bus as a type 1 selection, with its
                // quantity set to its stock and position -1, instead of going into the sale.
                if (AmountConfig.sellingMrg.mode == 3) {
                    val product = Marker.findProduct(uid)
                    if (product == null) {
                        this@BaseMainActivity.showToast(R.string.product_not_exist)
                        return
                    }
                    val event = ProductSelectedEvent()
                    event.setType(1)
                    product.setQty(product.sdkProduct.stock)
                    event.setProduct(product)
                    event.setPosition(-1)
                    BusProvider.getInstance().post(event)
                } else {
                    val product = Marker.findProduct(uid)
                    if (product == null) {
                        this@BaseMainActivity.showToastMessage(this@BaseMainActivity.getString(R.string.product_not_exist))
                        return
                    }
                    // Products flagged hasMore go through the selection handler by uid; the rest
                    // take the weighed-product checks directly.
                    if (product.isHasMore) {
                        this@BaseMainActivity.productSelectedHandler.selectByUid(uid)
                    } else {
                        this@BaseMainActivity.sellWeighedProduct(product)
                    }
                }
            }

            override fun onProductLongClick(uid: Long) {}

            override fun onProductSell(uid: Long) {
                this@BaseMainActivity.sellProductByUid(uid)
            }
        }
        comboItemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("comboItemClickListener position = $position")
                Logger.info("RamStatic.sellingMrg = " + AmountConfig.sellingMrg)
                Logger.info("RamStatic.sellingMrg.showComboGroups = " + AmountConfig.sellingMrg.showComboGroups)
                // An empty group list still returns true. A locked combo returns false, leaving
                // the click unconsumed.
                if (AmountConfig.sellingMrg.showComboGroups.size > 0) {
                    if (AmountConfig.sellingMrg.isComboLocked()) {
                        return false
                    }
                    val group: SdkPromotionComboGroup = AmountConfig.sellingMrg.showComboGroups[position]
                    val combos = PromotionComboTable.getInstance().searchData(
                        "promotionComboGroupUid=?",
                        arrayOf(group.uid.toString())
                    )
                    Logger.info("combos.size = " + combos.size)
                    if (combos.isEmpty()) {
                        this@BaseMainActivity.showToast(R.string.combo_product_not_exist)
                    } else {
                        // Combo rows without product data are skipped when collecting uids.
                        val productUids: MutableList<Long> = ArrayList(combos.size)
                        for (combo in combos) {
                            if (combo.sdkProduct != null) {
                                productUids.add(combo.sdkProduct.uid)
                            }
                        }
                        val productList = ProductDataSource.getInstance().queryPassProducts(productUids)
                        var hasUnsupported = false
                        if (CollectionUtil.isNotEmpty(productList)) {
                            for (product in productList) {
                                // Any product that is disabled, or whose showInRshop is missing or
                                // not 1, stops the scan and blocks the whole combo.
                                if (product.enable != 1
                                    || product.showInRshop == null
                                    || product.showInRshop.toInt() != 1
                                ) {
                                    hasUnsupported = true
                                    break
                                }
                            }
                        }
                        if (hasUnsupported) {
                            this@BaseMainActivity.showToast(R.string.combo_contains_not_allowed_pass_product)
                        } else {
                            // The combos are stored on the sale before the combo handler opens
                            // with position -1.
                            AmountConfig.sellingMrg.sellingData.comboOptions = combos
                            this@BaseMainActivity.comboSelectedHandler.select(group.comboName, combos, group.comboPrice, group.comboPriceMax, -1, group.defaultImagePath)
                        }
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        productItemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                // position indexes the handler's own product list.
                this@BaseMainActivity.productSelectedHandler.selectAt(position)
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        productGroupClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                if (AmountConfig.sellingMrg.mode == 3) {
                    // position indexes AmountConfig.productList, which refreshProductAdapter
                    // fills. Mode 3 deep-copies the product so setting its quantity to stock does
                    // not change the shown list.
                    val product = AmountConfig.productList[position].deepCopy()
                    val event = ProductSelectedEvent()
                    event.setType(1)
                    product.setQty(product.sdkProduct.stock)
                    event.setProduct(product)
                    event.setPosition(-1)
                    BusProvider.getInstance().post(event)
                } else {
                    val product = AmountConfig.productList[position]
                    if (product.isHasMore) {
                        this@BaseMainActivity.productSelectedHandler.selectAt(position)
                    } else {
                        this@BaseMainActivity.sellWeighedProduct(product)
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
    }

    /**
     * Scanning is accepted only in a foreground ChineseFoodTakeOrderActivity with no fragment on
     * top whose search bar is not visible. Every other activity returns false, so dispatchKeyEvent
     * never buffers there.
     */
    fun isBarcodeScanEnabled(): Boolean {
        if (this.isForeground() && this is ChineseFoodTakeOrderActivity && this.currentFragment == null) {
            val search: ChineseFoodTakeOrderBar? = findViewCached(IdRes.bar_cl) as ChineseFoodTakeOrderBar?
            val searchLayout: LinearLayout? = if (search != null) {
                search.findCachedView(IdRes.search_ll) as LinearLayout?
            } else {
                null
            }
            return if (searchLayout != null && searchLayout.visibility == View.VISIBLE) {
                Logger.info("rtp----->搜索状态也不处理扫码枪")
                false
            } else {
                true
            }
        } else {
            return false
        }
    }

    fun addProductFromSearch(product: Product, voiceProductName: Boolean) {
        val matchKeys = PropertyMergeData<String>()
        // A 32-character random string plus the current time becomes the product's match key, so
        // matchAiProduct can find this exact addition in the sale list later.
        matchKeys.addInfo(AmountUtils.randomString(32) + System.currentTimeMillis().toString())
        product.setAiMatchKeys(matchKeys)
        pendingProduct = product
        nameOnly = voiceProductName
        dispatchProductByWeighing(product)
    }

    /**
     * Requires currentCategoryOption and its category to be non-null. Modes 2, 6 and 13 query at
     * most 200 rows; mode 1 goes through the overridable loadCursorByCategories. Mode 3 queries
     * stock cursors, with -1 bounds when queryAllStock is set and null bounds otherwise. Mode 10
     * uses the special query, and every other mode the plain category query.
     */
    protected fun loadCursorForCategory() {
        val uidList: MutableList<Long> = ArrayList()
        when (AmountConfig.sellingMrg.mode) {
            2, 6, 13 -> {
                uidList.add(currentCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDataSource.getInstance().queryLimitedCursor(uidList, 200)
            }
            1 -> {
                uidList.add(currentCategoryOption!!.sdkCategory.uid)
                productCursor = loadCursorByCategories(uidList)
            }
            3 -> {
                uidList.add(currentCategoryOption!!.sdkCategory.uid)
                productCursor = if (AmountConfig.sellingMrg.queryAllStock) {
                    ProductDataSource.getInstance().queryStockCursor(-1L, -1L, false, uidList)
                } else {
                    ProductDataSource.getInstance().queryStockCursor(null, null, false, uidList)
                }
            }
            10 -> {
                uidList.add(currentCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDataSource.getInstance().querySpecialCursor(uidList)
            }
            else -> {
                uidList.add(currentCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDataSource.getInstance().queryCategoryCursor(uidList)
            }
        }
        // Positions the new cursor on its first row before an adapter reads it; a null cursor is
        // skipped.
        productCursor?.moveToFirst()
    }

    /**
     * Reloads category data in the selling manager first, so refreshCategories copies the new
     * list.
     */
    fun refreshSellingData() {
        AmountConfig.sellingMrg.reloadCategoryData()
        refreshCategories()
    }

    /**
     * Starts at 1 and walks every event; later events overwrite earlier results. Device 5 type 3
     * returns 3 at once, and device 5 type 5 gives 5. Device 0 maps type 4 to 5 and any other type
     * to itself. Example: device 0 type 2 then device 5 type 5 gives 5.
     */
    protected fun getDeviceStatus(): Int {
        var status = 1
        for (event in AmountConfig.deviceEvents) {
            if (event != null) {
                if (event.device == 5) {
                    if (event.type == 3) {
                        status = 3
                        break
                    }
                    if (event.type == 5) {
                        status = 5
                    }
                }
                if (event.device == 0) {
                    if (event.type == 4) {
                        status = 5
                    } else {
                        status = event.type
                    }
                }
            }
        }
        return status
    }

    /**
     * Shown products are queried into productsToShow; refreshProductAdapter then copies them into
     * AmountConfig.productList and sets the list adapter.
     */
    protected fun openCategoryStocks(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        AmountConfig.sellingMrg.productsToShow = ProductDataSource.getInstance().queryShowProducts()
        if (firstClick) {
            (findViewCached(IdRes.ctg_gv) as GridView).post { refreshProductList(this) }
            setFirstClick(false)
        } else {
            refreshProductList(this)
        }
    }

    /**
     * Plays only the loaded order sample, and only when SystemUtil reports mainland or Hong Kong.
     * Example: a play at 0 ms, a request at 2000 ms is skipped, and one at 3001 ms plays; exactly
     * 3000 ms is also skipped.
     */
    protected fun playSoundIfNeeded(id: Int) {
        val now = System.currentTimeMillis()
        if (soundPool == null) return
        if (id == soundId) {
            if (!SystemUtil.isMainland() && !SystemUtil.isHongKong()) {
                return
            }
            // Throttle repeated new-order sounds
            if (lastSoundPlayTime == 0L || now - lastSoundPlayTime > soundIntervalMs) {
                soundPool!!.play(id, 1.0f, 1.0f, 0, 0, 1.0f)
                lastSoundPlayTime = now
            }
        }
    }

    /**
     * Open so subclasses can change the mode 1 query; the default uses the same 200-row limit as
     * modes 2, 6 and 13.
     */
    protected open fun loadCursorByCategories(categoryUids: List<Long>): Cursor? {
        return ProductDataSource.getInstance().queryLimitedCursor(categoryUids, 200)
    }

    /**
     * One stream at most. In Hong Kong a second sample is loaded and its id replaces soundId, so
     * only that sample plays.
     */
    protected fun initSoundPool() {
        soundPool = SoundPool.Builder().setMaxStreams(1).build()
        soundId = soundPool!!.load(this, R.raw.new_order, 0)
        if (SystemUtil.isHongKong()) {
            soundId = soundPool!!.load(this, R.raw.new_order_xianggang, 0)
        }
    }

    /**
     * Detaches the adapter before closing the cursor, so the list never binds rows from a closed
     * cursor.
     */
    protected fun clearProductCursor() {
        findViewCached(IdRes.product_rv).let {
            (it as RecyclerView).adapter = null
        }
        releaseCursor()
    }

    /**
     * Same decision table as dispatchProductByWeighing, selecting by uid. An unknown uid shows a
     * toast and stops.
     */
    fun sellProductByUid(uid: Long) {
        val product = Marker.findProduct(uid)
        if (product == null) {
            this.showToastMessage(this.getString(R.string.product_not_exist))
            return
        }
        if (Marker.isWeighingEnabled() && product.sdkProduct.isWeighting) {
            if (ProductUtil.isPackageSaleEnabled() && CollectionUtil.isNotEmpty(product.sdkProduct.packages)) {
                sellWeighedProduct(product)
            } else if (AppConfig.weighMode == 7) {
                if (AppConfig.weighSetting != 1
                    && AmountConfig.sellingMrg.sellingData.weighInfo != null
                    && AppConfig.weighPrompt
                ) {
                    productSelectedHandler.selectByUid(uid)
                } else {
                    sellWeighedProduct(product)
                }
            } else {
                productSelectedHandler.selectByUid(uid)
            }
        } else {
            productSelectedHandler.selectByUid(uid)
        }
    }

    /**
     * Copies the current option list and prepends the "all" option when configured, so grid
     * positions shift by one in that case. The grid and product grid are then rebuilt; a non-zero
     * pendingCategoryPosition is passed to onInitMode once and reset.
     */
    fun refreshCategories() {
        categoryOptions.clear()
        categoryOptions = ArrayList(AmountConfig.categoryOptionList)
        if (CategoryConfig.showAllCategory()) {
            categoryOptions.add(0, AmountConfig.sellingMrg.createAllOption())
        }
        initCategoryGrid()
        setupProductGrid()
        if (pendingCategoryPosition != 0) {
            onInitMode(pendingCategoryPosition)
            pendingCategoryPosition = 0
        }
    }

    /**
     * Reuses a visible MainSellFragment by switching it to menu mode 12; otherwise shows a new one
     * created with 12.
     */
    open fun showDefaultSellFragment() {
        if (currentFragment.javaClass == MainSellFragment::class.java) {
            (currentFragment as MainSellFragment).setMenuMode(12)
        } else {
            showFragment(MainSellFragment.newInstance(12))
        }
    }

    /**
     * A true flag applies the dark background, icon and gray02 attribute colour; false restores
     * the default assets with white text.
     */
    protected fun setCashierLightMode(lightMode: Boolean) {
        if (lightMode) {
            findViewCached(IdRes.cashier_ll).let {
                (it as LinearLayout).setBackgroundResource(R.drawable.main_bar_cashier_bg_dark)
            }
            findViewCached(IdRes.cashier_tv).let {
                (it as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cashier_icon_dark, 0, 0, 0)
            }
            findViewCached(IdRes.cashier_tv).let {
                (it as TextView).setTextColor(ResUtil.getAttrColor(this, R.attr.gray02))
            }
        } else {
            findViewCached(IdRes.cashier_ll).let {
                (it as LinearLayout).setBackgroundResource(R.drawable.main_bar_cashier_bg)
            }
            findViewCached(IdRes.cashier_tv).let {
                (it as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cashier_icon, 0, 0, 0)
            }
            findViewCached(IdRes.cashier_tv).let {
                (it as TextView).setTextColor(ResUtil.getColor(R.color.white))
            }
        }
    }

    /**
     * Opens the fragment through startFragment with false.
     */
    fun openPopCaseProduct() {
        val categoryFragment = PopCaseProductFragment()
        startFragment(categoryFragment, false)
    }

    /**
     * Only key-down events are buffered, and only while scanning is enabled; key-up events go
     * straight to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isBarcodeScanEnabled() && event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            Logger.info("rtp---->dispatchKeyEvent = $keyCode")
            // The delete key removes the last buffered character. If the buffer is empty, it is a
            // no-op.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (keyWordBuffer.length > 0) {
                    keyWordBuffer.deleteCharAt(keyWordBuffer.length - 1)
                }
            } else {
                val keyChar = KeyEventUtil.toChar(event)
                if (keyChar != 0.toChar()) {
                    keyWordBuffer.append(keyChar.toString())
                }
            }
            // Any key other than these enter keys is still passed on to super after it is buffered.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                return super.dispatchKeyEvent(event)
            }
            // Example: keys 6, 9, 0 then ENTER leave "690" in the buffer; it is searched, the
            // buffer is emptied and the enter key is consumed.
            val barcode = keyWordBuffer.toString()
            if (AttributeUtil.isNotEmpty(barcode)) {
                searchByKeyword(barcode)
            }
            keyWordBuffer.setLength(0)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Three gates: the allowAddCustomer setting, then permission 1369619075620716938 through a
     * dialog if needed. Both open paths start the add activity with request code 12348.
     */
    fun openCustomerAdd() {
        if (!AppConfig.allowAddCustomer) {
            this.showToastMessage(this.getString(R.string.has_no_auth))
        } else if (!AmountConfig.isAuthPassed(1369619075620716938L)) {
            val authDialog = AuthDialogFragment.newInstance(1369619075620716938L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    val intent = Intent(this@BaseMainActivity, CustomerAddActivity::class.java)
                    this@BaseMainActivity.startActivityForResult(intent, 12348)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        } else {
            val intent = Intent(this, CustomerAddActivity::class.java)
            this.startActivityForResult(intent, 12348)
        }
    }

    /**
     * Builds a new category adapter over the current categoryOptions on each call. Grid clicks go
     * to onCategoryItemClick.
     */
    open fun initCategoryGrid() {
        findViewCached(IdRes.ctg_gv).let {
            (it as GridView).numColumns = SellFragment.categoryColumns
        }
        // 初始化分类网格适配器
        categoryAdapter = CategoryAdapter(this, categoryOptions)
        findViewCached(IdRes.ctg_gv).let {
            (it as GridView).adapter = categoryAdapter
        }
        findViewCached(IdRes.ctg_gv).let {
            (it as GridView).setDrawSelectorOnTop(true)
        }
        // 设置分类点击事件
        findViewCached(IdRes.ctg_gv).let {
            (it as GridView).setOnItemClickListener { parent, view, position, id ->
                onCategoryItemClick(this, parent, view, position, id)
            }
        }
    }

    @h_2
    protected fun handleDeviceEvent(event: DeviceEvent): Boolean {
        // Device 0 with type 10 is the USB-added path. If a built-in printer exists, no dialog is
        // shown and false is returned. Otherwise the USB dialog opens only in the foreground while
        // active, and true is returned in either case.
        if (event.device == 0 && event.type == 10) {
            if (HardwareManager.getInstance() != null && HardwareManager.getInstance().getBuiltInPrinter() != null) {
                SdkLogger.getInstance().log("有内置打印机就不弹窗打印机选择了")
                return false
            } else {
                Logger.info("usbusb TYPE_ADD")
                if (isForeground() && isActive) {
                    Logger.info("usbusb TYPE_ADD")
                    val extras = event.data
                    if (extras != null) {
                        val usbDevice = extras.getParcelableExtra<UsbDevice>("myUsbDevice")
                        if (usbDevice != null) {
                            UsbDeviceDialog.show(this, usbDevice, usbDeviceAddedAction)
                        }
                    }
                }
                return true
            }
        } else {
            // Every other event is upserted into AmountConfig.deviceEvents, using indexOf
            // equality. A stored event is replaced only when the type changed. getDeviceStatus
            // reads this list.
            val deviceEvents = AmountConfig.deviceEvents
            val eventIndex = deviceEvents.indexOf(event)
            if (eventIndex > -1) {
                val oldEvent = deviceEvents[eventIndex]
                if (event.type != oldEvent.type) {
                    deviceEvents[eventIndex] = event
                }
            } else {
                deviceEvents.add(event)
            }
            return false
        }
    }

    /**
     * Opens the printer setting page, asking for permission 1401955886445701772 first when it has
     * not passed.
     */
    open fun openPrinterSetting() {
        if (!AmountConfig.isAuthPassed(1401955886445701772L)) {
            val authDialog = AuthDialogFragment.newInstance(1401955886445701772L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openPrinterSettingPage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        } else {
            DialogNavigator.openPrinterSettingPage(this)
        }
    }

    /**
     * No network shows the warning. On the dialog path the setup page receives the cashier who
     * authorised, not the login cashier.
     */
    open fun openAuthedSetup() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else if (AmountConfig.isAuthPassed(1393235742745002816L)) {
            DialogNavigator.openSetupPage(this, AmountConfig.cashierData.loginCashier)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1393235742745002816L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openSetupPage(this@BaseMainActivity, cashier)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * Both paths push a store selector whose choice goes through applySyncUser.
     */
    open fun openFlowOutStore() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else {
            if (AmountConfig.cashierData.loginCashier.hasAuth(1369620170904171735L)) {
                val flowOutStoreSelector = PopupFlowOutStoreSelector.newInstance()
                flowOutStoreSelector.setOnStoreSelectedListener { user -> applySyncUser(this, user) }
                pushFragment(flowOutStoreSelector)
            } else {
                val authDialog = AuthDialogFragment.newInstance(1369620170904171735L)
                authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        val flowOutStoreSelector = PopupFlowOutStoreSelector.newInstance()
                        flowOutStoreSelector.setOnStoreSelectedListener { user -> applySyncUser(this@BaseMainActivity, user) }
                        this@BaseMainActivity.pushFragment(flowOutStoreSelector)
                    }

                    override fun onCancel() {}
                })
                authDialog.display(this)
            }
        }
    }

    /**
     * Checks the login cashier's own permission with hasAuth rather than isAuthPassed.
     */
    open fun openCashierLogin() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else if (AmountConfig.cashierData.loginCashier.hasAuth(1393235742745002815L)) {
            DialogNavigator.openCashierLoginPage(this)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1393235742745002815L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCashierLoginPage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * Outside storeType 3 and 4, the page opens for the login cashier. Those two types ask for
     * code -1 and open the page for whoever authorised.
     */
    fun openCashierCenter() {
        if (AppConfig.storeType != 3 && AppConfig.storeType != 4) {
            DialogNavigator.openCashierPage(this, AmountConfig.cashierData.loginCashier)
        } else {
            val authDialog = AuthDialogFragment.newInstance(-1L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCashierPage(this@BaseMainActivity, cashier)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * Store type 4 asks for code -1 and opens history for the authorising cashier. Others start
     * the history activity with request code 6012.
     */
    fun openHistoryOrders() {
        if (AppConfig.storeType == 4) {
            val authDialog = AuthDialogFragment.newInstance(-1L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openHistoryPage(this@BaseMainActivity.baseActivity, cashier)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        } else {
            val intent = Intent(this, HistoryOrderActivityNew::class.java)
            this.startActivityForResult(intent, 6012)
        }
    }

    /**
     * Requires a registered label printer matched by type and 0; otherwise asks for one to be set.
     */
    open fun openLabelPrinter() {
        if (PrinterHelper.manager.hasPrinter(LabelPrinterDevice::class.java, 0L)) {
            DialogNavigator.openLabelPrintPage(this)
        } else {
            this.showToast(R.string.set_label_printer_first)
        }
    }

    /**
     * Ignores options without a category. With the label flag on, the query is by the category's
     * parentUid instead of by the option.
     */
    protected fun setCategoryOption(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            clearProductCursor()
            productCursor = if (LabelFlag.instance.isEnabled()) {
                ProductDataSource.getInstance().queryByParentUid(categoryOption.sdkCategory.parentUid)
            } else {
                ProductDataSource.getInstance().queryByCategoryOption(categoryOption)
            }
            productCursorAdapter = ProductCursorAdapter(
                this,
                productCursor,
                AppConfig.productLayoutMode,
                productOperationListener,
                AppConfig.adapterFlag()
            )
            if (findViewCached(IdRes.product_rv) != null) {
                (findViewCached(IdRes.product_rv) as RecyclerView).adapter = productCursorAdapter
            }
        }
    }

    /**
     * Only the network is checked before opening the print page with 0.
     */
    fun exitDuringPrint() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else {
            DialogNavigator.openPrintPage(this, 0L)
        }
    }

    /**
     * Opens the printer authorisation page, asking for permission 1382324675028800625 first if the
     * login cashier lacks it.
     */
    open fun openPrinterAuth() {
        if (AmountConfig.cashierData.loginCashier.hasAuth(1382324675028800625L)) {
            DialogNavigator.openPrinterAuthPage(this)
        } else {
            val authDialog = AuthDialogFragment.newInstance(1382324675028800625L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openPrinterAuthPage(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    /**
     * Keeps repeated spacer clicks from stacking a second add-category popup.
     */
    fun addAddCategoryFragment() {
        if (currentFragment !is PopupAddCategoryFragment) {
            val fragment = PopupAddCategoryFragment.newInstance()
            pushFragment(fragment)
        }
    }

    /**
     * Same gates as exitWithUploadCheck, opening the shift page with false.
     */
    open fun openCloseShift() {
        if (!SettingsHelper.isNetworkAvailable()) {
            showNetworkWarning()
        } else if (TicketTable.countUnuploaded() > 0L) {
            val dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning)
            dialog.setSingleButton(true)
            dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
                override fun onDismissed() {}

                override fun onCancelled() {}

                override fun onConfirmed(data: Intent?) {}
            })
            dialog.display(this)
        } else {
            DialogNavigator.openShiftPage(this, false)
        }
    }

    /**
     * Opens the cash drawer page, asking for permission 1356752315528154852 first if the login
     * cashier lacks it.
     */
    fun openCashDrawer() {
        if (AmountConfig.cashierData.loginCashier.hasAuth(1356752315528154852L)) {
            DialogNavigator.openCashDrawerPage()
        } else {
            val authDialog = AuthDialogFragment.newInstance(1356752315528154852L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    DialogNavigator.openCashDrawerPage()
                }

                override fun onCancel() {}
            })
            authDialog.display(this)
        }
    }

    open fun refreshStockIfStale() {
        // Refetch stocks when the last fetch is older than five minutes
        val elapsed = System.currentTimeMillis() - StockSync.lastStockTime
        // While lastStockTime is still 0 the elapsed time is huge, so the first request always
        // fetches. A stale fetch resets the sync, empties the store and pages from id 0; the stock
        // page opens when paging ends.
        if (elapsed > 300_000L) {
            showLoading()
            StockSync.reset()
            StockStore.getInstance().clear()
            lastStockId = 0
            requestStockUpdate()
        } else {
            val stockFragment = SearchStoreStockFragment.newInstance()
            pushFragment(stockFragment)
        }
    }

    private fun hideSubCategories() {
        (findViewCached(IdRes.sub_ctg_ll) as LinearLayout).visibility = View.GONE
    }

    /**
     * Posting lets dispatchKeyEvent return before the lookup and sale update run.
     */
    private fun searchByKeyword(keyword: String) {
        mainHandler.post { handleBarcodeScan(this, keyword) }
    }

    open fun onOtherMenu() {}

    /**
     * Open hook for narrowing sub-categories; the default returns the list unchanged. A null or
     * empty result shows no panel.
     */
    open fun filterChildOptions(categoryOptions: List<SdkCategoryOption>?): List<SdkCategoryOption>? {
        return categoryOptions
    }

    fun getLoginCashier(): SdkCashier? { return loginCashier }

    protected fun getCurrentCategoryOption(): SdkCategoryOption? { return currentCategoryOption }

    protected fun isFirstClick(): Boolean { return firstClick }

    protected fun isComboMode(): Boolean { return comboMode }

    protected fun getSoundId(): Int { return soundId }

    fun setLoginCashier(cashier: SdkCashier?) { loginCashier = cashier }

    protected fun setCurrentCategoryOption(option: SdkCategoryOption?) { currentCategoryOption = option }

    protected fun setPendingRefresh(pending: Boolean) { pendingRefresh = pending }

    protected fun setFirstClick(first: Boolean) { firstClick = first }

    protected fun setComboMode(combo: Boolean) { comboMode = combo }

    open fun onClearSaleChanged(isClear: Boolean) {}

    /**
     * Only non-null lookups are cached, so a missing view is searched for again on every call.
     */
    open fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        return cached ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    open fun onInitMode(initMode: Int) {}

    /**
     * Replaces the manager's showComboGroups; comboItemClickListener indexes into this list.
     */
    open fun loadComboGroups(comboCategoryUid: Long) {
        val comboList = AmountConfig.sellingMrg.getComboGroups(true, comboCategoryUid, null)
        AmountConfig.sellingMrg.showComboGroups = comboList
    }

    /**
     * productCursor is set to null only when an open cursor was closed here.
     */
    private fun releaseCursor() {
        val cursor = productCursor
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
            productCursor = null
        }
    }

    /**
     * Uses the display name, falling back to the category name when it is empty. Each call
     * replaces the list adapter and the click listener, and the listener captures this parent and
     * these children.
     */
    fun showSubCategories(parentCategoryOption: SdkCategoryOption, childCategoryOptions: List<SdkCategoryOption>) {
        val detailName = parentCategoryOption.geteShopDisplayName()
        val name = if (AttributeUtil.isEmpty(detailName) && parentCategoryOption.sdkCategory != null) {
            parentCategoryOption.sdkCategory.name
        } else {
            detailName
        }
        (findViewCached(IdRes.sub_ctg_ll) as LinearLayout).visibility = View.VISIBLE
        findViewCached(IdRes.sub_ctg_tv).let {
            (it as AppCompatTextView).text = name
        }
        findViewCached(IdRes.sub_ctg_ls).let {
            (it as ListView).adapter = SubCategoryAdapter(this, childCategoryOptions)
        }
        findViewCached(IdRes.sub_ctg_ls).let { listView ->
            (listView as ListView).setOnItemClickListener { parentView, view, position, id ->
                onSubCategoryClick(childCategoryOptions, this, parentCategoryOption, parentView, view, position, id)
            }
        }
    }

    /**
     * Maps menu codes to actions; unlisted codes do nothing.
     */
    open fun dispatchMenu(menu: Int) {
        when (menu) {
            41 -> DialogNavigator.openMessageCenter(this.baseActivity)
            105 -> openSettingPlan()
            107 -> openGroupPurchaseOrder()
            0 -> openCashierCenter()
            1 -> openCashDrawer()
            2 -> openPrinterAuth()
            3 -> openCustomerAdd()
            4 -> openHistoryOrders()
            5 -> DialogNavigator.openProductCheck(this, null)
            6 -> openCloseShift()
            7 -> exitWithUploadCheck()
            8 -> openCashierLogin()
            9 -> openFlowOutStore()
            10 -> exitDuringPrint()
            11 -> openPrinterSetting()
            12 -> openCashierAuth()
            13 -> openFlowSync()
            14 -> DialogNavigator.openStockTake(this)
            15 -> DialogNavigator.openPurchase(this)
            16 -> openAuthedSetup()
            17 -> DialogNavigator.openReturnGoods(this)
            18 -> DialogNavigator.openAllocation(this)
            19 -> DialogNavigator.openWholesale(this)
            20 -> DialogNavigator.openSupplier(this)
            21 -> DialogNavigator.openReport(this)
            22 -> DialogNavigator.openDelivery(this)
            23 -> DialogNavigator.openTakeout(this)
            24 -> DialogNavigator.openVoucher(this)
            25 -> DialogNavigator.openRecharge(this)
            26 -> openLabelPrinter()
            27 -> showDefaultSellFragment()
            28 -> openYidongWeb()
            29 -> openPopCaseProduct()
            30 -> openAcceptanceOauth()
            31 -> startScaleDevices()
            32 -> DialogNavigator.openScaleLabel(this)
            33 -> chooseCustomer()
            34 -> openBigCustomerOauth()
            35 -> authThenOpenCategory()
            36 -> DialogNavigator.openPointExchange(this.baseActivity)
            37 -> authThenOpenPartner()
            38 -> DialogNavigator.openOnlineOrder(this.baseActivity)
            44 -> DialogNavigator.openPreOrder(this.baseActivity)
            45 -> this.showCustomerDetail()
            46 -> this.onOtherMenu()
            39 -> DialogNavigator.openTables(this)
        }
    }

    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        // Events that arrive in the background are dropped, so pendingProduct waits for the next
        // type 19 event.
        if (!isForeground()) {
            return
        }
        if (event.type == 19) {
            mainHandler.post {
                matchAiProduct(this)
            }
        }
    }

    open fun showCustomerDetail() {
        if (AmountConfig.sellingMrg.sellingData.customer == null || AppConfig.storeType == 4) {
            CustomerHelper.searchCustomer(this)
        } else {
            CustomerHelper.showCustomerDetail(this, AmountConfig.sellingMrg.sellingData.customer)
        }
    }

    /**
     * The sound pool and the product cursor are released before super.onDestroy. soundPool is not
     * set to null afterwards.
     */
    override fun onDestroy() { releaseSoundPool(); releaseCursor(); super.onDestroy() }

    @h_2
    protected fun handleHttpResponse(data: ApiRespondData<Any>) {
        val tag = data.tag
        Logger.info("onHttpRespond data = $tag")
        // Only tags this activity registered are handled. The stock page is saved on a new thread,
        // while products by uid are saved on the calling thread before more pending products are
        // requested.
        if (requestTags.contains(tag)) {
            if (data.isSuccess) {
                if (tag == requestPrefix + "update-stock") {
                    Thread { handleStockResponse(data, this) }.start()
                } else if (tag.endsWith("queryProductsByUids")) {
                    val products = (data.result as Array<SdkProduct>)
                    ProductDataSource.getInstance().saveProducts(products, 0, false)
                    if (!StockSync.requestPendingProducts(requestPrefix)) {
                        StockSync.finish()
                        openStoreStock()
                    }
                }
            } else if (data.volleyError == null) {
                this.showToastMessage(data.allErrorMessage)
            } else if (this.isForeground()) {
                val dialog = NetWarningDialogFragment.newInstance()
                dialog.display(this)
            }
        }
    }

    /**
     * The combo adapter replaces whatever the product list was showing. Layout mode 2 again takes
     * the list's measured width.
     */
    protected fun loadComboGroupsFor(comboCategoryUid: Long) {
        loadComboGroups(comboCategoryUid)
        val adapter = ComboAdapter(this, AppConfig.productLayoutMode, AmountConfig.sellingMrg.showComboGroups, comboItemClickListener)
        if (AppConfig.productLayoutMode == 2) {
            adapter.setParentWidth((findViewCached(IdRes.product_rv) as RecyclerView).measuredWidth)
        }
        findViewCached(IdRes.product_rv).let {
            (it as RecyclerView?)?.adapter = adapter
        }
    }

    /**
     * Copies productsToShow into AmountConfig.productList, the list that productGroupClickListener
     * indexes, then sets a new list adapter.
     */
    protected fun refreshProductAdapter() {
        AmountConfig.productList.clear()
        AmountConfig.productList.addAll(AmountConfig.sellingMrg.productsToShow)
        productAdapter = ProductAdapter(
            this,
            AppConfig.productLayoutMode,
            AmountConfig.productList,
            productItemClickListener,
            productGroupClickListener,
            productActionListener,
            false
        )
        if (AppConfig.productLayoutMode == 2) {
            productAdapter!!.setParentWidth((findViewCached(IdRes.product_rv) as RecyclerView).measuredWidth)
        }
        findViewCached(IdRes.product_rv).let {
            if (it != null) {
                (it as RecyclerView).adapter = productAdapter
            }
        }
    }

}
