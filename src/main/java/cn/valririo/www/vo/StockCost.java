/*
 * Names the material by product uid and unit uid, with how much of that unit is used; the class
 * has getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A material a produced product uses up: the material product, its unit and quantity.
 */
public class StockCost implements Serializable {
    private long productUid;
    private long productUnitUid;
    /**
     * Starts at zero, so an unfilled cost uses none of the material.
     */
    private BigDecimal productUnitQuantity = BigDecimal.ZERO;

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }
}
