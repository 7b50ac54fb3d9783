/*
 * Backs an expandable list with a table order's grouped rows. Each key of groups is a group title
 * and its list holds the rows under it, so the map's insertion order fixes the group positions.
 * Each child view adds up the subtotals of every order item its row holds. A row shows as
 * activated when setSelectedItems has put it in the selection. Clicks and long presses go back to
 * the caller through the two lambdas, so the adapter itself never changes the selection.
 */
package orderlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.valririo_pos_android_new.activity.chineseFood.orderDetail.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * The table order's rows under their group titles. Tapping a row selects it (onChildClick), a long
 * press opens the dish (onItemDetail); selected rows are shown activated.
 */
class ChineseFoodOrderDetailAdapter(
    private val context: Context,
    private val groups: LinkedHashMap<String, List<ChineseFoodGroupOrderItem>>,
    private val onChildClick: (Int, Int) -> Unit,
    private val onItemDetail: (PendingOrderItem) -> Unit
) : BaseExpandableListAdapter() {

    private var selectedItems: List<ChineseFoodGroupOrderItem> = ArrayList()

    fun setSelectedItems(items: List<ChineseFoodGroupOrderItem>) {
        // The list is copied, so later changes to the caller's list do not alter the highlights.
        // notifyDataSetChanged then rebinds the visible rows so their activation matches.
        selectedItems = ArrayList(items)
        notifyDataSetChanged()
    }

    /**
     * Finds the title by walking the keys in insertion order. The !! holds because the key is
     * taken from the map itself.
     */
    private fun children(groupPosition: Int) = groups[groups.keys.elementAt(groupPosition)]!!

    override fun getGroupCount() = groups.size

    override fun getChildrenCount(groupPosition: Int) = children(groupPosition).size

    override fun getGroup(groupPosition: Int): Any = groups.keys.elementAt(groupPosition)

    override fun getChild(groupPosition: Int, childPosition: Int): Any = children(groupPosition)[childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.adapter_chinese_food_order_group, null)
        (view.findViewById<View>(R.id.group_name_tv) as TextView).text = getGroup(groupPosition) as String
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.adapter_chinese_food_order_item, null)
        val row = children(groupPosition)[childPosition]
        // A row may hold several order items. The first one supplies the name, the quantity and
        // the long-press target, and all of them count in the amount.
        val items = ArrayList<PendingOrderItem>().also { row.addOrderItemsTo(it) }
        val first = items[0]
        val name = if (row.comboItems.isNullOrEmpty()) first.productName else first.promotionComboGroupName
        (view.findViewById<View>(R.id.name_tv) as TextView).text = name
        (view.findViewById<View>(R.id.qty_tv) as TextView).text = AmountUtils.formatNumber(first.quantity)
        val subtotal = items.fold(java.math.BigDecimal.ZERO) { sum, item -> sum.add(item.subTotal) }
        (view.findViewById<View>(R.id.amount_tv) as TextView).text = NumberFormatUtil.formatAmount(subtotal)
        // contains uses the rows' equality, so the selection must hold the same or equal row
        // objects as groups.
        view.isActivated = selectedItems.contains(row)
        view.setOnClickListener { onChildClick(groupPosition, childPosition) }
        view.setOnLongClickListener {
            onItemDetail(first)
            true
        }
        return view
    }
}
