/*
 * A GridLayoutManager that differs only in reporting no predictive animation support.
 */
package cn.valririo.www.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager without predictive item animations, so a list swapped under it does not
 * animate stale positions.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips RecyclerView's pre-layout pass, so changes animate only as simple
        // appear and disappear effects.
        return false;
    }
}
