package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A pay method the store has set up: its code, api name (Cash, AliPay ...) and display name.
 */
public class SdkCustomerPayMethod implements Serializable {
    private int code;
    private String apiName;
    private String displayName;

    public int getCode() {
        return code;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
