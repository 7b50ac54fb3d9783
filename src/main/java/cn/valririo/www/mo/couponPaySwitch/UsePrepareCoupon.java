/*
 * Binds a V1 coupon check to a chosen quantity and pay method code so the payment step has all
 * three together.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/**
 * A checked V1 coupon with the quantity to use and the pay method it pays by.
 */
public class UsePrepareCoupon implements Serializable {
    public final PrepareCouponResponseDTO prepareCoupon;
    /**
     * Only qty is mutable, so the amount to use can change after creation while the coupon and pay
     * method stay fixed.
     */
    public int qty;
    public final int payMethodCode;

    public UsePrepareCoupon(PrepareCouponResponseDTO prepareCoupon, int qty, int payMethodCode) {
        this.prepareCoupon = prepareCoupon;
        this.qty = qty;
        this.payMethodCode = payMethodCode;
    }
}
