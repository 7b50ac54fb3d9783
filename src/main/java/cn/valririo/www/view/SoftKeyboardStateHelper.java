/*
 * Registers itself on the root view's tree observer at construction and turns layout passes into
 * keyboard open and close events. It does this by comparing the root view's height with the
 * visible window frame. Only changes are reported, tracked in opened, which starts false. Focus
 * changes anywhere in the tree go straight to the same listeners. Until destroy unregisters it,
 * the helper and its listeners stay attached to the view tree.
 */
package cn.valririo.www.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes over the window's root view (the visible
 * part shrinks by more than a fifth) and when focus moves.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnGlobalFocusChangeListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();

        void onSoftKeyboardFoucusChanged(View oldFocus, View newFocus);
    }

    private final View root;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean opened;

    public SoftKeyboardStateHelper(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void destroy() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        root.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        listeners.clear();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The hidden part of the window is taken as the keyboard height. Example: a root 1000 high
        // with 600 visible gives 400, which is above 1000 / 5 = 200, so the keyboard counts as
        // opened.
        int height = root.getRootView().getHeight() - visible.height();
        boolean nowOpened = height > root.getRootView().getHeight() / 5;
        if (nowOpened != opened) {
            opened = nowOpened;
            // Iterating over a copy lets a listener add listeners or call destroy during a
            // callback without a concurrent-modification error.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                if (opened) {
                    listener.onSoftKeyboardOpened(height);
                } else {
                    listener.onSoftKeyboardClosed();
                }
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
            listener.onSoftKeyboardFoucusChanged(oldFocus, newFocus);
        }
    }
}
