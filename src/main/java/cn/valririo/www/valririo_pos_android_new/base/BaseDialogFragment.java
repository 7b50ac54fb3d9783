package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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

        default void onConfirmed(Intent data) {
        }

        default void onCancelled() {
        }

        default void onDismissed() {
        }
    }

    private DialogResultListener resultListener;

    public DialogResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(DialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDialogListener(DialogResultListener listener) {
        setResultListener(listener);
    }

    public int getDimen(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public void display(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void show(FragmentActivity activity) {
        display(activity);
    }

    public void showIn(FragmentActivity activity) {
        display(activity);
    }
}
