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

    inner class AreaViewHolder(rootView: View) {

        val nameView = rootView.findViewById<View>(R.id.name_tv) as TextView
        val usedView = rootView.findViewById<View>(R.id.used_tv) as TextView
        val allView = rootView.findViewById<View>(R.id.all_tv) as TextView

        var area: SdkRestaurantArea? = null
            private set

        fun bind(restaurantArea: SdkRestaurantArea) {
            Logger.i("restaurantArea.name = ${restaurantArea.name}")

            nameView.text = restaurantArea.name
            area = restaurantArea
        }
    }

    /**
     * Only stores the area. Rows update on their next getView.
     */
    fun setSelectedArea(area: SdkRestaurantArea?) {
        selectedArea = area
    }

    override fun getCount() = restaurantAreas.size

    override fun getItem(position: Int): Any = restaurantAreas[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * The holder is taken from the view tag and rebuilt when the tag is missing or of another
     * type.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolder: AreaViewHolder?
        val view: View
        if (convertView == null) {
            view = View.inflate(parent.context, R.layout.adapter_table_area, null)
        } else {
            view = convertView
        }

        val tag = view.tag
        viewHolder = if (tag is AreaViewHolder) {
            tag
        } else {
            null
        }
        if (viewHolder == null) {
            viewHolder = AreaViewHolder(view)
        }

        val area = restaurantAreas[position]
        // Only the name is set on bind, and only when the area differs. Counts and the selected
        // state are refreshed on every call.
        if (viewHolder.area == null || viewHolder.area != area) {
            viewHolder.bind(area)
            view.tag = viewHolder
        }

        // Tables with a non-zero showState count as used. For example, 5 tables with 2 non-zero
        // gives "2" and "/5".
        var used = 0
        for (table in restaurantAreas[position].sdkRestaurantTables) {
            if (table.showState != 0) {
                used++
            }
        }
        viewHolder.usedView.text = used.toString() + ""
        viewHolder.allView.text = "/" + area.sdkRestaurantTables.size

        view.isActivated = area == selectedArea

        return view
    }
}
