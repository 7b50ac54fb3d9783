/*
 * Both fields are set only in the constructor. enjoyDiscount is an Integer and may be null, and
 * unboxing a null to compare it with 1 throws.
 */
package cn.leapad.valririo.sync.entity;

/**
 * An attribute package as synced from the cloud; enjoyDiscount 1 lets its attributes be
 * discounted with the product.
 */
public class SyncProductAttributePackage {
    private long uid;
    private Integer enjoyDiscount;

    public SyncProductAttributePackage(long uid, Integer enjoyDiscount) {
        this.uid = uid;
        this.enjoyDiscount = enjoyDiscount;
    }

    public long getUid() {
        return uid;
    }

    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }
}
