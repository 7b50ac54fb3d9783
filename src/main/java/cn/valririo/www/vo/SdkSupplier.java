/*
 * Pairs a supplier's uid with its name; both are set once in the constructor and have no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A supplier of the store.
 */
public class SdkSupplier implements Serializable {
    private long uid;
    private String name;

    public SdkSupplier(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
