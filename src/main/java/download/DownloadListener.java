/*
 * Callbacks a DownloadQueue posts to the main looper for one task at a time; each queue calls them
 * through its own Handler, so implementations run on the main thread and may touch views directly.
 */
package download;

/**
 * Hears a queue's tasks on the main thread: pending, connected, progress, then blockComplete and
 * completed, or retry and in the end error. warn is a task whose path is already being fetched.
 */
public abstract class DownloadListener {
    protected abstract void pending(DownloadTask task, int soFarBytes, int totalBytes);

    /**
     * DownloadQueue always passes false for isResumable and 0 for soFarBytes here; totalBytes is
     * the Content-Length, -1 when the server sends none.
     */
    protected abstract void connected(DownloadTask task, String etag, boolean isResumable, int soFarBytes, int totalBytes);

    protected abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void blockComplete(DownloadTask task);

    protected abstract void retry(DownloadTask task, Throwable e, int retryingTimes, int soFarBytes);

    protected abstract void completed(DownloadTask task);

    protected abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(DownloadTask task, Throwable e);

    protected abstract void warn(DownloadTask task);
}
