/*
 * Wraps children into lines by measured width and shows at most maxLines of them. onMeasure counts
 * every line the children need into lines, which getLines reports after a measure, but adds only
 * the heights of the first maxLines lines. onLayout repeats the same wrapping and collapses the
 * children past the limit.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, wrapping into lines, showing at most maxLines lines;
 * getLines tells how many lines the children need.
 */
class FlowLineLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private var maxLines = Int.MAX_VALUE
    private var lines = 0

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun getLines(): Int = lines

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = 0
        var lineHeight = 0
        var height = 0
        // An empty layout has zero lines. Otherwise the first child starts line one.
        lines = if (childCount > 0) 1 else 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > 0 && x + child.measuredWidth > width) {
                // The finished line's height is added only while the new line is within maxLines.
                // With maxLines 1 in the example, the height is the first line's alone.
                lines++
                if (lines <= maxLines) height += lineHeight
                x = 0
                lineHeight = 0
            }
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // Adds the last line, again only when it falls within maxLines.
        if (lines <= maxLines) height += lineHeight
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        var y = 0
        var lineHeight = 0
        var line = 1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Wraps by the laid-out width r - l, which matches the width onMeasure used once the
            // measured width is granted.
            if (x > 0 && x + child.measuredWidth > r - l) {
                line++
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            // Children on lines past maxLines get an empty rectangle at the corner, so they take
            // no visible space.
            if (line > maxLines) {
                child.layout(0, 0, 0, 0)
            } else {
                child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            }
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
