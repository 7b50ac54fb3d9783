/*
 * Three cases, where NONE marks a line sold at its list price.
 */
package cn.leapad.valririo.checkout.vo;

/**
 * Why a sale line's amount differs from its list price.
 */
public enum DiscountType {
    NONE,
    MANUAL_DISCOUNT,
    PROMOTION_COMBO
}
