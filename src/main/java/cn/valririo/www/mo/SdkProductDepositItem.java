/*
 * Holds one deposited product's name and quantity. The quantity starts at zero rather than null,
 * and there are no setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product a customer left in deposit and how many.
 */
public class SdkProductDepositItem implements Serializable {
    private String productName;
    private BigDecimal depositQuantity = BigDecimal.ZERO;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }
}
