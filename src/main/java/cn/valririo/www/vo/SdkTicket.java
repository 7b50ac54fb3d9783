package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A sale ticket as stored: its number and the member it was sold to.
 */
public class SdkTicket implements Serializable {
    private long uid;
    private String sn;
    private SdkCustomer sdkCustomer;

    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getSn() {
        return sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }
}
