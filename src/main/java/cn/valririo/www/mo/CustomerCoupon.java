/*
 * Keeps its three fields public with no accessors, so code reads and writes them directly, and any
 * of them can be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * A coupon the sale's customer holds: its code, the coupon and when the customer got it.
 */
public class CustomerCoupon implements Serializable {
    public String code;
    public SdkPromotionCoupon promotionCoupon;
    public String createdDateTime;
}
