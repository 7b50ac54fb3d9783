/*
 * Lists the platforms in declared order, which fixes each constant's ordinal.
 */
package cn.valririo.www.vo.coupon;

/**
 * The platform of a scan-order coupon.
 */
public enum ScanOrderCouponTypeEnum {
    Valririo, Douyin, Meituan, Kuaishou
}
