/*
 * Immutable pair of a coupon code and a quantity, set once by the constructor and kept in private
 * final fields.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

/**
 * One coupon code to consume and how many of it.
 */
public class ConsumeCodeInfo {
    private final String couponCode;
    private final int qty;

    public ConsumeCodeInfo(String couponCode, int qty) {
        this.couponCode = couponCode;
        this.qty = qty;
    }
}
