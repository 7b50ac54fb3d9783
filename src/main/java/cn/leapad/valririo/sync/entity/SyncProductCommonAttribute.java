/*
 * minutesForSalePrice, atLeastAmount and enableSN are fixed by the constructor. All three are
 * boxed, so each may be null, and null must be checked before unboxing or doing arithmetic.
 * stockPosition alone can change after construction and starts null.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A product's extra settings: for a time product the minutes one unit of its price covers and
 * the least it charges; enableSN 1 when it is sold by serial number.
 */
public class SyncProductCommonAttribute {
    private Integer minutesForSalePrice;
    private BigDecimal atLeastAmount;
    private Integer enableSN;

    public SyncProductCommonAttribute(Integer minutesForSalePrice, BigDecimal atLeastAmount, Integer enableSN) {
        this.minutesForSalePrice = minutesForSalePrice;
        this.atLeastAmount = atLeastAmount;
        this.enableSN = enableSN;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    /** Where the product is kept, for picking; null when not set. */
    private String stockPosition;

    public String getStockPosition() {
        return stockPosition;
    }

    /**
     * The only field with a setter, so picking data can be updated without rebuilding the object;
     * passing null clears it.
     */
    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }
}
