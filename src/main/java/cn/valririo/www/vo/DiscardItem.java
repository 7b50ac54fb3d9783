/*
 * Carries one written-off product. Quantity and price start at zero. Name, category, unit and
 * barcode start null and stay null until the till sets them from its own product.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product written off in a discard record: the cloud gives uid, unit uid, quantity and price;
 * name, category, unit and barcode are filled from the product on this till.
 */
public class DiscardItem implements Serializable {
    private long productUid;
    /**
     * Boxed, so a missing unit uid stays null instead of reading as 0.
     */
    private Long productUnitUid;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal sellPrice = BigDecimal.ZERO;
    /**
     * These four have setters because they are filled after the item arrives; read before that,
     * they give null.
     */
    private String name;
    private String category;
    private String unit;
    private String barcode;

    public long getProductUid() {
        return productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
