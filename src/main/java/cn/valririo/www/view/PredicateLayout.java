/*
 * Flows children left to right with a fixed margin box around each, starting a new row when the
 * next child would cross the width. onMeasure and onLayout run the same wrapping over the same
 * measured sizes, so the two must change together. setViewMargin triggers a new pass with the new
 * margins.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, wrapping to a new row when one is full, with the margins set by
 * setViewMargin around each child.
 */
public class PredicateLayout extends ViewGroup {
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST caps each child at the full width, so even a long child fits within one row.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            // w and h include the margins, so both the advance along a row and the row height
            // count them.
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            // The x > 0 check puts a child wider than the row on a row of its own rather than
            // leaving an empty row. Example: width 200, margins of 10 on each side, and children
            // 80 and 90 wide: the first box is 100 and fits, then 100+110 > 200 wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The width always takes the full available size. The height is all finished rows plus the
        // last one, fitted to the parent's spec by resolveSize.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // Each child is placed inside its margin box at its measured size.
            child.layout(x + marginLeft, y + marginTop, x + marginLeft + child.getMeasuredWidth(), y + marginTop + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
