/*
 * Singleton factory for DownloadTask, plus the shared three-thread pool every DownloadQueue
 * fetches on.
 */
package download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes download tasks; setup prepares the threads the queues fetch on.
 */
public class Downloader {
    private static final Downloader instance = new Downloader();
    private static ExecutorService executor;

    public static Downloader getInstance() {
        return instance;
    }

    public static synchronized void setup(Context context) {
        // The null check under synchronized keeps one pool across repeated setup calls; at most
        // three downloads run at once and the rest wait.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * Returns null until setup has run.
     */
    static ExecutorService executor() {
        return executor;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }
}
