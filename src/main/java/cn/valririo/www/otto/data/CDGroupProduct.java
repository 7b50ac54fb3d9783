/*
 * Display model for one cart entry, built around a single main product; the group fields describe
 * a combo or a similar bundle.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.List;

/**
 * A cart entry on the customer displays: one product (mainCDProduct), or a group such as a combo
 * ("PROMOTION_COMBO") with its products, name and subtotal.
 */
public class CDGroupProduct {
    private CDProduct mainCDProduct;
    /**
     * Only mainCDProduct is set by the constructor; the group fields and cdProducts have no
     * setters here, so they stay null on an entry built with it.
     */
    private String groupType;
    private String groupName;
    private BigDecimal groupSubtotal;
    private String defaultImagePath;
    private List<CDProduct> cdProducts;

    public CDGroupProduct(CDProduct mainCDProduct) {
        this.mainCDProduct = mainCDProduct;
    }

    public CDProduct getMainCDProduct() {
        return mainCDProduct;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public List<CDProduct> getCdProducts() {
        return cdProducts;
    }
}
