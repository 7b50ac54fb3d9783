/*
 * oldStock and takingStock start at BigDecimal.ZERO, so an uncounted batch reads 0 rather than
 * null. takingStockUnitUid and adjustType are boxed and stay null until filled.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One batch of a product in a stock-taking plan: its number, the stock before, the count and the unit counted in.
 */
public class SyncStockTakingPlanProductBatchStockItem implements Serializable {
    private String productBatchNo;
    private BigDecimal oldStock = BigDecimal.ZERO;
    private BigDecimal takingStock = BigDecimal.ZERO;
    private Long takingStockUnitUid;
    /** 1: added by a later (patch) count. */
    private Integer adjustType;

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    /**
     * adjustType is an Integer, so handle null before comparing it with 1.
     */
    public Integer getAdjustType() {
        return adjustType;
    }
}
