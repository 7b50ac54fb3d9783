/*
 * Built through setters only, with no getters. price, qty and totalAmount are separate
 * BigDecimals, and nothing here checks that totalAmount equals price times qty.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * One cart line as the ship pay app is told of it.
 */
public class ChuanBoProduct {
    private String barcode;
    private String name;
    private BigDecimal price;
    private BigDecimal qty;
    private BigDecimal totalAmount;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
