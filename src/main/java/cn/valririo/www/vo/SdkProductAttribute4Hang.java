/*
 * Getters only for id, name and price. The price is kept as text, so callers parse it before any
 * arithmetic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An attribute as kept on a held (hung) order: id, name and price text.
 */
public class SdkProductAttribute4Hang implements Serializable {
    private long id;
    private String name;
    private String price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
