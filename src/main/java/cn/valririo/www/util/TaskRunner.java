/*
 * Runs a Task's doInBackground on a shared cached thread pool and posts onSuccess or onError to
 * the main looper, so only those two callbacks may touch views. runOnUiThread queues plain work on
 * the main thread through MainThreadExecutor.
 */
package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import common.MainThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work on a background thread and hands its result or failure to the main thread.
 */
public class TaskRunner {
    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones, so tasks start at
     * once instead of waiting in line.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Task<T> {
        T doInBackground() throws Throwable;

        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    public static <T> void run(Task<T> task) {
        executor.execute(() -> {
            try {
                T result = task.doInBackground();
                mainHandler.post(() -> task.onSuccess(result));
            } catch (Throwable throwable) {
                mainHandler.post(() -> task.onError(throwable));
            }
        });
    }

    /** Runs work on the main thread, after what is already queued there. */
    public static void runOnUiThread(Runnable runnable) {
        MainThreadExecutor.getInstance().execute(runnable);
    }
}
