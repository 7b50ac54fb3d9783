/*
 * Neither lookup returns or waits. The answer comes back on the event bus, so the caller must
 * already be watching for its tag, as OrderActions.loadCustomer registers the tag before calling
 * getCustomer.
 */
package member

import api.UrlBuilder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.vo.SdkCustomer
import network.ApiClient

/**
 * Looks customers up at the cloud (the answers are posted on the bus under the caller's tag) and
 * keeps the current customer's shopping cards.
 */
object CustomerCache {
    /**
     * Holds the last list given to saveShoppingCards for as long as the process lives.
     */
    private var shoppingCards: List<Any>? = null

    /** Answers under tag with the customer, or no result when the uid is unknown. */
    fun getCustomer(tag: String, customerUid: Long) {
        ApiClient.request(
            UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/customer/queryByUid"), ManagerApp.getAppContext(),
            mapOf("customerUid" to customerUid), SdkCustomer::class.java, tag, null, null
        )
    }

    /** Answers under tag + "customerAttachedInfo". */
    fun getCustomerAttachedInfo(tag: String, customerUid: Long) {
        // The suffix keeps this answer apart from getCustomer's when both are called with the same
        // tag.
        ApiClient.request(
            UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/customer/queryAttachedInfo"), ManagerApp.getAppContext(),
            mapOf("customerUid" to customerUid), CustomerAttachedInfo::class.java, tag + "customerAttachedInfo", null, null
        )
    }

    fun saveShoppingCards(cards: List<Any>) {
        shoppingCards = cards
    }
}
