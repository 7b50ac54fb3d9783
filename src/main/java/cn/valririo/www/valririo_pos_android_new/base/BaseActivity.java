/*
 * Gives every screen bus registration tied to onCreate and onDestroy, a loading dialog that is
 * made on first use and cannot be cancelled, toasts, request tags, and fragments stacked over
 * android.R.id.content. Lifecycle flags follow the foreground and resume state. onPostCreate runs
 * initData and then loadData, but only if a subclass set isCreatedFlag by that point. Many methods
 * are aliases that end in one implementation, such as the toast and loading variants, so
 * overriding that one changes every alias.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import api.UrlBuilder;
import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;

/**
 * The app's screens extend this. Each is on the bus while it exists; fragments it pushes go over
 * its content and come off with the back key; its cloud requests carry tags starting with
 * requestPrefix, and requestTags lists the ones it waits for.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Copy-on-write, so the list that getRequestTags hands out can be iterated while tags are
     * being added, without a concurrent modification error.
     */
    private final List<String> requestTags = new CopyOnWriteArrayList<>();
    /**
     * Created by the first showLoading and reused after that.
     */
    private Dialog loadingDialog;
    /**
     * True between onResume and onPause.
     */
    private boolean foreground;
    /** The fragment on top of the content, kept in step with the back stack. */
    public Fragment currentFragment;
    /** This screen, for callers that need it as a BaseActivity. */
    public final BaseActivity this_ = this;
    /** Set while the app restarts because its signed-in state is gone. */
    public boolean needRestart;
    /** Set once onCreate has set the screen up; loadData then runs after it. */
    public boolean isCreatedFlag;
    /**
     * Set and cleared together with foreground.
     */
    public boolean isResumedFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        // Refreshes currentFragment after each push and pop; the field stays null until the back
        // stack first changes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> currentFragment = getCurrentFragment());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs on every creation before the flag check, and its boolean result has no effect on
        // whether loadData runs.
        initData();
        if (isCreatedFlag) {
            loadData();
        }
    }

    /**
     * Loads the screen's data once it is built; true when the screen goes on.
     */
    protected boolean initData() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        isResumedFlag = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so isForeground already reads false while the pause is
        // handled.
        foreground = false;
        isResumedFlag = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Dismisses the dialog so it does not outlive the screen's window.
        hideLoading();
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isActive() {
        // False once finish has been called, even while the screen is still visible.
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(int resId) {
        showToastMessage(getString(resId));
    }

    public void toast(int resId) {
        showToast(resId);
    }

    /** The dimension in pixels. */
    public int dp(int dimenRes) {
        // Rounds the dimension to whole pixels.
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public void showToast(String message) {
        showToastMessage(message);
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Built once and reused; because it cannot be cancelled, the back key leaves it up and it
        // closes only through hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if no dialog has ever been shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showNetworkWarning() {
        NetWarningDialogFragment.Companion.newInstance().display(this);
    }

    public String getRequestPrefix() {
        // Class name, then the hash code in hex, then a dash, for example "PayActivity@1a2b3c-",
        // so two instances of the same screen get different prefixes.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "-";
    }

    /** The POS API under the cloud's base URL. */
    public String getApiBaseUrl() {
        return UrlBuilder.apiUrl;
    }

    public void goBack() {
        onBackPressed();
    }

    public List<String> getRequestTags() {
        return requestTags;
    }

    /**
     * Waits for the reply tagged tag.
     */
    public void requestHttp(String tag) {
        // Only records the tag; nothing in this class removes tags.
        requestTags.add(tag);
    }

    /**
     * The fragment on top of the screen's content, or null.
     */
    public Fragment getCurrentFragment() {
        // Looks only at the content container, where pushFragment adds; fragments in other
        // containers are not found.
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public void pushFragment(Fragment fragment) {
        // Adds over the content instead of replacing it, so the screen underneath stays in place
        // and the back key pops the fragment.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    /**
     * Pushes the fragment; with clearTop the fragments above the screen go first.
     */
    public void startFragment(Fragment fragment, boolean clearTop) {
        if (clearTop) {
            // A null name with INCLUSIVE pops every back stack entry, so the new fragment lands
            // directly over the screen.
            getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        pushFragment(fragment);
    }

    /**
     * Puts the fragment into one of the screen's containers.
     */
    public void addFragment(Fragment fragment, int containerId) {
        // Not put on the back stack, so the back key does not remove it.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showMessage(String message) {
        showToastMessage(message);
    }

    /** Puts the product into the sale. */
    public void addProduct(Product product) {
        AmountConfig.sellingMrg.addProduct(product);
    }

    /**
     * The resource id is not used; the same plain loading dialog shows.
     */
    public void showLoading(int resId) {
        showLoading();
    }

    /** The loading dialog, over a dialog's window when one is given. */
    public void showLoading(android.view.View over) {
        // The view is not used here; the dialog opens over this screen.
        showLoading();
    }

    /** Fills the screen once it is set up; true when it loaded. */
    public boolean loadData() {
        return true;
    }

    /** The tag this screen's requests and host actions carry. */
    public String getTag() {
        // Equals requestPrefix, so tags built from it pass the startsWith test in
        // CouponSaleBaseActivity.onLoadingEvent.
        return getRequestPrefix();
    }

    public void addRequestTag(String tag) {
        requestHttp(tag);
    }

    public void toast(String message) {
        showToastMessage(message);
    }

    public void initWindow() {
        // Keeps the display on while this window shows; each screen has to call this itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void closeActivity() {
        finish();
    }

    /** Starts the app again from its launcher screen, dropping every screen open now. */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair leaves the launcher screen
        // as the task's only activity, so this screen needs no separate finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** Called by a screen once its content view is set. */
    protected void afterContentViewSet() {
    }

    /** Leaves the screen. */
    public void close() {
        finish();
    }
}
