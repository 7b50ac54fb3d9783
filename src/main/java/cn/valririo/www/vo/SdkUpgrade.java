/*
 * Carries the cloud's update offer read-only, through getters alone; unlike most value types here
 * it is not Serializable.
 */
package cn.valririo.www.vo;

/**
 * An update the cloud set for one account: the APK's url, its edition, until when it is offered,
 * whether it is forced (quiet 1) and its news.
 */
public class SdkUpgrade {
    private String url;
    private String edition;
    private String expiredDateTime;
    /**
     * Boxed, so an answer without the field leaves it null rather than 0, and a comparison with 1
     * has to allow for that.
     */
    private Integer quiet;
    private String news;

    public String getUrl() {
        return url;
    }

    public String getEdition() {
        return edition;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }

    public String getNews() {
        return news;
    }
}
