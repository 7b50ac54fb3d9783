/*
 * Holds an activity so other code can find its views by id; an id that is not in the layout gives
 * null.
 */
package cn.valririo.www.util;

import android.app.Activity;
import android.view.View;

/**
 * Looks views up in an activity's layout for code that holds no activity of its own.
 */
public class ViewFinder {
    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findView(int id) {
        return activity.findViewById(id);
    }
}
