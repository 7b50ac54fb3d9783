/*
 * Wraps a synced unit with its base flag and its stock-unit factor, all set once in the
 * constructor. SdkProduct.exchangeQuantity finds units by getSyncProductUnit().getUid() and scales
 * prices by this factor, so a zero factor makes that conversion's division throw.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.leapad.valririo.sync.entity.SyncProductUnit;

/**
 * One of a product's units; exchangeQuantity is how many stock units one of it holds.
 */
public class SdkProductUnit implements Serializable {
    private SyncProductUnit syncProductUnit;
    private boolean base;
    private BigDecimal exchangeQuantity;

    public SdkProductUnit(SyncProductUnit syncProductUnit, boolean base, BigDecimal exchangeQuantity) {
        this.syncProductUnit = syncProductUnit;
        this.base = base;
        this.exchangeQuantity = exchangeQuantity;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public boolean isBase() {
        return base;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }
}
