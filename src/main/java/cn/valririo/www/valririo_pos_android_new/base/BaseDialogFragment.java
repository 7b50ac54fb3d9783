package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's dialogs extend this; they report to the DialogResultListener set on them.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * A dialog reports confirm, cancel and dismiss through onConfirmed, onCancelled and
     * onDismissed; each hands on to the other names callers use for the same outcome (confirm:
     * onResult, onConfirm, onFirstButtonClick; cancel: onCancel, onSecondButtonClick; dismiss: onDismiss,
     * onClose), so a caller overrides only the name it uses.
     */
    public interface DialogResultListener {
        default void onConfirmed(Intent data) {
            onResult(data);
        }

        default void onResult(Intent data) {
            onConfirm(data);
        }

        default void onConfirm(Intent data) {
            onFirstButtonClick();
        }

        default void onFirstButtonClick() {
        }

        default void onCancelled() {
            onCancel();
        }

        default void onCancel() {
            onSecondButtonClick();
        }

        default void onSecondButtonClick() {
        }

        default void onDismissed() {
            onDismiss();
        }

        default void onDismiss() {
            onClose();
        }

        default void onClose() {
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

    public void setOnResultListener(DialogResultListener listener) {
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
