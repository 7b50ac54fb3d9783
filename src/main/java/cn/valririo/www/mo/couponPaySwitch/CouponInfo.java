/*
 * Holds a coupon to send to the cloud: count, code and order number, all final and set once by the
 * constructor. The class has no getters, so nothing in it exposes the values after construction.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/**
 * A coupon sent to the cloud for use or certification: how many, its code and its order number.
 */
public class CouponInfo implements Serializable {
    private final int qty;
    private final String couponCode;
    private final String couponOrderNo;

    public CouponInfo(int qty, String couponCode, String couponOrderNo) {
        this.qty = qty;
        this.couponCode = couponCode;
        this.couponOrderNo = couponOrderNo;
    }
}
