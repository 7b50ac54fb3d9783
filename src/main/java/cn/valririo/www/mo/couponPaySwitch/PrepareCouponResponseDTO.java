/*
 * Plain serializable record of one coupon as checked through V1, read and written through its
 * public fields with no logic of its own.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A group-buy coupon as the cloud's check (V1) describes it: its code and order, name and type
 * (100 a voucher, else a combo), prices, how many may be used at once and what one is worth.
 */
public class PrepareCouponResponseDTO implements Serializable {
    public String couponCode;
    public String couponOrderNo;
    public String couponName;
    /**
     * Holds the type as a byte, where the V2 record uses an int; the voucher value 100 fits
     * either.
     */
    public byte couponType;
    /**
     * The money fields start at zero, so one the filler never sets reads as zero rather than null.
     */
    public BigDecimal originalPrice = BigDecimal.ZERO;
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public BigDecimal bookAmount = BigDecimal.ZERO;
    public int minConsume;
    public int maxConsume;
}
