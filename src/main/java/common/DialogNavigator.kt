/*
 * Opens the sell screen's pages from one place. Most entries pass a menu code to open, which uses
 * that index of R.array.main_menu_names as a plain page's title; purchase, report, voucher, label
 * print, tables and web pages start their own activities instead. openShiftPage goes through a
 * confirm dialog, startCameraScan pushes a scan fragment onto the host activity, and
 * startOrderDish stores the people count in the shared sale before starting the order page.
 */
package common

import android.app.Activity
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.PlainPageActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowInActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopCategoryMultiSelectActivity
import cn.valririo.www.valririo_pos_android_new.activity.report.ReportActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCashier
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponSaleActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import app.printer.setup.AmountConfig
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder.ChineseFoodTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.WebPageActivity
import restaurant.RestaurantTableActivity

/**
 * Opens the pages of the sell screen's menu. Pages this app does not hold yet open as plain pages
 * titled with their menu name (R.array.main_menu_names, by menu code).
 */
object DialogNavigator {

    /**
     * The menu code is an index into the string array, so a code at or past its length throws
     * ArrayIndexOutOfBoundsException instead of opening a page.
     */
    private fun open(activity: Activity, menuCode: Int) {
        PlainPageActivity.start(activity, activity.resources.getStringArray(R.array.main_menu_names)[menuCode])
    }

    fun openMessageCenter(activity: Activity) = open(activity, 41)
    fun openCashierPage(activity: Activity, cashier: SdkCashier?) = open(activity, 0)
    fun openPrinterAuthPage(activity: Activity) = open(activity, 2)
    fun openHistoryPage(activity: Activity, cashier: SdkCashier) = open(activity, 4)
    fun openProductCheck(activity: Activity, data: Any?) = open(activity, 5)
    fun openCashierLoginPage(activity: Activity) = open(activity, 8)
    fun openPrintPage(activity: Activity, uid: Long) = open(activity, 10)
    fun openPrinterSettingPage(activity: Activity) = open(activity, 11)
    fun openCashierManage(activity: Activity) = open(activity, 12)
    fun openStockTake(activity: Activity) = open(activity, 14)
    /**
     * Started by class with a plain Intent, so no title or extras travel with it.
     */
    fun openPurchase(activity: Activity) = activity.startActivity(Intent(activity, FlowInActivity::class.java))
    fun openSetupPage(activity: Activity, cashier: SdkCashier) = open(activity, 16)
    fun openReturnGoods(activity: Activity) = open(activity, 17)
    fun openAllocation(activity: Activity) = open(activity, 18)
    fun openWholesale(activity: Activity) = open(activity, 19)
    fun openSupplier(activity: Activity) = open(activity, 20)
    fun openReport(activity: Activity) = activity.startActivity(Intent(activity, ReportActivity::class.java))
    fun openDelivery(activity: Activity) = open(activity, 22)
    fun openTakeout(activity: Activity) = open(activity, 23)
    fun openVoucher(activity: Activity) = activity.startActivity(Intent(activity, CouponSaleActivity::class.java))
    fun openRecharge(activity: Activity) = open(activity, 25)
    fun openLabelPrintPage(activity: Activity) = activity.startActivity(Intent(activity, PopCategoryMultiSelectActivity::class.java))
    fun openScaleLabel(activity: Activity) = open(activity, 32)
    fun openCategoryPage(activity: Activity) = open(activity, 35)
    fun openPointExchange(activity: Activity) = open(activity, 36)
    fun openOnlineOrder(activity: Activity) = open(activity, 38)
    fun openPreOrder(activity: Activity) = open(activity, 44)

    /**
     * The cash drawer page, from any context.
     */
    fun openCashDrawerPage() {
        // Uses the application context and its resources, so it needs no Activity; index 1 of the
        // same array gives the title.
        PlainPageActivity.start(ManagerApp.getAppContext(), ManagerApp.getAppContext().resources.getStringArray(R.array.main_menu_names)[1])
    }

    /**
     * Closes the shift once confirmed: with exit the app quits, else the till logs out to a new sale.
     */
    fun openShiftPage(activity: BaseMainActivity, exit: Boolean) {
        // The message depends on exit, and the action sits only in onConfirmed, so nothing here
        // runs unless the user confirms.
        val dialog = WarningDialogFragment.newInstance(if (exit) R.string.confirm_shift_exit else R.string.confirm_shift_close)
        dialog.setDialogListener(object : BaseDialogFragment.DialogResultListener {
            override fun onConfirmed(data: Intent?) {
                if (exit) {
                    activity.quitApp()
                } else {
                    activity.logoutFromTag("shift")
                }
            }
        })
        dialog.display(activity)
    }

    /** The camera scan page over the fragment's screen; the code comes back as InputEvent resultType requestCode. */
    fun startCameraScan(fragment: Fragment, requestCode: Int) {
        (fragment.requireActivity() as BaseActivity).pushFragment(QrCodeFragment.newInstance(requestCode))
    }

    /**
     * Same as startCameraScan: requireActivity throws if the fragment is detached, and the cast
     * fails unless the host activity is a BaseActivity.
     */
    fun navigate(fragment: Fragment, requestCode: Int) = startCameraScan(fragment, requestCode)

    /** The coupon sale page's actions: its history orders. */
    fun openAction1(activity: Activity) = open(activity, 4)

    /**
     * Opens the same menu index, 4, as openAction1 and openHistoryPage.
     */
    fun openAction2(activity: Activity) = open(activity, 4)
    /** The restaurant's tables by area; a table in use opens its order. */
    fun openTables(activity: Activity) = activity.startActivity(Intent(activity, RestaurantTableActivity::class.java))

    /** A cloud page under its title; showClose is kept for callers that ask for a close button. */
    fun openWebPage(activity: Activity, url: String, title: String, showClose: Boolean) {
        // Only url and title go into the intent's extras, under those key names, which
        // WebPageActivity has to read back.
        activity.startActivity(Intent(activity, WebPageActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /** Ordering for the table just opened, with its people count in the sale. */
    fun startOrderDish(activity: Activity, peopleCount: Int) {
        // The people count is written into the shared selling data before the order page starts,
        // so the page finds it on opening; the result returns to the activity's onActivityResult
        // under request code 3003.
        AmountConfig.sellingMrg.sellingData.peopleCnt = peopleCount
        activity.startActivityForResult(Intent(activity, ChineseFoodTakeOrderActivity::class.java), 3003)
    }
}
