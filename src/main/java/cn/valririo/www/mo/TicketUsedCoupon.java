/*
 * Read-only pair of a coupon's name and how many were used on the ticket; the count reads 0 when
 * not given.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A coupon used on a ticket and how many of it.
 */
public class TicketUsedCoupon implements Serializable {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
