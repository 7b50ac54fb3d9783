/*
 * Runs queued download tasks on Downloader's shared pool, one fetch per distinct path, and reports
 * each step by posting to the main looper. start walks the queued tasks, fetch loops over
 * attempts, and download makes one HTTP request into path plus ".tmp" before renaming that file to
 * path. Every listener call goes through main.post, so callbacks run on the main thread in the
 * order each worker posted them.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches its tasks together over HTTP, each to a ".tmp" file renamed when complete. A failed
 * task is tried again autoRetryTimes times before error.
 */
public class DownloadQueue {
    private final DownloadListener listener;
    /**
     * Every listener call is posted through this main-looper handler, so listener code never runs
     * on a pool thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadTask> tasks = new ArrayList<>();
    private boolean progressCallbacks = true;
    /**
     * Zero by default, so a failed task gets one attempt and then error.
     */
    private int autoRetryTimes;

    public DownloadQueue(DownloadListener listener) {
        this.listener = listener;
    }

    public void disableProgressCallbacks() {
        progressCallbacks = false;
    }

    public void setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
    }

    public void downloadTogether(List<DownloadTask> tasks) {
        // Only queues the tasks; nothing is fetched until start.
        this.tasks.addAll(tasks);
    }

    /** Setup must have run (Downloader.setup). */
    public void start() {
        // Fresh on each call: a later task with a path already seen in this run gets warn and is
        // not fetched, but paths from an earlier start are not remembered.
        Set<String> paths = new HashSet<>();
        for (DownloadTask task : tasks) {
            if (!paths.add(task.getPath())) {
                main.post(() -> listener.warn(task));
                continue;
            }
            main.post(() -> listener.pending(task, 0, 0));
            Downloader.executor().execute(() -> fetch(task));
        }
    }

    private void fetch(DownloadTask task) {
        for (int attempt = 0; ; attempt++) {
            try {
                download(task);
                // blockComplete and completed share one posted runnable, so they always run back
                // to back.
                main.post(() -> {
                    listener.blockComplete(task);
                    listener.completed(task);
                });
                return;
            } catch (IOException e) {
                // With autoRetryTimes 2, attempts 0 and 1 fail and post retry with times 1 and 2,
                // then attempt 2 fails and posts error, so three downloads in all.
                if (attempt >= autoRetryTimes) {
                    main.post(() -> listener.error(task, e));
                    return;
                }
                int times = attempt + 1;
                main.post(() -> listener.retry(task, e, times, 0));
            }
        }
    }

    private void download(DownloadTask task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status but 200, 206 included, counts as a failure and is retried like a network
            // error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + task.getUrl());
            }
            // -1 when the length is unknown, and passed on unchanged as totalBytes.
            int total = connection.getContentLength();
            String etag = connection.getHeaderField("ETag");
            main.post(() -> listener.connected(task, etag, false, 0, total));
            File file = new File(task.getPath());
            File tmp = new File(task.getPath() + ".tmp");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Both streams close before the rename below, so the whole body is written when the
            // file takes its final name.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int soFar = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (progressCallbacks) {
                        // Copied into a local because the lambda needs an effectively final value;
                        // one progress post is made per read.
                        int done = soFar;
                        main.post(() -> listener.progress(task, done, total));
                    }
                }
            }
            // A failed rename becomes an IOException, so the whole download is tried again.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
        } finally {
            // Runs on success and failure alike, releasing the connection before a retry opens a
            // new one.
            connection.disconnect();
        }
    }
}
