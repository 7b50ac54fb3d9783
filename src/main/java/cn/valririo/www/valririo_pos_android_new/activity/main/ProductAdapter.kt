/*
 * Binds each Product to ProductCursorAdapter.Holder, showing the SDK product's name and the line's
 * price as plain text. Taps and long presses report the adapter position at the moment of the
 * event.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener

/**
 * The product grid over a product list. A tap goes to groupClickListener, a long press to
 * itemClickListener.
 */
class ProductAdapter(
    private val context: Context,
    private val layoutMode: Int,
    private val products: List<Product>,
    private val itemClickListener: ItemClickListener?,
    private val groupClickListener: ItemClickListener?,
    private val actionListener: ActionListener?,
    private val showImage: Boolean
) : RecyclerView.Adapter<ProductCursorAdapter.Holder>() {

    /** Hears the cells' action buttons. */
    interface ActionListener

    private var parentWidth = 0

    /**
     * Read only in onCreateViewHolder, so set it before cells are created.
     */
    fun setParentWidth(width: Int) {
        parentWidth = width
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCursorAdapter.Holder {
        return ProductCursorAdapter.Holder.create(context, parent, layoutMode, parentWidth)
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ProductCursorAdapter.Holder, position: Int) {
        val product = products[position]
        holder.nameTv.text = product.sdkProduct.name
        holder.priceTv.text = product.price.toPlainString()
        holder.itemView.setOnClickListener { groupClickListener?.onItemClick(holder.adapterPosition) }
        // Without itemClickListener, a long press returns false and leaves the event unconsumed.
        holder.itemView.setOnLongClickListener { itemClickListener?.onItemLongClick(holder.adapterPosition) ?: false }
    }
}
