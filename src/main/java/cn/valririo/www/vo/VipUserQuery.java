/*
 * Carries the cloud's answer read-only; ints that the answer omits read as 0, meaning not opened
 * and not expired.
 */
package cn.valririo.www.vo;

/**
 * The cloud's answer on the device's payment-channel service: haveConfig 1 when opened, expired 1
 * when past its end (endDatetime, "yyyy-MM-dd HH:mm:ss").
 */
public class VipUserQuery {
    private int haveConfig;
    private int expired;
    private String endDatetime;

    public int getHaveConfig() {
        return haveConfig;
    }

    public int getExpired() {
        return expired;
    }

    public String getEndDatetime() {
        return endDatetime;
    }
}
