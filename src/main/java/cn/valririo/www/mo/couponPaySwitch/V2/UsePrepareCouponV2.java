/*
 * Binds a prepared V2 coupon to a chosen quantity and pay method code for the payment step.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/**
 * A prepared V2 coupon with the quantity to use and the pay method it pays by.
 */
public class UsePrepareCouponV2 implements Serializable {
    public final PrepareCouponResponse prepareCoupon;
    /**
     * Only qty is mutable, so the amount to use can change after creation while the coupon and pay
     * method stay fixed.
     */
    public int qty;
    public final int payMethodCode;

    public UsePrepareCouponV2(PrepareCouponResponse prepareCoupon, int qty, int payMethodCode) {
        this.prepareCoupon = prepareCoupon;
        this.qty = qty;
        this.payMethodCode = payMethodCode;
    }
}
