/*
 * Models one cart row in two shapes chosen by the constructor. The one-argument form sets only
 * mainProduct; the five-argument form sets only the group fields and leaves mainProduct null.
 * Callers tell the shapes apart by testing getMainProduct for null, and on a single line every
 * group getter returns null. There are no setters, so a row never changes after construction.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A row of the cart: one sale line (mainProduct), or a combo line shown as a group of its members
 * (mainProduct null).
 */
public class GroupProduct {
    private Product mainProduct;
    private String groupName;
    private BigDecimal groupQty;
    private BigDecimal groupOriginalPrice;
    /**
     * Kept apart from groupOriginalPrice; for example, members listing at 30 in total and sold as
     * a group for 25 give 30 and 25.
     */
    private BigDecimal groupSubtotal;
    private List<Product> groupProducts;

    public GroupProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public GroupProduct(String groupName, BigDecimal groupQty, BigDecimal groupOriginalPrice, BigDecimal groupSubtotal,
                        List<Product> groupProducts) {
        this.groupName = groupName;
        this.groupQty = groupQty;
        this.groupOriginalPrice = groupOriginalPrice;
        this.groupSubtotal = groupSubtotal;
        this.groupProducts = groupProducts;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    /** The members at their list prices. */
    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    /** What the group is sold for. */
    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }
}
