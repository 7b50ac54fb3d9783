/*
 * Immutable holder pairing a scanned coupon code with the most units of it to take; both fields
 * are final and set once by the constructor.
 */
package cn.valririo.www.mo.couponPaySwitch;

/**
 * A scan-order coupon waiting to be prepared: its code and how many to take.
 */
public class PrepareCoupon {
    public final String code;
    public final int maxConsume;

    public PrepareCoupon(String code, int maxConsume) {
        this.code = code;
        this.maxConsume = maxConsume;
    }
}
