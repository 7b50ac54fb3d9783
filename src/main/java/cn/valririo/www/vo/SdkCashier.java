/*
 * Holds one cashier's identity, credentials and permissions. hasAuth looks up a permission id in
 * the list. deepCopy gives a snapshot whose permission list is separate from the original's.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cashier of the store, the password they authorize with, and the permission ids they hold.
 */
public class SdkCashier implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;
    private String password;
    private int authBackend;
    /**
     * Starts empty, so a cashier with no ids fails every hasAuth check.
     */
    private List<Long> authIds = new ArrayList<>();
    /** The lowest discount (percent) and the most off the sell price they may give alone; null no limit. */
    private Integer lowestDiscount;
    private java.math.BigDecimal lowestPrice;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public boolean hasAuth(long authId) {
        // The long is autoboxed to Long for contains, which matches by value through equals.
        return authIds.contains(authId);
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public java.math.BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    /**
     * A copy that later changes to this cashier (or its permissions) do not reach.
     */
    public SdkCashier deepCopy() {
        SdkCashier copy = new SdkCashier();
        copy.uid = uid;
        copy.name = name;
        copy.jobNumber = jobNumber;
        copy.password = password;
        copy.authBackend = authBackend;
        // A new list is made, so adding or removing ids on one cashier leaves the other's list
        // unchanged; the other copied fields are strings or primitives and can be shared.
        copy.authIds = new ArrayList<>(authIds);
        return copy;
    }
}
