/*
 * Serializable V2 coupon record with public fields and no behaviour of its own; unlike the V1
 * record it keeps the type as an int.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A group-buy coupon as the cloud's V2 prepare describes it: code and order, name and type (100 a
 * voucher, else a combo), its sell price and the amount it covers, what one is booked at and its
 * discount, and how many may be used at once.
 */
public class PrepareCouponResponse implements Serializable {
    public String couponCode;
    public String couponOrderNo;
    public String couponName;
    public int couponType;
    /**
     * All five money fields start at zero, so an unset one reads as zero rather than null.
     */
    public BigDecimal couponSellPrice = BigDecimal.ZERO;
    public BigDecimal couponCanUseAmount = BigDecimal.ZERO;
    public BigDecimal couponUseAmount = BigDecimal.ZERO;
    public BigDecimal bookAmount = BigDecimal.ZERO;
    public BigDecimal discountAmount = BigDecimal.ZERO;
    /**
     * minConsume and maxConsume stay 0 until filled.
     */
    public int minConsume;
    public int maxConsume;
}
