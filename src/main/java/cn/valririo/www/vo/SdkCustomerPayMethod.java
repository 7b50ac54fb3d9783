/*
 * Describes one pay method. isCouponPay classifies it by code range, while isCouponV2 reads a
 * separate flag, so a method can be a coupon method without being V2. The later fields carry the
 * channel's own methods and are filled through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A pay method the store has set up: its code, api name (Cash, AliPay ...) and display name.
 */
public class SdkCustomerPayMethod implements Serializable {
    private int code;
    private String apiName;
    private String displayName;
    /** A V2 group-buy coupon method: its coupons go through prepare, calculate and consume. */
    private boolean couponV2;

    /**
     * Leaves code at 0, which is outside the coupon range, and couponV2 false.
     */
    public SdkCustomerPayMethod() {
    }

    public SdkCustomerPayMethod(int code, String apiName, String displayName, boolean couponV2) {
        this.code = code;
        this.apiName = apiName;
        this.displayName = displayName;
        this.couponV2 = couponV2;
    }

    /** Group-buy coupon methods have codes -5000 to -5099 (-5000 group-buy, -5002 Yibai, -5011 Kuaishou). */
    public boolean isCouponPay() {
        // The range is -5099 through -5000 inclusive: -5000 and -5099 pass, while -5100 and -4999
        // do not.
        return code <= -5000 && code > -5100;
    }

    public boolean isCouponV2() {
        return couponV2;
    }

    public int getCode() {
        return code;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The channel's own pay methods: the shown name, its string resource and enable state. */
    private int displayNameId;
    private int enable;

    /**
     * Writes displayName, so getDisplayName returns the name set here.
     */
    public void setName(String name) {
        this.displayName = name;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
