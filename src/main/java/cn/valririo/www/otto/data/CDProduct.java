/*
 * Immutable display line whose subtotal is worked out once in the constructor from the unit price,
 * the tag surcharges and the quantity.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.Map;

/**
 * One product line as the customer displays show it; tag prices are per unit.
 */
public class CDProduct {
    private String name;
    private String flavor;
    private BigDecimal price;
    private BigDecimal quantity;
    private BigDecimal subtotal;
    private Map<String, BigDecimal> originalTags;
    private String imgPath;

    public CDProduct(String name, String flavor, BigDecimal price, BigDecimal quantity, Map<String, BigDecimal> originalTags, String imgPath) {
        this.name = name;
        this.flavor = flavor;
        this.price = price;
        this.quantity = quantity;
        this.originalTags = originalTags;
        this.imgPath = imgPath;
        // The unit price is the base price plus every tag price: price 10, tags 2 and 1, quantity
        // 3 gives (10 + 2 + 1) × 3 = 39.
        BigDecimal unit = price;
        // A null tag map adds nothing, the same as an empty one.
        if (originalTags != null) {
            for (BigDecimal tagPrice : originalTags.values()) {
                unit = unit.add(tagPrice);
            }
        }
        // BigDecimal.multiply adds the scales, so 13.00 × 3 gives 39.00; a null price or quantity
        // throws NullPointerException here.
        this.subtotal = unit.multiply(quantity);
    }

    public String getName() {
        return name;
    }

    public String getFlavor() {
        return flavor;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public Map<String, BigDecimal> getOriginalTags() {
        return originalTags;
    }

    public String getImgPath() {
        return imgPath;
    }
}
