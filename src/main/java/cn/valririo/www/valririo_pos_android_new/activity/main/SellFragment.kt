/*
 * Holds the sell page's list mode, which setMenuMode sets, and a category column count that is
 * shared by every instance and can be changed from anywhere.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import androidx.fragment.app.Fragment

/**
 * The sell page; categoryColumns is the category grid's column count.
 */
open class SellFragment : Fragment() {
    companion object {
        @JvmField
        var categoryColumns = 4
    }

    /** What the page lists: 12 the default sale, 4 another store's stock. */
    private var mode = 0

    fun setMenuMode(mode: Int) {
        this.mode = mode
    }
}
