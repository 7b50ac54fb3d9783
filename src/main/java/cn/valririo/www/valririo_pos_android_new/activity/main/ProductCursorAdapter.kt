/*
 * Turns each cursor row into a cell that shows its name and sell price, and wires both a click and
 * a long press to the callback with the row's _id. Rows are read by moving the cursor at bind
 * time, so the cursor has to stay open while the grid shows; a null or closed cursor counts as an
 * empty grid.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import handler.ProductOperationCallback

/**
 * The product grid over a product cursor (_id, name, sellPrice ...). A tap reports the product's
 * uid; in layout mode 2 the cells share parentWidth by three.
 */
class ProductCursorAdapter(
    private val context: Context,
    private val cursor: Cursor?,
    private val layoutMode: Int,
    private val listener: ProductOperationCallback?,
    private val showImage: Boolean
) : RecyclerView.Adapter<ProductCursorAdapter.Holder>() {

    /**
     * Read only when a cell is created, so cells made before setParentWidth is called, or while
     * the width is zero, keep the width the layout gives them.
     */
    private var parentWidth = 0

    fun setParentWidth(width: Int) {
        parentWidth = width
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.name_tv)
        val priceTv: TextView = view.findViewById(R.id.price_tv)

        companion object {
            /** A product cell; in layout mode 2 the cells share parentWidth by three. */
            fun create(context: Context, parent: ViewGroup, layoutMode: Int, parentWidth: Int): Holder {
                val view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false)
                if (layoutMode == 2 && parentWidth > 0) {
                    // Integer division: a 1000 px parent gives 333 px cells.
                    view.layoutParams.width = parentWidth / 3
                }
                return Holder(view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder.create(context, parent, layoutMode, parentWidth)
    }

    override fun getItemCount(): Int = if (cursor == null || cursor.isClosed) 0 else cursor.count

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Binding only happens for positions below getItemCount, which is zero for a null cursor.
        val cursor = cursor!!
        cursor.moveToPosition(position)
        val uid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        holder.nameTv.text = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        holder.priceTv.text = cursor.getString(cursor.getColumnIndexOrThrow("sellPrice"))
        // Both listeners capture this bind's uid, so a recycled cell reports the product it shows
        // now.
        holder.itemView.setOnClickListener { listener?.onProductClick(uid) }
        holder.itemView.setOnLongClickListener {
            listener?.onProductLongClick(uid)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
