package cn.valririo.www.util;

import common.MainThreadExecutor;

/**
 * Runs work on the main thread, after what is already queued there.
 */
public class TaskRunner {
    public static void runOnUiThread(Runnable runnable) {
        MainThreadExecutor.getInstance().execute(runnable);
    }
}
