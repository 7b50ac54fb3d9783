/*
 * uid is a boxed Long and may be null, while the three codes are ints and so always hold a value.
 * For example, adType 0, rangeType 2 and enabled 1 is a picture shown only on the second screen.
 * enabled 0 keeps the ad stored but not shown.
 */
package cn.leapad.valririo.sync.entity;

/**
 * An ad as the cloud syncs it: adType 0 a picture, else media; rangeType 0 every screen, 2 the
 * second screen; enabled 1 when it is shown. fileUrl is under the cloud's base URL.
 */
public class SyncSecondScreenAD {
    private Long uid;
    private String fileUrl;
    private int adType;
    private int rangeType;
    private int enabled;

    public SyncSecondScreenAD(Long uid, String fileUrl, int adType, int rangeType, int enabled) {
        this.uid = uid;
        this.fileUrl = fileUrl;
        this.adType = adType;
        this.rangeType = rangeType;
        this.enabled = enabled;
    }

    public Long getUid() {
        return uid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getRangeType() {
        return rangeType;
    }

    public int getEnabled() {
        return enabled;
    }
}
