/*
 * Binds each DiscardHistory to a row showing its date, its time and its item count, and highlights
 * one row through the views' activated state. The adapter owns the selected index, and
 * updateSelection moves it, rebinding only the old and the new rows. A click passes the item and
 * its position to onItemClick; the adapter never changes the selection by itself, so the caller
 * has to call updateSelection.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.DiscardHistory
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryListAdapter(
    private val historyList: List<DiscardHistory>,
    private var selectedPosition: Int,
    private val onItemClick: (DiscardHistory, Int) -> Unit
) : RecyclerView.Adapter<HistoryListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateText: TextView = view.findViewById(R.id.dateText)
        val timeText: TextView = view.findViewById(R.id.timeText)
        val itemCountText: TextView = view.findViewById(R.id.itemCountText)
        val container: ViewGroup = view.findViewById(R.id.container)
    }
    
    /**
     * Example: if row 2 is selected, updateSelection(5) rebinds rows 2 and 5 only. When the two
     * positions are the same, that row is simply notified twice.
     */
    fun updateSelection(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = historyList[position]
        
        // 格式化日期和时间
        try {
            // The stored text is expected in "yyyy-MM-dd HH:mm:ss" form; the date part is shown
            // with slashes and the time part is shown on its own.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Text that does not match throws ParseException, which sends control to the
            // string-slicing fallback below.
            val date = inputFormat.parse(item.createdDateTime)
            val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

            holder.dateText.text = dateFormat.format(date)
            holder.timeText.text = timeFormat.format(date)
        } catch (e: Exception) {
            // 如果解析失败，尝试直接格式化
            holder.dateText.text = item.createdDateTime.substring(0, 10).replace("-", "/")
            // Characters 11 to 18 are taken as the time, or as many of them as there are (a
            // time without seconds shows as "HH:mm").
            holder.timeText.text = item.createdDateTime.drop(11).take(8)
        }

        // Counts the entries in items, not the quantities inside them.
        holder.itemCountText.text = "${item.items.size}件商品"

        // Both branches have to set the flag because holders are recycled; a reused row would
        // otherwise keep the highlight of the row it showed before.
        if (position == selectedPosition) {
            holder.container.isActivated = true
            holder.dateText.isActivated = true
            holder.timeText.isActivated = true
            holder.itemCountText.isActivated = true
        } else {
            holder.container.isActivated = false
            holder.dateText.isActivated = false
            holder.timeText.isActivated = false
            holder.itemCountText.isActivated = false
        }

        // The position is captured at bind time; it stays correct because the adapter never
        // changes its list.
        holder.itemView.setOnClickListener {
            onItemClick(item, position)
        }
    }

    override fun getItemCount() = historyList.size
}
