package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category as stored in the category table; parentUid 0 marks a top-level one.
 */
public class SdkCategory implements Serializable {
    private long uid;
    private long parentUid;
    private String name;

    public SdkCategory(long uid, long parentUid, String name) {
        this.uid = uid;
        this.parentUid = parentUid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public String getName() {
        return name;
    }
}
