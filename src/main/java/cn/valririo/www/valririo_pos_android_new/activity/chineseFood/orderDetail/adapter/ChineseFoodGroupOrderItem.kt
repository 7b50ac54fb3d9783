/*
 * Holds one order-list row, either a single dish or a combo's lines, in a form that can travel in
 * a Bundle as Serializable. addOrderItemsTo flattens a row back into plain order lines.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.adapter

import cn.valririo.www.hostclient.objects.PendingOrderItem
import java.io.Serializable

/**
 * One row of the order list: a single dish (orderItem) or a combo's dishes (comboItems). type 1
 * marks a row of an already paid bill.
 */
class ChineseFoodGroupOrderItem(
    var orderItem: PendingOrderItem? = null,
    var comboItems: List<PendingOrderItem>? = null,
    var type: Int = 0
) : Serializable {

    /**
     * Adds the dish first and then the combo lines. A row holding neither adds nothing, and a row
     * holding both adds all of them.
     */
    fun addOrderItemsTo(list: MutableList<PendingOrderItem>) {
        orderItem?.let { list.add(it) }
        comboItems?.let { list.addAll(it) }
    }

    /** The row as one order line: the dish, or the combo's first line standing for the combo. */
    fun toOrderItem(): PendingOrderItem = orderItem ?: comboItems!![0]
}
