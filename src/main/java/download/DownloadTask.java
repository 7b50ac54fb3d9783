/*
 * Holds one download: a URL fixed at construction plus a settable target path and caller tag. The
 * constructor is package-private, so tasks come from Downloader.create.
 */
package download;

/**
 * One file to fetch: its URL, the path it is saved to, and a tag the caller gets back.
 */
public class DownloadTask {
    private final String url;
    private String path;
    private Object tag;

    DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns this so setPath and setTag chain; path stays null until set.
     */
    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public DownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return url + " -> " + path;
    }
}
