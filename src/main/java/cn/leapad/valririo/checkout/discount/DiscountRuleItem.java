/*
 * All fields are set once in the constructor and have only getters. DiscountService offers a rule
 * only when enabled is true and userUid equals the asked store's uid. A disabled rule therefore
 * stays stored but is never returned.
 */
package cn.leapad.valririo.checkout.discount;

import java.math.BigDecimal;

/**
 * A single-product discount rule: the product it covers and the percent of the price it sells at.
 */
public class DiscountRuleItem {
    private long userUid;
    private String name;
    private long productUid;
    private BigDecimal discount;
    private boolean enabled;

    public DiscountRuleItem(long userUid, String name, long productUid, BigDecimal discount, boolean enabled) {
        this.userUid = userUid;
        this.name = name;
        this.productUid = productUid;
        this.discount = discount;
        this.enabled = enabled;
    }

    public long getUserUid() {
        return userUid;
    }

    public String getName() {
        return name;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
