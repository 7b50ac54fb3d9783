/*
 * Hands Runnables to the main looper through one shared instance, so any thread can schedule UI
 * work.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread, after what is already queued there.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor instance = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable never runs inline.
        handler.post(runnable);
    }
}
