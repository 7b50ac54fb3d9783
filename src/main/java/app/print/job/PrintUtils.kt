/*
 * Holds static print helpers. One gives a running print number kept in AppSettings as a
 * "timestamp-sequence" string. The other two group products or ticket items by category and order
 * the groups by categoryOrder.
 */
package app.print.job

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkTicketItem
import app.settings.AppSettings

object PrintUtils {

    @JvmStatic
    fun nextPrintDaySeq(): Int {
        val ts = System.currentTimeMillis()
        val stored = AppSettings.getPrintDayNo()
        return if (TextUtils.isEmpty(stored)) {
            AppSettings.setPrintDayNo("$ts-1")
            1
        } else {
            // The stored value holds the previous call's time and number. For example, "T-5" that
            // passes the range check returns 6 and stores "now-6". The count restarts at 1 if the
            // value does not split into exactly two parts, the range check fails on T, or the next
            // number would pass 100, so results run from 1 to 100.
            val parts = stored.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size != 2) {
                AppSettings.setPrintDayNo("$ts-1")
                1
            } else {
                val storedTs = parts[0].toLong()
                val seq = parts[1].toInt() + 1
                if (!DateUtil.isWithinRange(storedTs) || seq > 100) {
                    AppSettings.setPrintDayNo("$ts-1")
                    1
                } else {
                    AppSettings.setPrintDayNo("$ts-$seq")
                    seq
                }
            }
        }
    }

    @JvmStatic
    fun sortProductsByCategory(products: List<Product>): ArrayList<Product> {
        val sorted = LinkedHashMap<SdkCategory, MutableList<Product>>()
        for (p in products) {
            val cat = p.sdkProduct.sdkCategory
            sorted.getOrPut(cat) { mutableListOf() }.add(p)
        }
        // sortedBy is stable, so categories with equal categoryOrder keep their first-seen order,
        // and items keep input order inside a category. For example, [a(order 2), b(1), c(2)]
        // becomes [b, a, c].
        val categories = sorted.keys.sortedBy { it.categoryOrder }
        val result = ArrayList<Product>()
        for (cat in categories) {
            sorted[cat]?.let { result.addAll(it) }
        }
        return result
    }

    @JvmStatic
    fun sortTicketItemsByCategory(items: List<SdkTicketItem>): ArrayList<SdkTicketItem> {
        val sorted = LinkedHashMap<SdkCategory, MutableList<SdkTicketItem>>()
        for (item in items) {
            val cat = item.sdkProduct.sdkCategory
            sorted.getOrPut(cat) { mutableListOf() }.add(item)
        }
        val categories = sorted.keys.sortedBy { it.categoryOrder }
        val result = ArrayList<SdkTicketItem>()
        for (cat in categories) {
            sorted[cat]?.let { result.addAll(it) }
        }
        return result
    }
}
