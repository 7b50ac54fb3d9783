/*
 * Carries the latest release's details read-only through getters; it is not Serializable.
 */
package cn.valririo.www.vo;

/**
 * The app's latest release: its number, APK url, title and news, and whether it is forced
 * (quiet 1).
 */
public class SdkVersion {
    private String number;
    private String url;
    private String title;
    private String news;
    /**
     * A plain int, so a missing value reads as 0, that is, not forced.
     */
    private int quiet;

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getNews() {
        return news;
    }

    public int getQuiet() {
        return quiet;
    }
}
