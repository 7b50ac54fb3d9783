/*
 * Holds the store's name, address and phone, read through getters and changed only all at once by
 * set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The store as its account describes it: company name, address and phone.
 */
public class SdkUser implements Serializable {
    private String company;
    private String address;
    private String tel;

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Takes the other store's details; the one shared store object is filled this way.
     */
    public void set(SdkUser user) {
        // Copies the three references as they are; a null user throws NullPointerException before
        // any field changes.
        company = user.company;
        address = user.address;
        tel = user.tel;
    }
}
