/*
 * Read-only record pairing a product's uid with its stock quantity, plus the id the records are
 * paged by.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A product's stock in the store, as the cloud pages it by id.
 */
public class ProductStock {
    private int id;
    private long productUid;
    private BigDecimal stock;

    public int getId() {
        return id;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }
}
