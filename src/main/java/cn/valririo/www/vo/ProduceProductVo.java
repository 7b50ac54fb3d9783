/*
 * Keeps the product object together with its uid and its unit uid. There are no setters, and only
 * the quantity has a default, zero.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product to make: the product, the unit and the quantity made.
 */
public class ProduceProductVo implements Serializable {
    private SdkProduct product;
    private long productUid;
    /**
     * A primitive long, so an absent unit reads as 0.
     */
    private long productUnitUid;
    private BigDecimal produceQty = BigDecimal.ZERO;

    public SdkProduct getProduct() {
        return product;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }
}
