/*
 * Read-only member record with getters only; the strings stay null and the longs 0 until filled.
 */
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
    private String tel;
    /**
     * Reads 0 when no customer category is set, as any unset long does.
     */
    private long customerCategoryUid;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getUid() {
        return uid;
    }

    public String getTel() {
        return tel;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }
}
