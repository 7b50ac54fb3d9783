/*
 * Both values are fixed at construction. productUid is a primitive and always holds the
 * constructor's value, while lastBuyPrice is a BigDecimal reference the constructor accepts even
 * when null.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A product's stored purchase price record, in its stock unit.
 */
public class SyncProductPrice {
    private long productUid;
    private BigDecimal lastBuyPrice;

    public SyncProductPrice(long productUid, BigDecimal lastBuyPrice) {
        this.productUid = productUid;
        this.lastBuyPrice = lastBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }
}
