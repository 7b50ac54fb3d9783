/*
 * Loads recent discard records from the server and shows them as a list fragment beside a detail
 * fragment. onCreate sends the query with a time window, and onQuerySuccess sorts the returned
 * records with DiscardHistoryComparator and calls showFragments. Any failure is logged and closes
 * the screen. List clicks arrive in onHistoryItemClick, which rebinds the detail fragment and
 * moves the list selection, with selectedIndex tracking the chosen record.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.os.Bundle
import android.view.View
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.TimeUtil
import cn.valririo.www.vo.DiscardHistory
import com.android.volley.VolleyError
import network.ApiRequest
import api.UrlBuilder
import device.SdkLogger

class DiscardHistoryActivity : BaseActivity(), DiscardHistoryListFragment.OnHistoryItemClickListener {
    /**
     * Index into the sorted discardHistoryList. Because it starts at 0, the first sorted record is
     * shown when the fragments are created.
     */
    private var selectedIndex: Int = 0

    private lateinit var listFragment: DiscardHistoryListFragment
    private lateinit var detailFragment: DiscardDetailFragment
    /**
     * Set only on a successful response, so any reader must run after onQuerySuccess.
     */
    private lateinit var discardHistoryList: List<DiscardHistory>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discard_history)
        showLoading()
        val url = UrlBuilder.buildUrl(
            UrlBuilder.baseUrl,
            "pos/v1/discardInventory/queryDiscardInventories"
        )
        // Copying into a new map means adding the time range leaves UrlBuilder.commonParams
        // unchanged.
        val params = HashMap(
            UrlBuilder.commonParams
        )
        val currentDateTime =
            TimeUtil.getCurrentDateTime()
        val startDate = TimeUtil.getDateByOffset(
            -3
        )
        // The start keeps the current time of day, which is the text after the first space of the
        // current date-time. For example, a current value ending in " 14:30:00" gives startDate
        // plus " 14:30:00".
        val startDateTime = startDate + " " + currentDateTime.split(" ")[1]
        params["startTime"] = startDateTime
        params["endTime"] = currentDateTime
        val request = ApiRequest(
            url,
            params,
            Array<DiscardHistory>::class.java
        )
        val listener = { apiRespondData: ApiRespondData<*> ->
            onQuerySuccess(
                apiRespondData
            )
        }
        val errorListener: (VolleyError) -> Unit = { error: VolleyError ->
            onQueryError(error)
        }
        request.onSuccess(listener).onError(errorListener)
        findViewById<View>(R.id.back_tv).setOnClickListener { v: View -> this.onBackClicked(v) }
    }

    private fun onQuerySuccess(respondData: ApiRespondData<*>) {
        hideLoading()
        // Success requires both isSuccess and a non-null result. Anything else is logged with the
        // raw body and closes the screen.
        if (respondData.isSuccess && respondData.result != null) {
            val result = respondData.result
            discardHistoryList = (result as Array<DiscardHistory>).toList().sortedWith(
                DiscardHistoryComparator()
            )
            showFragments()
        } else {
            SdkLogger.getInstance()
                .log("queryDiscardInventories request error: " + respondData.raw)
            finish()
        }
    }

    private fun onQueryError(error: VolleyError) {
        hideLoading()
        val errorMsg = ApiRespondData.getVolleyErrorString(error)
        showToast(errorMsg)
        SdkLogger.getInstance().log("queryDiscardInventories request error: $errorMsg")
        finish()
    }

    private fun onBackClicked(v: View?) {
        finish()
    }

    private fun showFragments() {
        // Fragment changes are skipped when isActive is false.
        if (!this.isActive) return

        listFragment = DiscardHistoryListFragment.newInstance(discardHistoryList)
        detailFragment =
            DiscardDetailFragment.newInstance(discardHistoryList.getOrNull(selectedIndex))

        supportFragmentManager.beginTransaction()
            .replace(R.id.list_container, listFragment)
            .replace(R.id.detail_container, detailFragment)
            .commit()
    }

    override fun onHistoryItemClick(history: DiscardHistory) {
        // The detail is rebound before the index lookup, so a record whose id is not in the list
        // still shows, but selectedIndex and the list highlight stay unchanged. This needs
        // showFragments to have run and the detail view to exist.
        detailFragment.bindHistory(history)
        val historyIndex = discardHistoryList.indexOfFirst { it.id == history.id }
        if (historyIndex != -1) {
            selectedIndex = historyIndex
            listFragment.selectPosition(historyIndex)
        }
    }
}
