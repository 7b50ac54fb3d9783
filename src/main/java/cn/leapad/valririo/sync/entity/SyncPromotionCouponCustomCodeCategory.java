/*
 * Plain public fields with no constructor, so uid starts at 0 and name at null.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A category of custom-code coupons.
 */
public class SyncPromotionCouponCustomCodeCategory {
    public long uid;
    public String name;
}
