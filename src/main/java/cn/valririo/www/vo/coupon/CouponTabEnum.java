/*
 * Lists the coupon tabs in declared order, which fixes each constant's ordinal.
 */
package cn.valririo.www.vo.coupon;

/**
 * The coupon selection's tabs: general coupons, Douyin coupons, custom-code coupons, scan-order.
 */
public enum CouponTabEnum {
    General, Douyin, Comment, Scanning_code
}
