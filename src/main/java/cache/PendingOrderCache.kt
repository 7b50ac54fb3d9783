/*
 * Holds both values in memory for the whole process. Each setter replaces the whole value rather
 * than merging, and readers keep seeing the last value until it is set again or cleared.
 */
package cache

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus

/**
 * The open order screen's further orders of its table (beyond the one it shows) and the table
 * this till opened for ordering.
 */
object PendingOrderCache {
    private var pendingOrderExtends: List<PendingOrderExtend>? = null
    private var openTable: TableStatus? = null

    fun getPendingOrderExtends(): List<PendingOrderExtend>? = pendingOrderExtends

    fun setPendingOrderExtends(extends: List<PendingOrderExtend>?) {
        pendingOrderExtends = extends
    }

    fun getOpenTable(): TableStatus? = openTable

    fun setOpenTable(table: TableStatus?) {
        openTable = table
    }

    /**
     * Drops both together, so the orders and their table never outlive each other.
     */
    fun clear() {
        pendingOrderExtends = null
        openTable = null
    }
}
