/*
 * One shared instance keeps the synced rules of every store in a single list. setRuleItems swaps
 * the list's whole content. getEnableDiscountRules filters that list per store into a fresh
 * EnableDiscountRules wrapper on each call.
 */
package cn.leapad.valririo.checkout.discount;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores' single-product discount rules, as synced.
 */
public class DiscountService {
    private static final DiscountService instance = new DiscountService();

    /** The rules a store may apply now. */
    public static class EnableDiscountRules {
        private final List<DiscountRuleItem> expectedRuleItems;

        EnableDiscountRules(List<DiscountRuleItem> expectedRuleItems) {
            this.expectedRuleItems = expectedRuleItems;
        }

        public List<DiscountRuleItem> getExpectedRuleItems() {
            return expectedRuleItems;
        }
    }

    private final List<DiscountRuleItem> ruleItems = new ArrayList<>();

    public static DiscountService getInstance() {
        return instance;
    }

    /**
     * Replaces rather than merges: after a sync with rules A and B, a later call with only B
     * leaves just B.
     */
    public void setRuleItems(List<DiscountRuleItem> items) {
        ruleItems.clear();
        ruleItems.addAll(items);
    }

    /** The enabled rules of the store with that user uid. */
    public EnableDiscountRules getEnableDiscountRules(long userUid) {
        List<DiscountRuleItem> items = new ArrayList<>();
        for (DiscountRuleItem item : ruleItems) {
            // For example, rules (store 1, on), (store 1, off) and (store 2, on) asked for store 1
            // give only the first. No match gives an empty list, never null.
            if (item.isEnabled() && item.getUserUid() == userUid) {
                items.add(item);
            }
        }
        return new EnableDiscountRules(items);
    }
}
