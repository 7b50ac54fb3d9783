/*
 * Reserves space after each item equal to the divider's intrinsic size and paints the divider into
 * that space. getItemOffsets and onDraw must agree on orientation: horizontal lists get the gap on
 * the right, vertical ones get it below.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider between the items of a linear list.
 */
class LinearItemDecoration(context: Context, private val orientation: Int, private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        } else {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Every attached child gets a divider, the last one included, which matches the offset
        // given to each item.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The divider is drawn from the child's right edge across the reserved width and
                // spans the child's height.
                divider.setBounds(child.right, child.top, child.right + divider.intrinsicWidth, child.bottom)
            } else {
                // The divider spans the child's width and fills the reserved height under its
                // bottom edge.
                divider.setBounds(child.left, child.bottom, child.right, child.bottom + divider.intrinsicHeight)
            }
            divider.draw(c)
        }
    }
}
