/*
 * Serializable bean read and written through getters and setters, with no checks of its own.
 */
package cn.valririo.www.mo.palmLife;

import java.io.Serializable;

/**
 * The member a scanned member code names, and when the code expires (millis).
 */
public class PalmLifeCustomer implements Serializable {
    private String memberId;
    /**
     * Stays 0 until set; being in milliseconds, it compares directly with
     * System.currentTimeMillis().
     */
    private long expireTimeStamp;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }
}
