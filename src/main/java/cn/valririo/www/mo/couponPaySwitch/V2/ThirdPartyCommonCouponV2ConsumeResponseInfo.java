/*
 * Result of consuming one code, holding a list of discounts that each carry a business uid.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.util.ArrayList;
import java.util.List;

/**
 * What consuming one coupon code did: the code and the discounts it gave, each naming the
 * business uid (sale line) it went to.
 */
public class ThirdPartyCommonCouponV2ConsumeResponseInfo {
    public String couponCode;
    public List<DiscountInfo> discountInfoList = new ArrayList<>();

    /**
     * Static nested, so a DiscountInfo can be built without an enclosing consume result.
     */
    public static class DiscountInfo {
        public String businessUid;
    }
}
