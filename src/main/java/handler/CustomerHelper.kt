/*
 * Java-callable entry points (JvmStatic) for the member screens; each opens PlainPageActivity
 * titled by a page string resource.
 */
package handler

import android.app.Activity
import cn.valririo.www.valririo_pos_android_new.activity.comm.PlainPageActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCustomer

/**
 * Opens the member pages; they are plain pages for now.
 */
object CustomerHelper {

    @JvmStatic
    fun selectCustomer(activity: Activity, selectMode: Int, onSelected: (SdkCustomer) -> Unit) {
        // Selection opens its own page title, separate from the detail page.
        PlainPageActivity.start(activity, activity.getString(R.string.page_customer_select))
    }

    @JvmStatic
    fun showCustomer(activity: Activity, customer: SdkCustomer, tab: Int, editable: Boolean) {
        // showCustomer and showCustomerDetail open the same page title, so the two look the same
        // to the user.
        PlainPageActivity.start(activity, activity.getString(R.string.page_customer))
    }

    @JvmStatic
    fun searchCustomer(activity: Activity) {
        PlainPageActivity.start(activity, activity.getString(R.string.page_customer_search))
    }

    @JvmStatic
    fun showCustomerDetail(activity: Activity, customer: SdkCustomer) {
        PlainPageActivity.start(activity, activity.getString(R.string.page_customer))
    }
}
