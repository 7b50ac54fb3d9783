/*
 * Shows one dine-in table and its pending order, and turns taps on the screen into host requests
 * through HostOrderManager. onCreate reads the SdkRestaurantTable from the "argu_table" extra.
 * loadData then runs refreshOrderDetail, which has OrderActions load the table status and pending
 * orders, groups orderItems into groupOrderItemMap for the expandable list, and fills in amounts,
 * remark, guide, cashier and elapsed time. Each edit carries this activity's tag, and
 * onPendingOrderNotifyEvent acts on replies whose actionTag equals it; notifications with other
 * tags that touch this table end in a close warning. Printing fills the shared
 * AmountConfig.sellingMrg.sellingData, prints, then empties it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cache.PendingOrderCache
import cashierstaff.CashierManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.TableStatusLock
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.HangOrderServeDishDetailEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.scanningOrder.PopChineseFoodCouponUsedDetailFragment
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.scanningOrder.ScanningCodeTakeOrderFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupCashierSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangPeopleNumInput
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import app.printer.setup.DeviceUtil
import dao.OpenTableDao
import dao.TableLockDao
import handler.ProductDetailHandler
import gc.h_2
import guider.GuiderConverter
import hostorder.ChineseFoodHelper
import hostorder.HostOrderManager
import hostorder.ItemFactory
import hostorder.PendingOrderCalculator
import hostorder.PendingOrderHelper
import kotlinx.android.synthetic.main.activity_chinesefood_order_detail.*
import log.Logger
import member.CustomerCache
import common.DialogNavigator
import cn.valririo.www.util.FlagUtil
import operate.OperationPopup
import operate.OrderActions
import orderlist.ChineseFoodOrderDetailAdapter
import app.settings.AppSettings
import setting.HangReceiptHelper
import device.SdkLogger
import network.ApiClient
import java.math.BigDecimal
import java.net.URLEncoder

class ChineseFoodOrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built only in initOrderList. toggleItemSelected and toggleAllChecked call it, so they expect
     * a list to have been built first.
     */
    private lateinit var orderDetailAdapter: ChineseFoodOrderDetailAdapter
    /**
     * When this is null, the remark, customer, cashier and guide edits send a clone of
     * table.tableStatus instead of an order update.
     */
    var pendingOrder: PendingOrder? = null
    /**
     * Items of pendingOrder shown in the list. refreshOrderDetail treats this being empty,
     * together with an empty PendingOrderCache, as a failed load and offers to close the screen.
     */
    var orderItems: List<PendingOrderItem>? = null
    var refundItems: List<PendingOrderRefundItem>? = null
    /**
     * Read only by the void-order menu entry, where a non-empty list blocks voiding with the
     * partially-paid toast.
     */
    var tableStatuses: List<TableStatus>? = null

    var pendingExtends: List<PendingOrderExtend>? = null
    var originalAmount: BigDecimal? = null
    /**
     * Customer picked in showCustomerSelector but not yet confirmed by the host. It becomes
     * customer only when action 1005 or a plain 2002 succeeds.
     */
    private var pendingCustomer: SdkCustomer? = null
    /**
     * Set by showClearCustomerWarning. When 1005 or 2002 succeeds, it makes the handler clear
     * customer instead of applying pendingCustomer, and a 2002 failure resets it.
     */
    private var isCustomerPending: Boolean = false
    var pendingTag: String? = null
    // 2210 锁台，2211 解锁
    private var pendingOperation: Int = 0
    /**
     * Filled from the customerAttachedInfo response. When it is null, applyCustomerAttachedInfo
     * puts empty lists into sellingData.
     */
    private var customerAttachedInfo: CustomerAttachedInfo? = null
    var isOrderChanged: Boolean = false
    /**
     * Rows picked in the list. The adapter receives this same list after each change, and the dish
     * actions and printing read it.
     */
    var selectedItems = ArrayList<ChineseFoodGroupOrderItem>()
        private set
    /**
     * Receives one clone for each item whose quantity was lowered in the product detail dialog;
     * the clone holds the removed amount.
     */
    val removedItems = ArrayList<PendingOrderItem>()
    /**
     * Last refund reason entered. inputRefundReason prefills the popup with it the next time.
     */
    var remarkText: String = ""
    var isRefreshEnabled: Boolean = true

    lateinit var loadingDialog: LoadingDialog
    lateinit var table: SdkRestaurantTable
    /**
     * Taken once from the table status in onCreate, and 0 when there is no status.
     */
    var groupUid: Long = 0
        private set
    /**
     * Set from a customerGet response, or copied from pendingCustomer after the host confirms.
     * showCustomer mirrors it into sellingData.
     */
    var customer: SdkCustomer? = null
        private set
    /**
     * Both auth flags are read once, when the activity is built. After an AuthDialogFragment
     * passes, the matching flag stays true for the rest of the activity's life, so that dialog is
     * not shown again for it.
     */
    private var isAuthPassed: Boolean = AmountConfig.hasAuth(1708658137864599448L)
    private var isCashierAuthed: Boolean = AmountConfig.hasAuth(1383290484018525230L)

    val isPrintOnCheckout = AppSettings.isPrintOnCheckout()
    /**
     * Read once at construction and used only by onHangFinished; a setting changed while the
     * screen is open is not seen.
     */
    private val returnToTableMode = AppSettings.getReturnToTableMode()

    /**
     * Maps each group title to its rows. Insertion order matters because toggleItemSelected turns
     * a group position into a key with keys.elementAt.
     */
    lateinit var groupOrderItemMap: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>
    var relatedTableStatuses: List<TableStatus>? = null
    var baseAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Added to pendingOrder.totalAmount for the unpaid label in showAmounts.
     */
    var unpaidAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Each of these lazy helpers is created on first use and then reused for the life of the
     * screen.
     */
    val helper by lazy { HostOrderManager() }

    val itemFactory by lazy { ItemFactory() }

    private lateinit var productDetailHandler: ProductDetailHandler

    val chineseFoodHelper by lazy { ChineseFoodHelper() }

    val orderCalculator by lazy { PendingOrderCalculator() }

    /**
     * When a restart is pending or needed, the method returns before setContentView, so no views,
     * table or detail handler are set up. The table must be read before initViews, which shows
     * table.tableFullName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (needRestart) return
        if (AmountConfig.isRestartNeeded()) {
            needRestart = true
            restartApp()
            return
        }

        initWindow()
        isCreatedFlag = true
        setContentView(R.layout.activity_chinesefood_order_detail)
        // The cast throws if the extra is missing or of another type, so callers must put an
        // SdkRestaurantTable under "argu_table".
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        groupUid = table.tableStatus?.groupUid ?: 0L
        productDetailHandler = ProductDetailHandler(this)

        initViews()
    }

    override fun onDestroy() {
        // PendingOrderCache is reached statically. Clearing it here keeps the next screen from
        // adding this table's cached extends into its totals.
        PendingOrderCache.clear()
        super.onDestroy()
    }

    override fun closeActivity() {
        OrderActions.clear()
        super.closeActivity()
    }

    /**
     * Refreshes the detail first, then picks the customer uid: the table status's uid wins, else
     * the order's, else 0. Example: status uid 0 and order uid 42 loads customer 42, while both
     * being 0 calls FlagUtil.refreshCustomer instead.
     */
    override fun loadData(): Boolean {
        refreshOrderDetail()
        val customerUid = when {
            table.tableStatus.customerUid != 0L -> table.tableStatus.customerUid
            pendingOrder != null -> pendingOrder!!.customerUid
            else -> 0L
        }

        if (customerUid != 0L) {
            OrderActions.loadCustomer(this, customerUid)
        } else {
            FlagUtil.refreshCustomer(this)
        }
        return super.loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 3003, RESULT_OK means the order was hung and runs onHangFinished, and
        // RESULT_FIRST_USER closes the screen. Any other result puts customer back into the shared
        // selling manager so its customer matches this screen again. Request 3004 opens dish
        // ordering.
        when (requestCode) {
            3003 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        toast(R.string.client_hanged)
                        onHangFinished()
                    }
                    RESULT_FIRST_USER -> {
                        closeActivity()
                    }
                    else -> {
                        customer?.let {
                            val sellingMrg = AmountConfig.sellingMrg
                            sellingMrg.sellingData.sdkCustomer = it
                            sellingMrg.updateCustomer()
                        }
                    }
                }
            }
            3004 -> {
                OrderActions.toOrderDish(this)
            }
        }
    }

    /**
     * Refreshes the amounts, then rebuilds the adapter over groupOrderItemMap with a select
     * callback and a detail callback. It expands every group so all rows show. groupOrderItemMap
     * must be set before this runs.
     */
    fun initOrderList() {

        showAmounts()

        orderDetailAdapter = ChineseFoodOrderDetailAdapter(this, groupOrderItemMap,
            { groupPosition, childPosition ->
                toggleItemSelected(groupPosition, childPosition)
            }, { pendingOrderItem ->
                showItemDetail(pendingOrderItem)
            })

        order_els.setAdapter(orderDetailAdapter)

        for (index in 0 until order_els.count) {
            order_els.expandGroup(index)
        }

        // 分组标题不响应点击
        order_els.setOnGroupClickListener { _, _, _, _ ->
            true
        }
    }

    /**
     * Seat-fee rows open nothing, and service-fee rows show the fee breakdown. Other rows open in
     * the product detail dialog while sellingMrg marks the item uid as being modified; the mark is
     * reset to 0 whatever the result.
     */
    private fun showItemDetail(pendingOrderItem: PendingOrderItem) {
        // 餐位费
        if (pendingOrderItem.productUid == 999912388869479999L) return

        // 服务费
        if (pendingOrderItem.productUid == 88881238886947888L) {
            FlagUtil.showServiceFeeInfos(this, pendingOrder!!.serviceFeeInfos)
            return
        }
        val product = itemFactory.toProduct(pendingOrderItem)
        AmountConfig.sellingMrg.setModifyingItemUid(pendingOrderItem.uid)

        productDetailHandler.showDetail(product, -1, 3, 2) { resultCode, data ->
            AmountConfig.sellingMrg.setModifyingItemUid(0L)
            // On RESULT_OK the returned data must not be null and must hold the product list under
            // "product".
            if (resultCode == RESULT_OK) {
                val products = data!!.getSerializableExtra("product") as ArrayList<Product>
                //实际更改数量
                var totalQty = BigDecimal.ZERO
                // Every product the dialog returned replaces the edited item at its position, and
                // all other items are kept, so list order is preserved. Example: one row of
                // quantity 3 returned as two products of 1 each gives two rows and totalQty 2.
                val newItems = ArrayList<PendingOrderItem>(orderItems!!.size)
                for (item in orderItems!!) {
                    if (item.uid == pendingOrderItem.uid) {
                        for (newProduct in products) {
                            newItems.add(itemFactory.createModifiedItem(newProduct, pendingOrderItem))
                            totalQty = totalQty.add(newProduct.qty)
                        }
                    } else {
                        newItems.add(item)
                    }
                }

                // The extend sent to the host carries the whole rebuilt item list, not only the
                // changed row.
                val pendingOrderExtend = PendingOrderExtend()
                pendingOrderExtend.order = pendingOrder
                pendingOrderExtend.orderItems = newItems

                // Only the first returned product goes into printProducts. It carries the summed
                // qty, the old quantity and the item's give reason.
                val printProduct = products[0]
                printProduct.qty = totalQty
                printProduct.oldQty = pendingOrderItem.quantity
                printProduct.giftReason = pendingOrderItem.giveReason

                // When the total drops, a clone holding the difference goes into removedItems. In
                // the 3 to 2 example, its quantity is 1 and its historyQuantity is 3.
                if (printProduct.qty.compareTo(printProduct.oldQty) < 0) {
                    val tempItem = pendingOrderItem.clone()
                    tempItem.historyQuantity = pendingOrderItem.quantity
                    tempItem.quantity = printProduct.oldQty.subtract(printProduct.qty)
                    removedItems.add(tempItem)
                }

                val printProducts = ArrayList<Product>(1)
                printProducts.add(printProduct)

                // The work is posted to the app's main handler. isArgUpdated is true when the
                // total quantity differs or the tags differ from productAttributes. modifyItem
                // receives it along with the tag that onPendingOrderNotifyEvent matches.
                ManagerApp.getInstance().getHandler().post {
                    showLoading(R.string.modifying_dishes)

                    val isArgUpdated = totalQty != pendingOrderItem.quantity || !CollectionUtil.isSame(
                        printProduct.tags, pendingOrderItem.productAttributes
                    )

                    helper.modifyItem(tag, table, pendingOrderExtend, printProducts, customer, isArgUpdated)
                }
            }
        }

    }

    /**
     * Shows the name followed by the phone number, adding the number only when it is not null. It
     * keeps sellingData.sdkCustomer equal to customer and hides the delete icon when there is no
     * customer.
     */
    private fun showCustomer() {
        if (customer != null) {
            val builder = StringBuilder(customer!!.name)
            if (customer!!.tel != null) {
                builder.append(" ").append(customer!!.tel)
            }
            customer_tv.text = builder.toString()
            customer_tv.isActivated = true
            AmountConfig.sellingMrg.sellingData.sdkCustomer = customer
            customer_del_iv.visibility = View.VISIBLE
        } else {
            AmountConfig.sellingMrg.sellingData.sdkCustomer = null
            customer_tv.text = getString(R.string.null_str)
            customer_del_iv.visibility = View.GONE
        }
    }

    /**
     * The service fee is the sum of serviceFeeInfos when that list has entries, else
     * pendingOrder.serviceFee when above zero, else 0. Tax is taxAmount when above zero. With no
     * order, both are 0.
     */
    private fun showAmounts() {
        val taxFee: BigDecimal
        var serviceFeeTotal = BigDecimal.ZERO
        if (pendingOrder != null) {
            if (!pendingOrder!!.serviceFeeInfos.isNullOrEmpty()) {
                for (serviceFeeInfo in pendingOrder!!.serviceFeeInfos) {
                    serviceFeeTotal = serviceFeeTotal.add(serviceFeeInfo.serviceFee)
                }
            } else {
                serviceFeeTotal = if (pendingOrder!!.serviceFee != null && pendingOrder!!.serviceFee.compareTo(BigDecimal.ZERO) > 0) {
                    pendingOrder!!.serviceFee
                } else {
                    BigDecimal.ZERO
                }
            }

            taxFee = pendingOrder!!.taxAmount.takeIf { it != null && it.compareTo(BigDecimal.ZERO) > 0 }
                ?: BigDecimal.ZERO
        } else {
            taxFee = BigDecimal.ZERO
        }

        // 餐位费
        var seatFee = BigDecimal.ZERO
        // If more than one seat-fee row exists, the subtotal of the last one wins.
        if (orderItems != null) {
            for (orderItem in orderItems!!) {
                if (orderItem.productUid == 999912388869479999L) {
                    seatFee = orderItem.subTotal
                }
            }
        }

        // The service label shows the service fee and the seat fee added together.
        service_fee_tv.text = DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(serviceFeeTotal.add(seatFee))

        // The tax row is made visible only here, when tax is above zero; otherwise this method
        // leaves its visibility alone.
        if (taxFee.compareTo(BigDecimal.ZERO) > 0) {
            tax_fee_ll.visibility = View.VISIBLE
            tax_fee_tv.text = DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(taxFee)
        }

        val totalPayAmount = calculateTotalAmount()

        // The dish amount is the total less service and seat fee, and also less tax when prices
        // exclude tax. Example: total 120, service 10, seat 6 and tax 4 not included gives 100;
        // with tax included it gives 104.
        var dishAmount = totalPayAmount.subtract(serviceFeeTotal).subtract(seatFee)

        if (!AppConfig.isTaxIncluded) {
            dishAmount = dishAmount.subtract(taxFee)
        }

        dish_amount_tv.text = DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(dishAmount)
        total_amount_tv.text = DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(totalPayAmount)

        // 未结金额
        val orderTotal = pendingOrder?.totalAmount ?: BigDecimal.ZERO
        // Unpaid shows the order total plus unpaidAmount and is highlighted only when positive.
        // Unlike total_amount_tv, it ignores the cached extends.
        val unpaidTotal = orderTotal.add(unpaidAmount)
        unpaid_amount_tv.text = DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(unpaidTotal)
        unpaid_amount_tv.isActivated = unpaidTotal.compareTo(BigDecimal.ZERO) > 0

    }

    /**
     * Adds pendingOrder's total and the order total of each extend held in PendingOrderCache.
     * Example: an order of 80 plus cached extends of 30 and 10 gives 120; with no order and an
     * empty cache the result is 0.
     */
    private fun calculateTotalAmount(): BigDecimal {
        var total = BigDecimal.ZERO
        if (pendingOrder != null) {
            total = total.add(pendingOrder!!.totalAmount)
        }
        val pendingOrderExtends = PendingOrderCache.getPendingOrderExtends()
        if (pendingOrderExtends != null) {
            for (extend in pendingOrderExtends) {
                total = total.add(extend.order.totalAmount)
            }
        }
        return total
    }

    /**
     * With no order, adding dishes, checkout and pre-ticket printing are disabled, and the
     * booked-up panel replaces the product list.
     */
    private fun setOrderedViews(hasOrdered: Boolean) {
        if (hasOrdered) {
            add_dish_btn.isEnabled = true
            check_out_btn.isEnabled = true
            pre_ticket_print_btn.isEnabled = true
            book_up_table_ll.visibility = View.GONE
            product_ll.visibility = View.VISIBLE
        } else {
            add_dish_btn.isEnabled = false
            check_out_btn.isEnabled = false
            pre_ticket_print_btn.isEnabled = false
            book_up_table_ll.visibility = View.VISIBLE
            product_ll.visibility = View.GONE
        }
    }

    /**
     * Reloads the table status, then branches. A booked-up table shows only the remark and the
     * booked-up panel. Otherwise the pending orders are loaded; when both orderItems and the
     * cached extends are empty, a close warning is shown and the list is not rebuilt. Amounts are
     * updated only on the path that reaches initOrderList.
     */
    fun refreshOrderDetail() {
        OrderActions.loadTableStatus(this)

        showTableStatus(table.tableStatus)

        if (table.tableStatus.status == TableInStatus.BookedUp) {
            setOrderedViews(false)
            showRemark()
        } else {
            OrderActions.loadPendingOrders(this)
            showRemark()
            if (orderItems.isNullOrEmpty() && PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) {
                showCloseWarning(getString(R.string.chinese_food_find_order_fail))
                return
            }
            setOrderedViews(true)
            // The grouped map is rebuilt from orderItems on every refresh and replaces the
            // previous one.
            groupOrderItemMap = OrderActions.groupOrderItems(orderItems)
            initOrderList()
        }
    }

    /**
     * The order's remark is used whenever an order exists, even if it is empty; the table status
     * remark is used only when there is no order.
     */
    private fun showRemark() {
        val remark = if (pendingOrder != null) pendingOrder!!.remark else table.tableStatus.remark
        if (remark.isNullOrEmpty()) {
            order_remark_tv.text = getString(R.string.null_str)
            order_remark_tv.isActivated = false
        } else {
            order_remark_tv.text = remark
            order_remark_tv.isActivated = true
        }
    }

    /**
     * The cashier label is looked up by tableStatus.openTableCashierUid in CashierManager's list.
     * The guide label parses the guiders JSON and shows only the first guide.
     */
    private fun showTableStatus(tableStatus: TableStatus) {
        booker_tv.text = getString(R.string.null_str)
        booker_tv.isActivated = false

        val cashiers = CashierManager.getInstance().getCashiers()

        if (cashiers.isNotEmpty() && tableStatus.openTableCashierUid != 0L) {
            val cashier = cashiers.firstOrNull { it.uid == tableStatus.openTableCashierUid }
            booker_tv.text = "${cashier?.name} ${cashier?.jobNumber}"
            booker_tv.isActivated = true
        }

        whole_order_guide_tv.text = getString(R.string.null_str)
        whole_order_guide_tv.isActivated = false

        if (!tableStatus.guiders.isNullOrEmpty()) {
            val type = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
            val sdkSaleGuiders = JsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(tableStatus.guiders, type)

            if (sdkSaleGuiders.isNotEmpty()) {
                val guider = GuiderConverter.toSdkGuider(sdkSaleGuiders[0])

                if (guider != null) {
                    whole_order_guide_tv.text = "${guider.name} ${guider.jobNumber}"
                    whole_order_guide_tv.isActivated = true
                }
            }
        }

        // 设置人数
        setPeopleCount(tableStatus.peopleCount)

        // 开台时间
        book_datetime_tv.text = tableStatus.createdDateTime
        // getTimeDiff gives days, hours and minutes, and parts that are 0 are skipped. Example:
        // (0, 2, 15) becomes "2" plus the hours text, then "15" plus the minute text; (0, 0, 0)
        // leaves an empty label.
        val diff = NumberFormatUtil.getTimeDiff(tableStatus.createdDateTime)

        if (diff == null) {
            book_pass_time_tv.text = getString(R.string.null_str)
        } else {
            val data = StringBuilder()
            if (diff.first > 0) {
                //天
                data.append(diff.first).append(getString(R.string.day_str))
            }
            if (diff.second > 0) {
                //小时
                data.append(diff.second).append(getString(R.string.hours))
            }
            if (diff.third > 0) {
                //分
                data.append(diff.third).append(getString(R.string.minute))
            }
            book_pass_time_tv.text = data.toString()
        }
    }

    fun setPeopleCount(cnt: Int) {
        cnt_tv.text = cnt.toString()
    }

    /**
     * 显示修改人数弹窗
     */
    private fun showPeopleCountInput() {
        // The request is sent only when the number differs from the current status count. The
        // label is not changed here.
        val currentPeopleCount = table.tableStatus.peopleCount
        val popupSetPeopleCnt = PopHangPeopleNumInput.newInstance(currentPeopleCount)
        popupSetPeopleCnt.setOnPeopleNumListener { peopleCnt ->
            if (peopleCnt != currentPeopleCount) {
                OrderActions.modifyPeopleCount(this@ChineseFoodOrderDetailActivity, peopleCnt)
            }
        }
        showFragment(popupSetPeopleCnt)
    }

    private fun showRemarkPopup() {
        val remark = if (pendingOrder != null) pendingOrder!!.remark else table.tableStatus.remark
        val popupRemark = PopupRemark.newInstance(remark)
        popupRemark.setInputType(2)
        popupRemark.setOnRemarkListener { newRemark ->
            toast(R.string.modifying_remarks)
            // With an order, the order and table status are changed in place before the request is
            // sent. Without one, a clone carries the new remark, so local state stays as it is
            // until the next refresh.
            if (pendingOrder != null) {
                pendingOrder!!.remark = newRemark
                table.tableStatus!!.remark = newRemark
                helper.updateRemark(tag, table.tableStatus, pendingOrder!!, orderItems!!, newRemark)
            } else {
                val tempStatus = table.tableStatus.clone()
                tempStatus.remark = newRemark
                helper.updateTableStatus(tag, tempStatus, "备注变更为$newRemark")
            }
        }
        showFragment(popupRemark)
    }

    /**
     * returnToTableMode 0 closes the screen with RESULT_OK. Any other value reloads the detail
     * here and posts a RefreshEvent of type 54.
     */
    private fun onHangFinished() {
        if (returnToTableMode == 0) {
            setResult(RESULT_OK)
            finish()
        } else {
            loadData()
            val refreshEvent = RefreshEvent()
            refreshEvent.type = 54
            BusProvider.getInstance().i(refreshEvent)
        }
    }

    private fun toScanningOrder() {
        // Tables with a markNo cannot take scanning orders. For the others, the table, people
        // count, guides and remark are first copied into sellingData for the fragment.
        if (table.tableStatus != null && !table.tableStatus.markNo.isNullOrEmpty()) {
            toast(R.string.combined_table_not_support_scanning_order)
            return
        }
        prepareSellingData()

        val scanningOrderFragment = ScanningCodeTakeOrderFragment.newInstance(table)
        scanningOrderFragment.setCallBack { resultCode, _ ->
            if (RESULT_OK == resultCode) {
                onHangFinished()
            }
        }

        showFragment(scanningOrderFragment)
    }

    /**
     * Each value comes from the order when there is one, and from the table status otherwise.
     */
    private fun prepareSellingData() {
        val list = ArrayList<SdkRestaurantTable>(1)
        list.add(table)

        AmountConfig.sellingMrg.sellingData.apply {
            sdkRestaurantTables = list
            peopleCnt = pendingOrder?.peopleCount ?: table.tableStatus.peopleCount
            saleGuiders = itemFactory.parseGuiders(pendingOrder?.guiders ?: table.tableStatus.guiders)
            remark = pendingOrder?.remark ?: table.tableStatus.remark
        }

    }

    private fun showCustomerSelector() {
        val customerSelectorFragment = PopChineseFoodCustomerSelector()
        customerSelectorFragment.setCallBack { resultCode, data ->
            if (resultCode == RESULT_OK) {
                // The picked customer waits in pendingCustomer; customer changes only after the
                // host confirms.
                pendingCustomer = data!!.getSerializableExtra("data") as SdkCustomer
                toast(R.string.modifying_member)

                // With an order, the update goes through updateCustomer on the full order.
                // Otherwise a cloned status gets the customer uid and category, plus a log text
                // with the member number.
                if (pendingOrder != null) {
                    val pendingOrderExtend = PendingOrderExtend()
                    pendingOrderExtend.order = pendingOrder
                    pendingOrderExtend.orderItems = orderItems

                    helper.updateCustomer(tag, pendingOrderExtend, table, pendingCustomer)
                } else {
                    val tempStatus = table.tableStatus.clone()
                    tempStatus.customerUid = pendingCustomer!!.uid
                    tempStatus.customerCategoryUid = pendingCustomer!!.customerCategoryUid
                    helper.updateTableStatus(tag, tempStatus, "会员修改为" + pendingCustomer!!.number)
                }

                // Attached info is requested at once, before the host has confirmed the change.
                pendingCustomer?.let { newCustomer ->
                    loadCustomerAttachedInfo(newCustomer.uid)
                }
            }
        }
        showFragment(customerSelectorFragment)
    }

    /**
     * Registers tag + "customerAttachedInfo" as a request tag. onHttpResponse checks for that text
     * before any other response handling.
     */
    private fun loadCustomerAttachedInfo(customerUid: Long) {
        CustomerCache.getCustomerAttachedInfo(tag, customerUid)
        addRequestTag(tag + "customerAttachedInfo")
    }

    /**
     * Maps the group position to a map key by insertion order, then the child position to a row.
     * Service-fee rows are ignored. A paid row toasts its name, which is the first combo item's
     * group name for combos. Any other row is added or removed, and the adapter then gets the
     * updated list.
     */
    private fun toggleItemSelected(groupPosition: Int, childPosition: Int) {
        Logger.i(
            "chlll 1111roupPosition:$groupPosition, childPosition:$childPosition"
        )
        val groupOrderItem = groupOrderItemMap[groupOrderItemMap.keys.elementAt(groupPosition)]?.get(childPosition)

        if (groupOrderItem != null) {
            // 服务费不可选
            if (groupOrderItem.orderItem != null && groupOrderItem.orderItem!!.productUid == 88881238886947888L) {
                return
            }
            if (isPaid(groupOrderItem)) {
                val productName = if (groupOrderItem.orderItem != null) groupOrderItem.orderItem!!.productName else groupOrderItem.comboItems!![0].promotionComboGroupName
                toast(getString(R.string.paid_unable_proceed, productName))
                return
            }

            if (selectedItems.contains(groupOrderItem)) {
                selectedItems.remove(groupOrderItem)
            } else {
                selectedItems.add(groupOrderItem)
            }

            orderDetailAdapter.setSelectedItems(selectedItems)
        }
    }

    /**
     * Flips the select-all icon and always clears the selection first. When turned on, it adds
     * every combo row and every plain row except the service fee. Paid rows are not left out here;
     * the dish buttons stop on them through checkPaidItemSelected.
     */
    private fun toggleAllChecked() {
        all_check_iv.isActivated = !all_check_iv.isActivated
        selectedItems.clear()
        orderDetailAdapter.setSelectedItems(selectedItems)
        if (all_check_iv.isActivated) {
            for (groupItems in groupOrderItemMap.values) {
                // 服务费不参与全选
                selectedItems.addAll(groupItems.filter {
                    !it.comboItems.isNullOrEmpty() || it.orderItem != null && it.orderItem!!.productUid != 88881238886947888L
                })
            }
            orderDetailAdapter.setSelectedItems(selectedItems)
        }
    }

    /**
     * Returns true and toasts the name of the first paid row that OrderActions finds in the
     * selection; returns false when there is none.
     */
    private fun checkPaidItemSelected(): Boolean {
        val groupOrderItem = OrderActions.findPaidItem(this, selectedItems)
        if (groupOrderItem != null) {
            val productName = if (groupOrderItem.orderItem != null) groupOrderItem.orderItem!!.productName else groupOrderItem.comboItems!![0].promotionComboGroupName
            toast(getString(R.string.paid_unable_proceed, productName))
            return true
        }
        return false
    }

    private fun showWarning(msg: String) {
        val warningDialog = WarningDialogFragment.newInstance(msg)
        warningDialog.setNoCancel(true)
        warningDialog.showDialog(this)
    }

    // 类型 1 表示已结账
    private fun isPaid(groupOrderItem: ChineseFoodGroupOrderItem): Boolean {
        return groupOrderItem.type == 1
    }

    private fun onPrintClick() {
        // Printing needs at least one row picked.
        if (selectedItems.isEmpty()) {
            showWarning(getString(R.string.select_dish_first))
            return
        }
        showPrintMenu()
    }

    private fun showPrintMenu() {
        // Each picked row adds its order items to one flat list, which is handed to
        // printSelectedItems.
        val printItems = ArrayList<PendingOrderItem>().apply {
            selectedItems.forEach { item -> item.addOrderItemsTo(this) }
        }

        val operationItems = ArrayList<String>(2)
        operationItems.add("厨打")
        operationItems.add("标签")

        // "厨打" prints with type 1 and "标签" with type 2, matching the codes listed at printOrder.
        val popChineseFoodOperationMenu = OperationPopup(this, operationItems) { text ->
            Logger.i("chllll popChineseFoodOperationMenu : $text")
            if (text == "厨打") {
                printSelectedItems(1, printItems)
            } else if (text == "标签") {
                printSelectedItems(2, printItems)
            }
        }

        popChineseFoodOperationMenu.showWithWidth(print_btn, print_btn.width)

    }

    @h_2
    fun onHttpResponse(data: ApiRespondData<*>) {
        // Responses whose tag contains "customerAttachedInfo" are handled first, whether or not
        // the tag is in requestTags. On success the info is stored and applied, and a LoadingEvent
        // with tag + "customerGet" and status 1 is posted either way.
        val respondTag = data.tag
        val isEmpty = TextUtils.isEmpty(respondTag)

        // 会员附加信息
        if (!isEmpty && respondTag.contains("customerAttachedInfo")) {
            if (data.isSuccess) {
                customerAttachedInfo = data.result as CustomerAttachedInfo
                applyCustomerAttachedInfo()
            }
            val event = LoadingEvent()
            event.tag = tag + "customerGet"
            event.status = 1
            event.type = 0
            event.msg = getString(R.string.membership_inquiry_successful)
            BusProvider.getInstance().i(event)
            return
        }

        // Other responses are handled only when their tag is in requestTags.
        if (requestTags.contains(respondTag)) {
            if (data.isSuccess) {
                // 查询会员
                if (respondTag.contains("customerGet")) {
                    // An empty raw body is skipped. A result that is not an SdkCustomer posts
                    // status 2 with the no-customer message. Otherwise customer is set and its
                    // attached info is requested.
                    if (!data.raw.isNullOrEmpty()) {
                        val foundCustomer = data.result as? SdkCustomer
                        if (foundCustomer == null) {
                            val event = LoadingEvent()
                            event.tag = respondTag
                            event.status = 2
                            event.type = 0
                            event.msg = getString(R.string.search_no_customers)
                            BusProvider.getInstance().i(event)
                            return
                        }
                        this.customer = foundCustomer
                        loadCustomerAttachedInfo(foundCustomer.uid)
                    }
                }
            } else if (respondTag.contains("customerGet")) {
                // A failure without a network error reports the server message as status 2. With a
                // network error, the loading dialog is closed, and the network warning is shown
                // only while the screen is resumed.
                if (data.volleyError == null) {
                    val event = LoadingEvent()
                    event.tag = respondTag
                    event.status = 2
                    event.type = 0
                    event.msg = data.allErrorMessage
                    BusProvider.getInstance().i(event)
                } else {
                    loadingDialog.dismissAllowingStateLoss()
                    if (isResumedFlag) {
                        NetWarningDialogFragment.newInstance().showDialog(this)
                    }
                }
            }
        }
    }

    @h_2
    fun onCustomerEvent(event: CustomerEvent) {
        // Type 0 makes the selling manager reread its customer and recalculate; other types do
        // nothing here.
        val type = event.type
        Logger.i("onCustomerEvent type = $type")
        if (type == 0) {
            AmountConfig.sellingMrg.updateCustomer()
            AmountConfig.sellingMrg.calculate()
        }
    }

    @h_2
    fun onHangOrderServeDishDetailEvent(event: HangOrderServeDishDetailEvent) {
        // Waits 1500 ms on the main handler before reloading the detail and the dish status.
        if (event.isUpdateDetail) {
            ManagerApp.getInstance().getHandler().postDelayed({
                refreshOrderDetail()
                OrderActions.refreshDishesStatus(this)
            }, 1500L)
        }
    }

    @h_2
    fun onLoadingEvent(event: LoadingEvent) {
        // Only the customerGet event with callBackCode 1 refreshes the customer label and the
        // customer flags.
        if (event.tag == tag + "customerGet" && event.callBackCode == 1) {
            showCustomer()
            FlagUtil.refreshCustomer(this)
        }
    }

    @h_2
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {

        Logger.i("详情页面onPendingOrderNotifyEvent")

        // The handling touches views, so it runs on the UI thread.
        runOnUiThread {
            val notifyInformation = event.notifyInformation
            when (notifyInformation.notifyType) {
                NotifyType.NOTIFY_ACTION -> {
                    val callbackData = notifyInformation.callbackData
                    // Replies to this screen's own requests first hide the loading. Then success
                    // runs the branch for its action type, and failure shows a dialog.
                    if (callbackData.actionTag == tag) {

                        hideLoading()
                        if (notifyInformation.code == 0) {
                            when (callbackData.actionType) {
                                1002 -> OrderActions.onTableRevoked(this)
                                1005 -> {
                                    toast(R.string.update_success)
                                    refreshOrderDetail()
                                    // A pending clear wins over a pending pick and sets customer
                                    // to null. Otherwise a picked customer becomes the shown one.
                                    if (isCustomerPending) {
                                        isCustomerPending = false
                                        pendingCustomer = null
                                        customer = null
                                        showCustomer()
                                    } else if (pendingCustomer != null) {
                                        customer = pendingCustomer
                                        showCustomer()
                                    }
                                }
                                1008 -> {
                                    toast(R.string.update_success)
                                }
                                2002 -> {
                                    // Action 2002 splits by flags. Refunds and item edits refresh
                                    // and hand off to OrderActions. Any other 2002 refreshes,
                                    // toasts unless it only updated the service fee infos, and
                                    // settles a pending customer change the same way 1005 does.
                                    if (callbackData.isRefundDishes) {
                                        refreshOrderDetail()
                                        OrderActions.onDishesRefunded(this)
                                    } else if (callbackData.isItemModify) {
                                        refreshOrderDetail()
                                        OrderActions.onItemModified(this)
                                    } else {
                                        if (!callbackData.isUpdateServiceFeeInfo) {
                                            toast(R.string.update_success)
                                        }

                                        refreshOrderDetail()
                                        if (isCustomerPending) {
                                            isCustomerPending = false
                                            pendingCustomer = null
                                            customer = null
                                            showCustomer()
                                        } else if (pendingCustomer != null) {
                                            customer = pendingCustomer
                                            showCustomer()
                                        }
                                    }
                                }
                                2003 -> {
                                    refreshOrderDetail()
                                    OrderActions.refreshDishesStatus(this)
                                }
                                2006 -> OrderActions.onOrderInvalidated(this)
                                2007 -> {
                                    OrderActions.onCheckoutSuccess(this)
                                    SdkLogger.getInstance().log(tag, "-checkoutSuccess")
                                }
                                2015 -> {
                                    toast(R.string.update_success)
                                    refreshOrderDetail()
                                }
                                // 2210 and 2211 reload only the table status, not the order.
                                2210 -> {
                                    toast(R.string.str_lock_tai_success)
                                    OrderActions.loadTableStatus(this)
                                }
                                2211 -> {
                                    toast(R.string.str_un_lock_tai_success)
                                    OrderActions.loadTableStatus(this)
                                }
                            }
                        } else if (callbackData.actionType == 2007) {
                            // A failed 2007 shows a non-cancellable retry dialog whose confirm
                            // calls onCheckoutSuccess again.
                            val checkoutFailWarning = WarningDialogFragment.newInstance(R.string.chinese_food_synchronization_with_host_failed)
                            checkoutFailWarning.setNoCancel(true)
                            checkoutFailWarning.setConfirmText(getString(R.string.retry))
                            checkoutFailWarning.setDialogCallBack(object : BaseDialogFragment.DialogCallBack {
                                override fun onCancel() {}
                                override fun onDismiss() {}
                                override fun onConfirm(data: Intent?) {
                                    OrderActions.onCheckoutSuccess(this@ChineseFoodOrderDetailActivity)
                                }
                            })
                            checkoutFailWarning.showDialog(this)
                        } else {
                            // The host's message is used when present; otherwise some action types
                            // get a default text. For 2002 the pending customer change is dropped,
                            // and for 2210 and 2211 a toast is shown. The dialog below still opens
                            // for every failure in this branch.
                            var warnMsg: String? = notifyInformation.msg
                            if (warnMsg == null) {
                                when (callbackData.actionType) {
                                    1002 -> warnMsg = getString(R.string.chinese_food_table_revoke_fail)
                                    1005 -> warnMsg = "修改桌台信息失败"
                                    2006 -> warnMsg = getString(R.string.chinese_food_order_invalid_fail)
                                    2015 -> warnMsg = getString(R.string.modify_people_quantity_fail)
                                    2002 -> {
                                        isCustomerPending = false
                                        pendingCustomer = null
                                    }
                                    2003 -> warnMsg = getString(R.string.modify_dishes_status_fail)
                                    2210 -> toast(R.string.str_lock_tai_fail)
                                    2211 -> toast(R.string.str_un_lock_tai_fail)
                                }
                            }

                            val warningDialog = WarningDialogFragment.newInstance(warnMsg)
                            warningDialog.setNoCancel(true)
                            warningDialog.showDialog(this)
                        }

                    } else if (notifyInformation.code == 0) {
                        // Successful replies with other tags for actions 4001 to 4005, 4010 and
                        // 4012 are checked against this table. A changed status with this uid
                        // marks the selling manager's table status as changed, warns when the
                        // screen is resumed, then stops. A deleted uid for this table warns in any
                        // state.
                        when (callbackData.actionType) {
                            4001, 4002, 4003, 4004, 4005, 4010, 4012 -> {
                                val changeTableAndOrderData = JsonUtil.getInstance().fromJson(notifyInformation.actionItem.actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)

                                val updateTableStatuses = changeTableAndOrderData.tableStatuses
                                if (!updateTableStatuses.isNullOrEmpty()) {
                                    for (ts in updateTableStatuses) {
                                        if (table.tableStatus.uid == ts.uid) {
                                            AmountConfig.sellingMrg.setTableStatusChanged(true, tag)
                                            if (isResumedFlag) {
                                                showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                                            }
                                            return@runOnUiThread
                                        }
                                    }
                                }

                                // 判断本界面处理的餐位是否被删除
                                val deleteTableStatusUids = changeTableAndOrderData.deleteTableStatusUIds
                                if (!deleteTableStatusUids.isNullOrEmpty()) {
                                    if (deleteTableStatusUids.contains(table.tableStatus.uid)) {
                                        showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                                    }
                                }
                            }
                        }
                    }
                }

                // For sync notifications, 1002 and 2006 compare the request's tableStatusUid with
                // this table. A matching 2006 closes the screen at once when it is not resumed.
                NotifyType.NOTIFY_SYNC -> if (notifyInformation.code == 0 && notifyInformation.actionItem != null) {
                    when (notifyInformation.actionItem.actionType) {
                        1002 -> {
                            val selectedTable = table.tableStatus
                            if (selectedTable != null) {
                                val cheTaiRequest = JsonUtil.getInstance().fromJson(notifyInformation.actionItem.actionData, CheTaiRequest::class.java)

                                if (selectedTable.uid == cheTaiRequest.tableStatusUid) {
                                    showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                                }
                            }
                        }
                        2006 -> {
                            val deletePendingOrderRequest = JsonUtil.getInstance().fromJson(
                                notifyInformation.actionItem.actionData, DeletePendingOrderRequest::class.java
                            )
                            if (deletePendingOrderRequest.tableStatusUid == table.tableStatus.uid) {
                                if (isResumedFlag) {
                                    showCloseWarning(getString(R.string.other_extension_has_invalidate_warning))
                                } else {
                                    closeActivity()
                                }
                            }
                        }
                        // One 6004 message can raise up to three warnings: a changed status (when
                        // resumed), a deleted status, and a deleted order (when resumed). With no
                        // order, the order check looks for uid 0.
                        6004 -> {
                            val updateTableAndOrderDto = JsonUtil.getInstance().fromJson(
                                notifyInformation.actionItem.actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java
                            )

                            val updateTableStatuses = updateTableAndOrderDto.tableStatuses
                            if (!updateTableStatuses.isNullOrEmpty()) {
                                val updatedTableStatus = updateTableStatuses.firstOrNull { ts ->
                                    val hangTableStatus = table.tableStatus
                                    hangTableStatus != null && hangTableStatus.uid == ts.uid
                                }

                                if (updatedTableStatus != null && isResumedFlag) {
                                    showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                                }
                            }

                            // 判断本界面处理的餐位是否被删除
                            val deleteTableStatusUids = updateTableAndOrderDto.deleteTableStatusUIds
                            if (!deleteTableStatusUids.isNullOrEmpty()) {
                                if (deleteTableStatusUids.contains(table.tableStatus.uid)) {
                                    showCloseWarning(getString(R.string.other_extension_has_invalidate_warning))
                                }
                            }

                            val deletePendingOrderUIds = updateTableAndOrderDto.deletePendingOrderUIds
                            if (!deletePendingOrderUIds.isNullOrEmpty()) {
                                if (deletePendingOrderUIds.contains(pendingOrder?.uid ?: 0L) && isResumedFlag) {
                                    showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                                }
                            }
                        }
                        // Any 2210 or 2211 sync shows the close warning without looking at which
                        // table the lock concerns.
                        2210, 2211 -> {
                            showCloseWarning(getString(R.string.other_extension_has_modified_warning))
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun onTurnDishesClick() {
        // Seat-fee rows cannot be moved. When OrderActions.needEditQuantity asks for quantities,
        // each row becomes a PendingOrderItem, and the edit popup returns the items to move under
        // "argu_data". Otherwise the selected rows go straight to turnDishes.
        if (selectedItems.isNotEmpty()) {
            // 餐位费不允许转菜
            if (selectedItems.any { it.orderItem != null && it.orderItem!!.productUid == 999912388869479999L }) {
                showWarning("餐位费不允许换桌，请确认！")
                return
            }
            if (OrderActions.needEditQuantity(selectedItems)) {
                val data = ArrayList<PendingOrderItem>(selectedItems.size).apply {
                    selectedItems.forEach { add(it.toOrderItem()) }
                }
                val quantityEditFragment = PopChineseFoodDishQuantityEditFragment.newInstance(data)
                quantityEditFragment.setCallBack { resultCode, intent ->
                    if (resultCode == RESULT_OK) {
                        val resultOrderItems = intent!!.getParcelableArrayListExtra<PendingOrderItem>("argu_data")
                        OrderActions.turnDishes(
                            this@ChineseFoodOrderDetailActivity, resultOrderItems!!
                        )
                    }
                }
                showFragment(quantityEditFragment)
                return
            }
            OrderActions.turnDishes(this@ChineseFoodOrderDetailActivity, selectedItems)
            return
        }
        showWarning(getString(R.string.select_dish_first))
    }

    /**
     * With an order, items are merged only for the table ticket (0) or the pre-ticket (3), and
     * only when append-merge printing is on. Example: type 0 with merge on uses merged items,
     * while type 0 with merge off uses the raw list. Without an order, sellingData is reset to a
     * zero amount with this table's remark, people count and table.
     */
    private fun printWholeOrder(type: Int) {
        val hangExtend = PendingOrderExtend()
        if (pendingOrder != null) {
            hangExtend.order = pendingOrder

            val appendMerge = AppSettings.getAppendProductMergePrint()
            if (type != 3 && type != 0 || !appendMerge) {
                hangExtend.orderItems = orderItems
            } else {
                hangExtend.orderItems = helper.mergeAppendItems(orderItems)
            }

            hangExtend.refundItems = refundItems
            // sellingData is built from the extend, then calculated by OrderActions against the
            // single order.
            val data = itemFactory.toSellingData(hangExtend, table, customer)

            val orders = ArrayList<PendingOrder>().apply {
                add(pendingOrder!!)
            }

            OrderActions.calculateSellingData(this, data, orders)

            // After calculation, the merged items are replaced by items rebuilt from resultPlus,
            // so the printed lines follow the calculated products.
            if ((type == 3 || type == 0) && appendMerge) {
                val pendingOrderItems = ArrayList<PendingOrderItem>().apply {
                    AmountConfig.sellingMrg.sellingData.resultPlus.forEach { product ->
                        add(itemFactory.createOrderItem(product, pendingOrder!!.uid, pendingOrder!!.cashierUid, 0L, false, pendingOrder!!.createdDateTime, null))
                    }
                }
                hangExtend.orderItems = pendingOrderItems
            }
        } else {
            AmountConfig.sellingMrg.sellingData.apply {
                amount = BigDecimal.ZERO
                resultPlus.clear()
                remark = table.tableStatus.remark
                peopleCnt = table.tableStatus.peopleCount
                sdkRestaurantTables = ArrayList<SdkRestaurantTable>().apply { add(table) }
            }
        }

        // The extend is completed from sellingData before the receipt is made. The receipt takes
        // the order uid from it and a fresh uid from AmountUtils.
        helper.buildPendingOrderExtend(hangExtend, AmountConfig.sellingMrg.sellingData)

        val receipt = HangReceiptHelper.createHangReceipt(
            AmountUtils.generateUid(),
            hangExtend.order.uid,
            AmountConfig.sellingMrg.sellingData,
            "",
            false,
            null
        )
        receipt.orderOperationName = PendingOrderHelper.getOperationName(hangExtend.orderItems)

        // appendMerge is passed as false, so printOrder does not rebuild items a second time for
        // type 3. The shared selling data is cleared afterwards.
        printOrder(type, hangExtend, receipt, false)
        clearSellingData()
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, and both confirm and cancel close
     * the screen.
     */
    private fun showCloseWarning(msg: String) {
        val closeWarning = WarningDialogFragment.newInstance(msg)
        closeWarning.setNoCancel(true)
        closeWarning.isCancelable = false
        closeWarning.setDialogCallBack(object : BaseDialogFragment.DialogCallBack {
            override fun onCancel() {
                closeActivity()
            }

            override fun onDismiss() {}

            override fun onConfirm(data: Intent?) {
                closeActivity()
            }
        })
        closeWarning.showDialog(this)
    }

    /**
     * Looks up the local lock row by comparing the tableStatusUid column with the status's
     * groupUid. Returns the first row, or null when there is none.
     */
    private fun getTableStatusLock(): TableStatusLock? {
        val list = TableLockDao.instance.query(
            "tableStatusUid=?", arrayOf(table.tableStatus.groupUid.toString())
        )
        return if (list.size > 0) list[0] else null
    }

    private fun lockOrUnlockTable() {
        // Sends whatever pendingOperation the last more-operations menu set: 2210 when no lock
        // existed, 2211 when the logged-in cashier holds it.
        helper.lockTable(tag, table.uid, table.tableStatus.groupUid, pendingOperation)
    }

    /**
     * Needs a selection. Without the auth flag, an AuthDialogFragment asks first, and a pass sets
     * the flag for later taps. Either way, the reason popup comes before
     * OrderActions.refundDishes.
     */
    private fun onRefundDishesClick() {
        if (selectedItems.isEmpty()) {
            showWarning(getString(R.string.select_dish_first))
        } else if (!isAuthPassed) {
            val authFragment = AuthDialogFragment.newInstance(1708658137864599448L)
            authFragment.setOnAuthListener(object : AuthDialogFragment.OnAuthListener {
                override fun onPass(cashier: SdkCashier?) {
                    isAuthPassed = true
                    inputRefundReason { OrderActions.refundDishes(this@ChineseFoodOrderDetailActivity) }
                }

                override fun onCancel() {}
            })
            authFragment.showDialog(this)
        } else {
            inputRefundReason { OrderActions.refundDishes(this@ChineseFoodOrderDetailActivity) }
        }
    }

    /**
     * Fetches an OAuth token, then opens the table operation log page in a web dialog. The path
     * with the table uid is URL-encoded as one value, and two more flags are appended after it.
     * Any failure hides the loading and toasts.
     */
    private fun showOperationRecord() {
        showLoading()

        ApiClient.getOauthToken(tag + "oauth-token").setOnSuccess { data ->
            hideLoading()
            if (data.isSuccess) {
                val token = data.result as String
                val clientUrl = ApiClient.buildClientUrl(
                    token, URLEncoder.encode(
                        "/ClientFrame/TableOptLog/ClientLogs?clientType=pad&tableUid=" + table.uid
                    ) + "&isGoToCloud=False&forClientFrame=False"
                )

                DialogNavigator.openWebPage(this, clientUrl, getString(R.string.menu_table_operation_record), false)
            } else {
                toast(R.string.fail_loaded)
            }
        }.setOnError {
            hideLoading()
            toast(R.string.fail_loaded)
        }
    }

    /**
     * A null cashier clears the open-table cashier to 0. With an order, the order and status are
     * changed in place and sent with the items. Without one, a clone is sent with a log text
     * holding the cashier as JSON, or an empty text when cleared.
     */
    private fun showCashierSelector() {
        val cashierSelectorPopup = PopupCashierSelector.newInstance(table.tableStatus.openTableCashierUid)
        cashierSelectorPopup.setOnCashierSelectedListener { cashier ->
            showLoading(R.string.modifying_operator)

            if (pendingOrder != null) {
                if (cashier != null) {
                    pendingOrder!!.openTableCashierUid = cashier.uid
                    table.tableStatus.openTableCashierUid = cashier.uid
                } else {
                    pendingOrder!!.openTableCashierUid = 0L
                    table.tableStatus.openTableCashierUid = 0L
                }

                helper.updateOpenTableCashier(tag, table.tableStatus, pendingOrder, orderItems)
            } else {
                val tempStatus = table.tableStatus.clone()

                val logContent: String
                if (cashier == null) {
                    tempStatus.openTableCashierUid = 0L
                    logContent = ""
                } else {
                    tempStatus.openTableCashierUid = cashier.uid
                    logContent = JsonUtil.getInstance().toJson(cashier)
                }

                helper.updateTableStatus(tag, tempStatus, "开台员修改为$logContent")
            }
        }
        showFragment(cashierSelectorPopup)
    }

    /**
     * The popup is prefilled with the last reason, and AppConfig.refundReasonRequired is passed to
     * setRequired. On confirm, the reason is stored in remarkText before next runs.
     */
    private fun inputRefundReason(next: (() -> Unit)?) {
        val reasonPopup = PopupRemark.newInstance(remarkText)
        reasonPopup.setTitle(getString(R.string.remark))
        reasonPopup.setInputType(3)
        reasonPopup.setRequired(AppConfig.refundReasonRequired)
        reasonPopup.setRequiredHint(getString(R.string.dishes_refund_reason_required))

        reasonPopup.setOnRemarkListener { reason ->
            remarkText = reason
            next?.invoke()
        }
        showFragment(reasonPopup)
    }

    /**
     * Needs pendingOrder, which is dereferenced with !!. From showPrintMenu the type is 1 or 2, so
     * neither the merge branch nor printOrder's type 3 rebuild applies there. Calculation goes
     * through orderCalculator with the table, and the receipt also gets the order number.
     */
    private fun printSelectedItems(type: Int, printItems: List<PendingOrderItem>) {
        val hangExtend = PendingOrderExtend()
        hangExtend.order = pendingOrder
        hangExtend.orderItems = printItems
        hangExtend.refundItems = refundItems

        val appendMerge = AppSettings.getAppendProductMergePrint()
        if ((type == 3 || type == 0) && appendMerge) {
            hangExtend.orderItems = helper.mergeAppendItems(printItems)
        }

        val data = itemFactory.toSellingData(hangExtend, table, customer)

        val orders = ArrayList<PendingOrder>().apply {
            add(pendingOrder!!)
        }

        orderCalculator.calculate(data, orders, table)

        val receipt = HangReceiptHelper.createHangReceipt(
            AmountUtils.generateUid(), pendingOrder!!.uid, AmountConfig.sellingMrg.sellingData, "", false, null
        )
        receipt.orderOperationName = PendingOrderHelper.getOperationName(hangExtend.orderItems)
        receipt.pendingOrderNo = hangExtend.order.orderNo

        printOrder(type, hangExtend, receipt, appendMerge)

        clearSellingData()
    }

    /**
     * type：0 桌台单，1 厨打，2 标签，3 预结单
     */
    private fun printOrder(type: Int, pendingOrderExtend: PendingOrderExtend, hangReceipt: HangReceipt, appendMerge: Boolean) {
        // hangMode picks the print path. PendingOrderHelper is used for types 0 and 3 only when
        // hangMode is 2, and for types 1 and 2 when it is above 0; otherwise a HangReceipt is
        // printed, with status 8 for types 1 and 2. Example: hangMode 1 prints the kitchen ticket
        // from the extend but the table ticket from the receipt.
        when (type) {
            0 -> {
                if (AppConfig.hangMode == 2) {
                    PendingOrderHelper.printTableTicket(pendingOrderExtend, table, true)
                } else {
                    HangReceiptHelper.printTableTicket(hangReceipt, null, false)
                }
            }

            1 -> {
                if (AppConfig.hangMode > 0) {
                    PendingOrderHelper.printKitchen(pendingOrderExtend, 7, 0)
                } else {
                    hangReceipt.status = 8
                    HangReceiptHelper.printKitchen(hangReceipt)
                }
            }

            2 -> {
                if (AppConfig.hangMode > 0) {
                    PendingOrderHelper.printLabel(pendingOrderExtend, table, 0, true)
                } else {
                    hangReceipt.status = 8
                    HangReceiptHelper.printLabel(hangReceipt, true)
                }
            }

            3 -> {
                if (AppConfig.hangMode == 2) {
                    // In mode 2 with appendMerge, items are rebuilt from the calculated resultPlus
                    // before the pre-ticket is printed with the receipt amount.
                    if (appendMerge) {
                        val pendingOrderItems = ArrayList<PendingOrderItem>().apply {
                            AmountConfig.sellingMrg.sellingData.resultPlus.forEach { product ->
                                add(itemFactory.createOrderItem(product, pendingOrder!!.uid, pendingOrder!!.cashierUid, 0L, false, pendingOrder!!.createdDateTime, null))
                            }
                        }
                        pendingOrderExtend.orderItems = pendingOrderItems
                    }
                    PendingOrderHelper.printPreTicket(pendingOrderExtend, hangReceipt.amount, null, table)
                } else {
                    hangReceipt.paymentInfo = HangReceiptHelper.getPaymentInfo(pendingOrderExtend)
                    HangReceiptHelper.printPreTicket(hangReceipt, null)
                }
            }

        }
    }

    /**
     * Resets the discount, totals, items, tables, remark, append info and order uid in the shared
     * sellingData. The customer, people count and member data are left as they are.
     */
    private fun clearSellingData() {
        AmountConfig.sellingMrg.sellingData.apply {
            discountResult = null
            resultPlus.clear()
            resultItems.clear()
            amount = BigDecimal.ZERO
            sdkRestaurantTables = null
            remark = null
            appendInfo = null
            pendingOrderUid = 0L
        }
    }

    /**
     * The popup gets the grouped rows and returns a whole map under "argu_data". When that extra
     * is missing, nothing changes.
     */
    private fun showModifyGuidePopup() {
        val popupCustomerModifyGuiders = PopChineseFoodModifyGuideFragment.newInstance(groupOrderItemMap)
        popupCustomerModifyGuiders.setCallBack { resultCode, data ->
            if (resultCode == RESULT_OK) {
                if (data?.getSerializableExtra("argu_data") == null) {
                    return@setCallBack
                }
                val newItems = data!!.getSerializableExtra("argu_data")
                // The returned map replaces groupOrderItemMap.
                groupOrderItemMap = newItems as LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>

                // Guides are copied onto orderItems by uid: a plain row matches by its order
                // item's uid, and a combo row only by its first combo item's uid. Each item is
                // checked against every row. Nothing is sent when there is no order or no items.
                if (pendingOrder != null && orderItems != null) {
                    for (item in orderItems!!) {
                        for (positionItems in groupOrderItemMap.values) {
                            for (positionItem in positionItems) {
                                if (positionItem.comboItems.isNullOrEmpty()) {
                                    if (positionItem.orderItem!!.uid == item.uid) {
                                        item.guiders = positionItem.orderItem!!.guiders
                                    }
                                } else if (positionItem.comboItems!![0].uid == item.uid) {
                                    item.guiders = positionItem.comboItems!![0].guiders
                                }
                            }
                        }
                    }

                    helper.updateItemGuiders(tag, table.tableStatus, pendingOrder, orderItems)

                }
            }
        }
        showFragment(popupCustomerModifyGuiders)

    }

    /**
     * The menu text picks the action. "转菜" repeats the checks of onTurnDishesClick with an inline
     * empty check.
     */
    private fun showMoreDishOperationMenu() {

        val operationItems = ArrayList<String>(3)
        operationItems.add("转菜")
        operationItems.add("退菜")
        operationItems.add("上菜")
        operationItems.add("催菜")

        val orderItemDishPopMenu = OperationPopup(this, operationItems) { text ->

            Logger.i("chllll popChineseFoodOperationMenu : $text")

            // "上菜" and "催菜" set ServeOfFood and UrgentProduction without the paid-row check that
            // the matching buttons in onClick do.
            when (text) {
                "上菜" -> OrderActions.changeDishesStatus(this@ChineseFoodOrderDetailActivity, DishesStatus.ServeOfFood)
                "催菜" -> OrderActions.changeDishesStatus(this@ChineseFoodOrderDetailActivity, DishesStatus.UrgentProduction)
                "转菜" -> {
                    if (selectedItems.isEmpty()) {
                        showWarning("请先选择需要操作的菜品！")
                    } else if (selectedItems.any { item ->
                            // 餐位费不允许转菜
                            item.orderItem != null && item.orderItem!!.productUid == 999912388869479999L
                        }) {
                        showWarning("餐位费不允许换桌，请确认！")
                    } else if (OrderActions.needEditQuantity(selectedItems)) {
                        val data = ArrayList<PendingOrderItem>(selectedItems.size).apply {
                            selectedItems.forEach { add(it.toOrderItem()) }
                        }
                        val quantityEditFragment = PopChineseFoodDishQuantityEditFragment.newInstance(data)
                        quantityEditFragment.setCallBack { resultCode, intent ->
                            if (resultCode == RESULT_OK) {
                                val resultOrderItems = intent!!.getParcelableArrayListExtra<PendingOrderItem>("argu_data")
                                OrderActions.turnDishes(this@ChineseFoodOrderDetailActivity, resultOrderItems!!)
                            }
                        }
                        showFragment(quantityEditFragment)
                    } else {
                        OrderActions.turnDishes(this@ChineseFoodOrderDetailActivity, selectedItems)
                    }
                }
                "退菜" -> {
                    // This refund path uses the isCashierAuthed flag and its own auth code. It
                    // goes to refundDishes without the reason popup that onRefundDishesClick
                    // shows.
                    if (selectedItems.isEmpty()) {
                        showWarning("请先选择需要操作的菜品！")
                    } else if (!isCashierAuthed) {
                        // 未授权时先进行授权验证
                        val authFragment = AuthDialogFragment.newInstance(1383290484018525230L)
                        authFragment.setOnAuthListener(object : AuthDialogFragment.OnAuthListener {
                            override fun onPass(cashier: SdkCashier?) {
                                isCashierAuthed = true
                                OrderActions.refundDishes(this@ChineseFoodOrderDetailActivity)
                            }

                            override fun onCancel() {}
                        })
                        authFragment.showDialog(this@ChineseFoodOrderDetailActivity)
                    } else {
                        OrderActions.refundDishes(this@ChineseFoodOrderDetailActivity)
                    }
                }
            }
        }
        orderItemDishPopMenu.show(more_dish_opera_btn)
    }

    /**
     * Confirming marks a clear as pending and empties the attached info at once. It then sends an
     * update with a null customer, or a cloned status with the customer and category uids set to
     * 0. The customer label changes only when the host's success arrives.
     */
    private fun showClearCustomerWarning() {

        val confirmClearCustomerWarning = WarningDialogFragment.newInstance(R.string.clear_member_info_warning)
        confirmClearCustomerWarning.setDialogCallBack(object : BaseDialogFragment.DialogCallBack {
            override fun onCancel() {}

            override fun onDismiss() {}

            override fun onConfirm(data: Intent?) {
                toast(R.string.clearing_membership_information)

                isCustomerPending = true
                customerAttachedInfo = null
                applyCustomerAttachedInfo()
                if (pendingOrder != null) {
                    val pendingOrderExtend = PendingOrderExtend()
                    pendingOrderExtend.order = pendingOrder
                    pendingOrderExtend.orderItems = orderItems
                    helper.updateCustomer(tag, pendingOrderExtend, table, null)
                } else {
                    val tempStatus = table.tableStatus.clone()
                    tempStatus.customerUid = 0L
                    tempStatus.customerCategoryUid = 0L
                    helper.updateTableStatus(tag, tempStatus, "取消会员")
                }
            }
        })
        confirmClearCustomerWarning.showDialog(this)

    }

    /**
     * With info, shopping cards are cached and set (null when empty); coupons, pets and babies are
     * overwritten only when not null; privilege cards are always set. Without info, every one of
     * these lists is replaced by an empty one.
     */
    fun applyCustomerAttachedInfo() {
        if (customerAttachedInfo != null) {
            val sdkShoppingCards = customerAttachedInfo!!.sdkShoppingCards
            if (CollectionUtil.isNotEmpty(sdkShoppingCards)) {
                CustomerCache.saveShoppingCards(sdkShoppingCards)
                AmountConfig.sellingMrg.sellingData.shoppingCards = sdkShoppingCards
            } else {
                AmountConfig.sellingMrg.sellingData.shoppingCards = null
            }
            if (customerAttachedInfo!!.customerCoupons != null) {
                AmountConfig.sellingMrg.sellingData.customerCoupons = customerAttachedInfo!!.customerCoupons
            }
            if (customerAttachedInfo!!.customerPets != null) {
                AmountConfig.sellingMrg.sellingData.customerPets = customerAttachedInfo!!.customerPets
            }
            if (customerAttachedInfo!!.customerBabies != null) {
                AmountConfig.sellingMrg.sellingData.customerBabies = customerAttachedInfo!!.customerBabies
            }
            AmountConfig.sellingMrg.sellingData.privilegeCards = customerAttachedInfo!!.privilegeCards
        } else {
            AmountConfig.sellingMrg.sellingData.shoppingCards = ArrayList()
            AmountConfig.sellingMrg.sellingData.customerCoupons = ArrayList()
            AmountConfig.sellingMrg.sellingData.customerPets = ArrayList()
            AmountConfig.sellingMrg.sellingData.customerBabies = ArrayList()
            AmountConfig.sellingMrg.sellingData.privilegeCards = ArrayList()
        }
    }

    /**
     * Every clickable view on the screen is routed to this activity's onClick.
     */
    private fun initViews() {

        table_name_tv.text = table.tableFullName
        customer_tv.setOnClickListener(this)
        customer_del_iv.setOnClickListener(this)
        cnt_ll.setOnClickListener(this)
        booker_tv.setOnClickListener(this)
        whole_order_guide_tv.setOnClickListener(this)
        booker_iv.setOnClickListener(this)
        whole_order_guide_iv.setOnClickListener(this)
        order_remark_tv.setOnClickListener(this)
        more_operation_btn.setOnClickListener(this)
        add_dish_btn.setOnClickListener(this)
        check_out_btn.setOnClickListener(this)
        setting_btn.setOnClickListener(this)
        order_dish_btn.setOnClickListener(this)
        revocation_btn.setOnClickListener(this)
        change_table_btn.setOnClickListener(this)
        more_dish_opera_btn.setOnClickListener(this)
        print_btn.setOnClickListener(this)
        dish_call_up_btn.setOnClickListener(this)
        dish_wait_call_btn.setOnClickListener(this)
        urgent_production_btn.setOnClickListener(this)
        serve_of_food_btn.setOnClickListener(this)
        refund_dishes_btn.setOnClickListener(this)
        turn_dishes_btn.setOnClickListener(this)
        all_check_iv.setOnClickListener(this)
        coupon_detail_ll.setOnClickListener(this)
        pre_ticket_print_btn.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Taps in quick succession are dropped by SystemUtil.isFastClick.
        if (SystemUtil.isFastClick()) return

        when (v?.id) {
            R.id.customer_tv -> showCustomerSelector()
            R.id.customer_del_iv -> showClearCustomerWarning()
            R.id.booker_tv, R.id.booker_iv -> showCashierSelector()
            R.id.whole_order_guide_tv, R.id.whole_order_guide_iv -> showWholeOrderGuideSelector()
            R.id.cnt_ll -> showPeopleCountInput()
            R.id.order_remark_tv -> showRemarkPopup()
            R.id.more_operation_btn -> showMoreOperationMenu()
            R.id.add_dish_btn -> {
                showLoading()
                // The host checks the order, with uid 0 when there is none, before dish ordering
                // opens. A failure shows the message it returns.
                helper.checkOrder(pendingOrder?.uid ?: 0L) { isSuccess, msg ->
                    hideLoading()
                    if (isSuccess) {
                        OrderActions.toOrderDish(this)
                    } else {
                        showWarning(msg!!)
                    }
                }
            }
            R.id.check_out_btn -> OrderActions.toCheckout(this)
            R.id.order_dish_btn -> {
                // A table without a local open record is opened first, and a fresh order-dish
                // screen starts with the people count. An already open table goes through
                // OrderActions.
                if (openTableIfNeeded()) {
                    DialogNavigator.startOrderDish(this, table.tableStatus.peopleCount)
                } else {
                    OrderActions.toOrderDish(this)
                }
            }
            R.id.revocation_btn -> {
                // Tables in a combined bill cannot be revoked, and the toast names them.
                val combineTableBill = OrderActions.getCombinedBillTables(this)
                if (!combineTableBill.isNullOrEmpty()) {
                    toast(getString(R.string.revoke_combine_table_bill_warn, combineTableBill))
                    return
                }
                OrderActions.revokeTable(this)
            }
            R.id.change_table_btn -> {
                // Closes with result code 3 for the caller; no change is made here.
                setResult(3)
                finish()
            }
            R.id.more_dish_opera_btn -> showMoreDishOperationMenu()
            R.id.print_btn -> {
                // 判断是否选择了已结账的菜品
                if (checkPaidItemSelected()) return
                onPrintClick()
            }
            R.id.all_check_iv -> toggleAllChecked()
            // Each dish status button refuses when a paid row is selected.
            R.id.dish_call_up_btn -> {
                if (checkPaidItemSelected()) return
                OrderActions.changeDishesStatus(this, DishesStatus.Normal)
            }
            R.id.dish_wait_call_btn -> {
                if (checkPaidItemSelected()) return
                OrderActions.changeDishesStatus(this, DishesStatus.DelayedProduction)
            }
            R.id.urgent_production_btn -> {
                if (checkPaidItemSelected()) return
                OrderActions.changeDishesStatus(this, DishesStatus.UrgentProduction)
            }
            R.id.serve_of_food_btn -> {
                if (checkPaidItemSelected()) return
                OrderActions.changeDishesStatus(this, DishesStatus.ServeOfFood)
            }
            R.id.refund_dishes_btn -> {
                if (checkPaidItemSelected()) return
                onRefundDishesClick()
            }
            R.id.turn_dishes_btn -> {
                if (checkPaidItemSelected()) return
                onTurnDishesClick()
            }
            // The coupon detail fragment closes this screen with RESULT_OK when it reports
            // success.
            R.id.coupon_detail_ll -> {

                val popChineseFoodCouponUsedDetailFragment = PopChineseFoodCouponUsedDetailFragment.newInstance(table)
                popChineseFoodCouponUsedDetailFragment.setCallBack { resultCode, _ ->
                    if (resultCode == RESULT_OK) {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                showFragment(popChineseFoodCouponUsedDetailFragment)

            }
            R.id.pre_ticket_print_btn -> {
                // Pre-ticket mode 0, or any mode for a table without a markNo, prints the whole
                // order as type 3 and notifies the host. Combined tables gather all group tables
                // and orders, calculate them together and print one group pre-ticket.
                if (AppSettings.getPreTicketPrintMode() == 0) {
                    printWholeOrder(3)
                    helper.notifyPreTicketPrinted(tag, table.tableStatus)
                } else {

                    val groupTables = ArrayList<TableStatus>()
                    val groupOrderInfo: MutableList<PendingOrderExtend> = ArrayList()

                    // 根据markNo判断是否并台
                    if (!table.tableStatus.markNo.isNullOrEmpty()) {
                        helper.getGroupTables(table.tableStatus, groupTables, groupOrderInfo)

                        helper.calculateGroupOrders(groupOrderInfo)

                        PendingOrderCalculator().calculateGroup(groupTables, groupOrderInfo, customer, table)

                        if (AppConfig.hangMode == 2) {
                            // 预打票主实体
                            val pendingOrderExtend = PendingOrderExtend()
                            // The first group order is reused as the ticket's order. Its people
                            // count is overwritten with sellingData's, and its items are rebuilt
                            // from resultPlus.
                            pendingOrderExtend.order = groupOrderInfo[0].order
                            pendingOrderExtend.order.peopleCount = AmountConfig.sellingMrg.sellingData.peopleCnt
                            pendingOrderExtend.orderItems = ArrayList()

                            for (product in AmountConfig.sellingMrg.sellingData.resultPlus) {
                                val order = pendingOrderExtend.order
                                pendingOrderExtend.orderItems.add(itemFactory.createOrderItem(product, order.uid, order.cashierUid, 0L, false, order.createdDateTime, null))
                            }

                            val moneyReal = AmountConfig.sellingMrg.sellingData.amount

                            PendingOrderHelper.printGroupPreTicket(pendingOrderExtend, moneyReal, null, AmountConfig.sellingMrg.sellingData.sdkRestaurantTables, table.tableStatus.lianTaiConfig)
                        } else {
                            HangReceiptHelper.printGroupPreTicket(PendingOrderExtend(), AmountConfig.sellingMrg.sellingData)
                        }

                        // The tables are copied out before clearSellingData empties
                        // sdkRestaurantTables, then sent to updateGroupPreTicket.
                        val mergeTables = ArrayList<SdkRestaurantTable>().apply {
                            addAll(AmountConfig.sellingMrg.sellingData.sdkRestaurantTables)
                        }

                        clearSellingData()
                        helper.updateGroupPreTicket(tag, mergeTables, groupTables)

                    } else {
                        printWholeOrder(3)
                        helper.notifyPreTicketPrinted(tag, table.tableStatus)
                    }
                }

            }
        }
    }

    fun onTitleRightClick(v: View?) {
        if (SystemUtil.isFastClick()) return
        closeActivity()
    }

    /**
     * Returns false without calling the host when a local OpenTableDao row exists for this status
     * uid. Otherwise it opens the table with the people label's text, stores the first result
     * value in PendingOrderCache, toasts the third when not empty, and returns the second.
     */
    private fun openTableIfNeeded(): Boolean {
        if (OpenTableDao.instance.query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString())).isNotEmpty()) {
            return false
        }
        val triple = helper.openTable(table, cnt_tv.text.toString())
        PendingOrderCache.setOpenTable(triple.first)
        if (!triple.third.isNullOrEmpty()) {
            toast(triple.third)
        }
        return triple.second
    }

    /**
     * Preselects the first stored guide. An empty pick stores null.
     */
    private fun showWholeOrderGuideSelector() {
        val guiders = ArrayList<SdkGuider>(1)
        if (table.tableStatus.guiders != null) {
            val type = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
            val sdkSaleGuiders =
                JsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(table.tableStatus.guiders, type)
            if (sdkSaleGuiders.isNotEmpty()) {
                val guider = GuiderConverter.toSdkGuider(sdkSaleGuiders[0])
                guider?.let { guiders.add(it) }
            }
        }

        val guiderSelector = PopupGuiderSelector.newInstance(guiders, true)
        guiderSelector.setOnGuiderSelectedListener { guides ->
            showLoading(R.string.modifying_whole_order_guide)

            if (pendingOrder != null) {
                // With an order, the order and status are changed in place. Otherwise a clone is
                // sent, and its log text appends the JSON, or "null" when the guides were cleared.
                var guidersStr: String? = null
                if (CollectionUtil.isNotEmpty(guides)) {
                    guidersStr = JsonUtil.getInstance().toJson(GuiderConverter.toSdkSaleGuiders(guides))
                }
                pendingOrder!!.guiders = guidersStr
                table.tableStatus.guiders = guidersStr

                helper.updateOrderGuiders(tag, table.tableStatus, pendingOrder, orderItems)
            } else {
                val tempStatus = table.tableStatus.clone()

                if (guides.isNullOrEmpty()) {
                    tempStatus.guiders = null
                } else {
                    val saleGuiders = GuiderConverter.toSdkSaleGuiders(guides)
                    tempStatus.guiders = JsonUtil.getInstance().toJson(saleGuiders)
                }
                helper.updateTableStatus(tag, tempStatus, "整单导购修改为" + tempStatus.guiders)
            }
        }
        showFragment(guiderSelector)
    }

    /**
     * Booked-up tables offer only scanning order. Other tables get the standard entries and the
     * single-guide entry when it is enabled. With the lock permission, they also get a lock entry
     * when no lock row exists, and an unlock entry only when the lock belongs to the logged-in
     * cashier; when another cashier holds the lock, neither is added.
     */
    private fun showMoreOperationMenu() {
        val operationItems = ArrayList<String>(3)

        if (table.tableStatus.status == TableInStatus.BookedUp) {
            operationItems.add(getString(R.string.scanning_code_order))
        } else {
            operationItems.apply {
                add(getString(R.string.chinese_food_order_invalid))
                add(getString(R.string.scanning_code_order))
                add(getString(R.string.view_paid_documents))
                add(getString(R.string.table_ticket_print))
                add(getString(R.string.menu_table_operation_record))

                // 锁台权限
                if (AmountConfig.hasAuth(1724741289235589481L)) {

                    val lock = getTableStatusLock()
                    if (lock != null) {
                        if (lock.cashierUid == AmountConfig.cashierData.loginCashier.uid) {
                            pendingOperation = 2211
                            add(getString(R.string.menu_table_unlock))
                        }
                    } else {
                        add(getString(R.string.menu_table_lock))
                        pendingOperation = 2210
                    }
                }
                if (AppSettings.isModifySingleGuideEnable()) {
                    add(getString(R.string.modifying_single_guide))
                }

            }

        }

        // Entries are matched by their resource strings, so each string must differ from the
        // others.
        val orderMorePop = OperationPopup(this, operationItems) { text ->
            when (text) {
                getString(R.string.chinese_food_order_invalid) -> {
                    // Voiding is refused when tableStatuses has entries, and the toast reports the
                    // order as partially paid.
                    if (tableStatuses.isNullOrEmpty()) {
                        OrderActions.invalidOrder(this@ChineseFoodOrderDetailActivity)
                    } else {
                        toast(R.string.partially_paid_and_unable_voided)
                    }
                }
                getString(R.string.view_paid_documents) -> {
                    OrderActions.showPaidOrders(this@ChineseFoodOrderDetailActivity)
                }
                getString(R.string.table_ticket_print) -> {
                    printWholeOrder(0)
                }
                getString(R.string.menu_table_operation_record) -> {
                    showOperationRecord()
                }
                getString(R.string.menu_table_lock), getString(R.string.menu_table_unlock) -> {
                    lockOrUnlockTable()
                }
                getString(R.string.modifying_single_guide) -> {
                    showModifyGuidePopup()
                }
                getString(R.string.scanning_code_order) -> {
                    toScanningOrder()
                }
            }
        }
        orderMorePop.show(more_operation_btn)
    }

}
