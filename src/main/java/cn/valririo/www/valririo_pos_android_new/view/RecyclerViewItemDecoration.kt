/*
 * Leaves height pixels below every row and fills that gap with a coloured rectangle shortened by
 * padding at both ends.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of the colour and height (px) under each row of a vertical list, inset by padding.
 */
class RecyclerViewItemDecoration(color: Int, private val height: Int, private val padding: Int) : RecyclerView.ItemDecoration() {
    /**
     * One paint is reused for every row.
     */
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Example: a row spanning x 0 to 400 with padding 16 gets a line from 16 to 384,
            // starting at the row's bottom edge.
            c.drawRect((child.left + padding).toFloat(), child.bottom.toFloat(), (child.right - padding).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
