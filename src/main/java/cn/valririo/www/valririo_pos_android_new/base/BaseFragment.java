/*
 * Base class for pages pushed over a screen. Each page registers on the bus in onCreate and
 * unregisters in onDestroy, so it receives bus events for its whole lifetime. Cloud request tags
 * are built from getTagPrefix and kept in requestTags. The toast helpers all end in one private
 * method that drops null or empty text. The loading helpers and startFragment need the host to be
 * a BaseActivity.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valririo.www.otto.BusProvider;

/**
 * The app's pages pushed over a screen extend this. Each is on the bus while it exists; its cloud
 * requests carry tags starting with tagPrefix, and requestTags lists the ones it waits for. A page
 * reports back through the ResultListener set on it.
 */
public class BaseFragment extends Fragment {

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    protected View rootView;
    /**
     * A CopyOnWriteArrayList lets the list be iterated while tags are added or removed elsewhere,
     * without a ConcurrentModificationException.
     */
    protected final List<String> requestTags = new CopyOnWriteArrayList<>();
    /** Scanner input is taken while true. */
    protected boolean isScanEnabled = true;
    /** Typed input is ignored while true. */
    protected boolean inputLocked;
    private ResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** The page takes its own touches, so nothing reaches the screen beneath it. */
    protected void bindRootView() {
        // rootView must be assigned before this is called.
        rootView.setClickable(true);
    }

    /** Called when the page comes back on top. */
    public void onFragmentShow() {
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * This throws ClassCastException when the host activity is not a BaseActivity.
     */
    public void startFragment(Fragment fragment) {
        ((BaseActivity) requireActivity()).pushFragment(fragment);
    }

    /**
     * This is stricter than the dialog's isActive because it also needs the view to exist.
     */
    public boolean isActive() {
        return isAdded() && !isRemoving() && getActivity() != null && getView() != null;
    }

    public String getTagPrefix() {
        // This gives, for example, "CouponFragment@1a2b3c-", which is distinct between live
        // instances whose hash codes differ.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "-";
    }

    public void addRequestTag(String tag) {
        requestTags.add(tag);
    }

    public List<String> getRequestTags() {
        return requestTags;
    }

    /** Whether a dialog of this page is open. */
    public boolean isDialogShowing() {
        // The loop scans the parent manager, so a showing dialog belonging to any fragment there
        // counts, not only one opened by this page.
        for (Fragment child : getParentFragmentManager().getFragments()) {
            if (child instanceof BaseDialogFragment && ((BaseDialogFragment) child).isDialogShowing()) {
                return true;
            }
        }
        return false;
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * resId is ignored, so this behaves exactly like showLoading.
     */
    public void showLoadingMessage(int resId) {
        showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    /** Shows the text; an empty one shows nothing. */
    public void showToast(String message) {
        showToastResDuration(message, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    /** Shows the text for the duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public void showToastResDuration(int resId, int duration) {
        showToastResDuration(getString(resId), duration);
    }

    /**
     * Both public toast paths end here. The context check skips the toast once the page is
     * detached.
     */
    private void showToastResDuration(String message, int duration) {
        if (message != null && !message.isEmpty() && getContext() != null) {
            Toast.makeText(getContext(), message, duration).show();
        }
    }
}
