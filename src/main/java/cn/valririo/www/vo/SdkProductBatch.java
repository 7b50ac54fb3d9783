/*
 * Binds one synced batch to the quantity drawn from it. Both are set once in the constructor and
 * only read afterwards, so a line drawn from several batches needs one of these per batch.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.leapad.valririo.sync.entity.SyncProductBatch;

/**
 * A batch chosen for a sale line and the quantity taken from it.
 */
public class SdkProductBatch implements Serializable {
    private SyncProductBatch productBatch;
    private BigDecimal qty;

    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
