/*
 * Ties a batch number to its product uid and the quantity left, all fixed at construction. qty is
 * a BigDecimal, so 1.5 fits; compare quantities with compareTo, because equals also weighs scale
 * (1.0 vs 1.00).
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A stock batch of a product and the quantity left in it.
 */
public class SyncProductBatch {
    private long productUid;
    private String batchNo;
    private BigDecimal qty;

    public SyncProductBatch(long productUid, String batchNo, BigDecimal qty) {
        this.productUid = productUid;
        this.batchNo = batchNo;
        this.qty = qty;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
