/*
 * Read-only staff record: uid and name have getters but no setters or constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A member of staff who makes products.
 */
public class SdkProducer implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
