/*
 * Feeds a list view with one text row per sub-category option, in the order of the list given.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The sub-category list: each child's shop name, else its category name.
 */
class SubCategoryAdapter(private val context: Context, private val options: List<SdkCategoryOption>) : BaseAdapter() {

    override fun getCount(): Int = options.size

    override fun getItem(position: Int): Any = options[position]

    /**
     * Ids are plain positions, so they are not stable if the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when the list passes one. The row layout's root must be a
        // TextView, since the cast below throws ClassCastException otherwise.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_sub_category, parent, false)
        val option = options[position]
        (view as TextView).text = if (option.geteShopDisplayName().isNullOrBlank()) option.sdkCategory.name else option.geteShopDisplayName()
        return view
    }
}
