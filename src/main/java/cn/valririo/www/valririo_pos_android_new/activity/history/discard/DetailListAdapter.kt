/*
 * Renders the lines of one discard record in a RecyclerView. setItems swaps in a new list and
 * redraws it, and onCreateViewHolder inflates an item row or a total row according to the view
 * type. Each item row is filled by ItemViewHolder.bind with a 1-based sequence number, text fields
 * (empty values shown blank), quantity with unit, and unit price and subtotal with the device
 * currency symbol.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.DiscardItem
import app.printer.setup.DeviceUtil

class DetailListAdapter(private var itemList: List<DiscardItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_TOTAL = 1
    }

    /**
     * Replaces the list wholesale, and notifyDataSetChanged makes every visible row rebind from
     * it.
     */
    fun setItems(newList: List<DiscardItem>) {
        itemList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_detail_list, parent, false)
            )
        } else {
            TotalViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_detail_total, parent, false)
            )
        }
    }

    /**
     * Only ItemViewHolder rows are bound; a TotalViewHolder keeps whatever its inflated layout
     * shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(itemList[position])
        }
    }

    override fun getItemCount() = itemList.size

    /**
     * A position at or past the end of itemList maps to TYPE_TOTAL, and every other position maps
     * to TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= itemList.size) TYPE_TOTAL else TYPE_ITEM
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView = view.findViewById(R.id.nameText)
        private val categoryView: TextView = view.findViewById(R.id.categoryText)
        private val quantityView: TextView = view.findViewById(R.id.quantityText)
        private val priceView: TextView = view.findViewById(R.id.priceText)
        private val subtotalView: TextView = view.findViewById(R.id.subtotalText)
        private val seqView: TextView = view.findViewById(R.id.seqText)
        private val barcodeView: TextView = view.findViewById(R.id.barcodeText)

        fun bind(item: DiscardItem) {
            nameView.text = if (!TextUtils.isEmpty(item.name)) item.name else ""
            // The sequence number is the holder's position plus one, so the first row shows 1 and
            // the tenth shows 10.
            seqView.text = (position + 1).toString()
            barcodeView.text = if (!TextUtils.isEmpty(item.barcode)) item.barcode else ""
            categoryView.text = if (!TextUtils.isEmpty(item.category)) item.category else ""

            val unit = if (!TextUtils.isEmpty(item.unit)) item.unit else ""
            // Quantity and unit are joined by a space, so an empty unit leaves a trailing space
            // after the number.
            quantityView.text = "${AmountUtils.formatDecimal(item.quantity)} $unit"
            priceView.text = "${DeviceUtil.currencySymbol}${AmountUtils.formatDecimal(item.sellPrice)}"
            // The subtotal is quantity times sell price as BigDecimal, before formatting; for
            // example, 2 × 3.50 gives 7.00.
            subtotalView.text =
                "${DeviceUtil.currencySymbol}${AmountUtils.formatDecimal(item.quantity.multiply(item.sellPrice))}"
        }
    }

    class TotalViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
