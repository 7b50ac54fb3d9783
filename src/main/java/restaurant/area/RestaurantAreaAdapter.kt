/*
 * Supplies restaurant areas to a list view. Each row shows the area name, the count of tables
 * whose showState is non-zero, and the total table count. The row whose area equals the selected
 * area is marked activated.
 */
package restaurant.area

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkRestaurantArea
import log.Logger

class RestaurantAreaAdapter(
    private val restaurantAreas: List<SdkRestaurantArea>,
    private var selectedArea: SdkRestaurantArea?
) : BaseAdapter() {

    /**
     * Finds the three text views once per inflated row and is kept in the view's tag for reuse.
     */
    inner class AreaViewHolder(rootView: View) {

        val nameView = rootView.findViewById<TextView>(R.id.name_tv)
        val usedView = rootView.findViewById<TextView>(R.id.used_tv)
        val allView = rootView.findViewById<TextView>(R.id.all_tv)

        /**
         * The area last shown by this holder, which getView uses to skip rebinding the name.
         */
        var area: SdkRestaurantArea? = null
            private set

        fun bind(restaurantArea: SdkRestaurantArea) {
            Logger.i("restaurantArea.name = ${restaurantArea.name}")

            nameView.text = restaurantArea.name
            area = restaurantArea
        }
    }

    /**
     * Only stores the value, so rows change their activated state the next time getView runs.
     */
    fun setSelectedArea(area: SdkRestaurantArea?) {
        selectedArea = area
    }

    override fun getCount() = restaurantAreas.size

    override fun getItem(position: Int): Any = restaurantAreas[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(parent.context, R.layout.adapter_table_area, null)
        val viewHolder = view.tag as? AreaViewHolder ?: AreaViewHolder(view)

        val area = restaurantAreas[position]
        // The name is rebound only when a recycled row held a different area. The counts below are
        // refreshed on every call.
        if (viewHolder.area == null || viewHolder.area != area) {
            viewHolder.bind(area)
            view.tag = viewHolder
        }

        // For example, tables with showState 0, 2 and 1 show "2" and "/3".
        var used = 0
        for (table in area.sdkRestaurantTables) {
            if (table.showState != 0) {
                used++
            }
        }
        viewHolder.usedView.text = used.toString()
        viewHolder.allView.text = "/" + area.sdkRestaurantTables.size

        view.isActivated = area == selectedArea

        return view
    }
}
