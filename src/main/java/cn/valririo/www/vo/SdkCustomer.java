package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A member customer.
 */
public class SdkCustomer implements Serializable {
    private String name;
    /** The member number. */
    private String number;
    private long uid;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
