/*
 * Binds each combo group to ProductCursorAdapter.Holder, showing comboName and comboPrice as plain
 * text, and reports taps and long presses by position to the ItemClickListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener
import cn.valririo.www.vo.SdkPromotionComboGroup

/**
 * The combo groups as cells: name and combo price; a tap reports the position.
 */
class ComboAdapter(
    private val context: Context,
    private val layoutMode: Int,
    private val groups: List<SdkPromotionComboGroup>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<ProductCursorAdapter.Holder>() {

    private var parentWidth = 0

    /**
     * Read only when holders are created, so it must be set before the list lays out its cells;
     * holders that already exist keep the old width.
     */
    fun setParentWidth(width: Int) {
        parentWidth = width
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCursorAdapter.Holder {
        return ProductCursorAdapter.Holder.create(context, parent, layoutMode, parentWidth)
    }

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: ProductCursorAdapter.Holder, position: Int) {
        val group = groups[position]
        holder.nameTv.text = group.comboName
        holder.priceTv.text = group.comboPrice.toPlainString()
        // adapterPosition is read at click time, so it is current after moves; a long press
        // returns false when there is no listener.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(holder.adapterPosition) ?: false }
    }
}
