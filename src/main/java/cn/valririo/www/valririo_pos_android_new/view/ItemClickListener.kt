/*
 * Receives a list row's taps and long presses by item position.
 */
package cn.valririo.www.valririo_pos_android_new.view

/**
 * A list's item taps; each returns whether it handled the tap.
 */
interface ItemClickListener {
    fun onItemClick(position: Int): Boolean

    fun onItemLongClick(position: Int): Boolean
}
