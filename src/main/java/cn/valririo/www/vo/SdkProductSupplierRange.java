/*
 * Every field is set by the one constructor and only read afterwards. buyPrice and lastBuyPrice
 * are BigDecimal references and may be null, so comparing or summing them needs a null check.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A supplier's terms for a product: its buy price and the last price bought at. sourceType 1 is
 * a store's own range.
 */
public class SdkProductSupplierRange implements Serializable {
    private long productUid;
    private long supplierUid;
    /**
     * Nothing here restricts the value; any value other than 1 is not a store's own range.
     */
    private int sourceType;
    private BigDecimal buyPrice;
    private BigDecimal lastBuyPrice;

    public SdkProductSupplierRange(long productUid, long supplierUid, int sourceType, BigDecimal buyPrice, BigDecimal lastBuyPrice) {
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.sourceType = sourceType;
        this.buyPrice = buyPrice;
        this.lastBuyPrice = lastBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public int getSourceType() {
        return sourceType;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }
}
