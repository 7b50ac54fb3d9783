/*
 * Gives the app's dialogs one shared result listener plus helpers for showing, toasts and loading.
 * Every setter name writes the same resultListener field, and the outcome methods in
 * DialogResultListener fall through to one another. initData puts the dialog on the bus through
 * registerBus, and onDestroy takes it off again. The toast and loading helpers pass through to the
 * host when it is a BaseActivity. A separate CallBack path lets finishWithResult close the popup
 * first and then report a result code.
 */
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
     * onConfirm, onResult, onFirstButtonClick; cancel: onCancel, onSecondButtonClick; dismiss: onDismiss,
     * onClose), so a caller overrides only the name it uses.
     */
    public interface DialogResultListener {
        /**
         * The confirm chain runs onConfirmed, then onConfirm, then onResult, then
         * onFirstButtonClick, which does nothing by default. Overriding one link stops the later
         * links unless the override calls on. For example, a listener that overrides only
         * onConfirm never sees onResult.
         */
        default void onConfirmed(Intent data) {
            onConfirm(data);
        }

        default void onConfirm(Intent data) {
            onResult(data);
        }

        default void onResult(Intent data) {
            onFirstButtonClick();
        }

        default void onFirstButtonClick() {
        }

        /**
         * The cancel chain runs onCancelled, then onCancel, then onSecondButtonClick, and ends in
         * an empty method.
         */
        default void onCancelled() {
            onCancel();
        }

        default void onCancel() {
            onSecondButtonClick();
        }

        default void onSecondButtonClick() {
        }

        /**
         * The dismiss chain runs onDismissed, then onDismiss, then onClose, and ends in an empty
         * method.
         */
        default void onDismissed() {
            onDismiss();
        }

        default void onDismiss() {
            onClose();
        }

        default void onClose() {
        }
    }

    /** The listener under the name the coupon dialogs use; a dialog confirming with onConfirm reaches onResult. */
    public interface DialogCallback extends DialogResultListener {
    }

    /**
     * setResultListener, setDialogListener, setOnResultListener, setCallback and setDialogCallBack
     * all write this one field, so the last call wins and replaces any earlier listener.
     */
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

    /**
     * The tag is the runtime class's simple name, so two dialogs of the same class share a tag in
     * the manager.
     */
    public void display(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void show(FragmentActivity activity) {
        display(activity);
    }

    public void showIn(FragmentActivity activity) {
        display(activity);
    }

    public DialogResultListener getCallback() {
        return resultListener;
    }

    public void setCallback(DialogResultListener callback) {
        setResultListener(callback);
    }

    /**
     * This uses the fragment's parent manager, so the dialog is added beside the fragment rather
     * than among its children.
     */
    public void showDialog(androidx.fragment.app.Fragment fragment) {
        show(fragment.getParentFragmentManager(), getClass().getSimpleName());
    }

    public void showIn(androidx.fragment.app.Fragment fragment) {
        showDialog(fragment);
    }

    /**
     * This is false before the dialog has been created and after it has been dismissed.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isActive() {
        return isAdded() && !isRemoving() && getActivity() != null;
    }

    public boolean isAlive() {
        return isActive();
    }

    /** Sets the dialog up: it hears the bus (scans) while it exists. */
    public void initData() {
        registerBus();
    }

    /**
     * The flag keeps registerBus idempotent, so a second call does not register the dialog on the
     * bus twice.
     */
    private boolean onBus;

    public void registerBus() {
        if (!onBus) {
            cn.valririo.www.otto.BusProvider.getInstance().register(this);
            onBus = true;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is only unregistered when the flag shows an earlier register, so each
        // unregister pairs with one register.
        if (onBus) {
            cn.valririo.www.otto.BusProvider.getInstance().unregister(this);
            onBus = false;
        }
        super.onDestroy();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    /** Shows the text; an empty one shows nothing. */
    public void showToast(String message) {
        // The context check drops the toast once the dialog is detached; null or empty text is
        // dropped too.
        if (message != null && !message.isEmpty() && getContext() != null) {
            android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * When the host is not a BaseActivity, nothing is shown and no error is raised.
     */
    public void showProgress(int resId) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(resId);
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showLoadingDialog(int resId) {
        showProgress(resId);
    }

    public void dismissLoading() {
        hideProgress();
    }

    /** The three outcomes under the names older dialogs' callers use. */
    public interface DialogCallBack {
        void onCancel();

        void onDismiss();

        void onConfirm(Intent data);
    }

    public void setDialogCallBack(DialogCallBack callBack) {
        // The adapter maps only the top-level outcome methods. Because onConfirmed is overridden,
        // the default chain through onConfirm and onResult is never reached for such a listener.
        setResultListener(new DialogResultListener() {
            @Override
            public void onConfirmed(Intent data) {
                callBack.onConfirm(data);
            }

            @Override
            public void onCancelled() {
                callBack.onCancel();
            }

            @Override
            public void onDismissed() {
                callBack.onDismiss();
            }
        });
    }

    /** A popup's result: Activity.RESULT_OK with its data, or RESULT_CANCELED. */
    public interface CallBack {
        void onResult(int resultCode, Intent data);
    }

    /**
     * This field is kept apart from resultListener. It is set only by setCallBack and read only by
     * finishWithResult.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Hands the result to the callback and closes the popup. */
    protected void finishWithResult(int resultCode, Intent data) {
        // getShowsDialog is false when the fragment was pushed as a page, and then the back stack
        // is popped instead of dismissing.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        } else {
            getParentFragmentManager().popBackStack();
        }
        // The close is requested first and the callback runs afterwards. With no callback set, the
        // result code and data are dropped.
        if (callBack != null) {
            callBack.onResult(resultCode, data);
        }
    }

    public void showDialog(FragmentActivity activity) {
        display(activity);
    }
}
