/*
 * Holds one coupon as public fields that callers read and assign directly, with no accessors or
 * checks. The class and its nested SimpleCodeInfo both implement Serializable, so a whole coupon,
 * code info included, can be written out together.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A promotion coupon: its uid and code, name, dates and times of day, price, whether tills may
 * sell it and its code's state (1 active), the customer's usage limit, and for custom-code
 * coupons the code and its category. simpleCodeInfo tells who made the code and where it came from.
 */
public class SdkPromotionCoupon implements Serializable {
    public long uid;
    public Long promotionCouponCode;
    public String name;
    public String startDate;
    public String endDate;
    public String avaliableBeginTime;
    public String avaliableEndTime;
    public int avaliableQuantity;
    public BigDecimal sellingPrice;
    public BigDecimal curPrice;
    public int clientSalable;
    public int promotionCouponCodeState;
    public int usageLimitTimes;
    public int customerAlreadyUsedCodeCount;
    public int enable;
    public int enableCustomCode;
    public String customCode;
    public long customCodeCategoryUid;
    public SimpleCodeInfo simpleCodeInfo;

    public static class SimpleCodeInfo implements Serializable {
        /**
         * Boxed types, unlike the int and long fields above, can be null when the code's creator
         * or source is not known.
         */
        public Long createdByCustomerUid;
        public Byte sourceType;
    }
}
