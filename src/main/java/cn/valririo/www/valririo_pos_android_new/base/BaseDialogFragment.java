package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialogs extend this; they report to the DialogResultListener set on them.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Each method does nothing unless overridden, so a caller overrides only what it needs.
     */
    public interface DialogResultListener {
        default void onResult(Intent data) {
        }

        default void onCancelled() {
        }
    }

    private DialogResultListener resultListener;

    public DialogResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(DialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public int getDimen(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}
