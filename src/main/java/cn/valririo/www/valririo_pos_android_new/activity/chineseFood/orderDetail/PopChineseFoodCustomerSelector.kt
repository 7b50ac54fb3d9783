/*
 * Shows a popup with a number field and a search button that sends the trimmed number to the
 * cloud's customer lookup by number. The reply's result is cast to SdkCustomer. A match closes the
 * popup with RESULT_OK and the customer under "data". No match or a failed request puts the
 * not-found message on the field, and the popup stays open for another search.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import api.UrlBuilder
import cn.valririo.www.valririo_pos_android_new.activity.comm.addButton
import cn.valririo.www.valririo_pos_android_new.activity.comm.popupLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCustomer
import network.ApiRequest

/**
 * Finds a member by number at the cloud and returns it as "data"; an unknown number is said on
 * the field.
 */
class PopChineseFoodCustomerSelector : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), getString(R.string.select_customer))
        val numberEt = EditText(requireContext())
        numberEt.id = R.id.customer_number_et
        layout.addView(numberEt)
        layout.addButton(R.id.confirm_btn, getString(R.string.search)) {
            // The number is read when the button is pressed, so edits after the popup opens count.
            // Trimming drops stray spaces before the lookup.
            ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/customer/queryByNumber"),
                mapOf("number" to numberEt.text.toString().trim()), SdkCustomer::class.java)
                .onSuccess { data ->
                    val customer = data.result as? SdkCustomer
                    // The as? cast gives null both for an empty result and for a result of another
                    // type, so both count as not found.
                    if (customer == null) {
                        numberEt.error = getString(R.string.search_no_customers)
                    } else {
                        // The customer leaves only through the result intent; nothing else here
                        // keeps it.
                        finishWithResult(Activity.RESULT_OK, Intent().putExtra("data", customer))
                    }
                }
                .onError { numberEt.error = getString(R.string.search_no_customers) }
        }
        return layout
    }
}
