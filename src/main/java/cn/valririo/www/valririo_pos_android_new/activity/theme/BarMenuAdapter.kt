/*
 * Draws one cell per menu id, in the order given, and names each cell from the string array at the
 * id's index, falling back to the id itself when the array is too short. Each setter changes one
 * style field and redraws every cell, and onBindViewHolder reads all three fields on every bind,
 * so the setters can be called in any order. A tap passes the cell's menu id to onMenuClick.
 */
package cn.valririo.www.valririo_pos_android_new.activity.theme

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import resource.ResUtil

/**
 * The sell screen's menu bar: one cell per menu code, named from R.array.main_menu_names. Colour
 * mode 0 is light text on the main colour, 1 dark text on grey; item styles 0 to 2 step the text
 * size; bar size 0 is the mini bar, 1 the big one.
 */
class BarMenuAdapter(
    private val context: Context,
    private val menuIds: List<Int>,
    private val onMenuClick: (Int) -> Unit
) : RecyclerView.Adapter<BarMenuAdapter.Holder>() {

    private val names = context.resources.getStringArray(R.array.main_menu_names)
    private var colorMode = 0
    private var itemStyle = 0
    private var barSize = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.menu_name_tv)
    }

    fun setColorMode(mode: Int) {
        colorMode = mode
        notifyDataSetChanged()
    }

    fun setItemStyle(style: Int) {
        itemStyle = style
        notifyDataSetChanged()
    }

    fun setBarSize(size: Int) {
        barSize = size
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_bar_menu, parent, false))
    }

    override fun getItemCount(): Int = menuIds.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val menuId = menuIds[position]
        // An id past the array's end shows as a number: id 12 with 10 names shows "12".
        holder.nameTv.text = names.getOrNull(menuId) ?: menuId.toString()
        // Any colour mode other than 0 takes the dark colour.
        holder.nameTv.setTextColor(ResUtil.getColor(if (colorMode == 0) R.color.white else R.color.main_bar_tv_black))
        // Style 0 gives 14 sp, style 1 gives 16 sp and style 2 gives 18 sp.
        holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f + 2 * itemStyle)
        // Mini bar 40 dp, any other size 56 dp; the height is set on every bind, so recycled cells
        // follow the current size.
        holder.itemView.layoutParams.height = ResUtil.dpToPx(if (barSize == 0) 40 else 56)
        holder.itemView.setOnClickListener { onMenuClick(menuId) }
    }
}
