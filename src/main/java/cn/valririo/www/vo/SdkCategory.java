/*
 * Two constructors: one takes the uid alone for screen-made rows, the other takes uid, parent and
 * name. equals and hashCode both use only the uid, so two copies of a category with different
 * names count as one in sets and maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category as stored in the category table; parentUid 0 marks a top-level one.
 */
public class SdkCategory implements Serializable {
    private long uid;
    /**
     * A primitive long, so the uid-only constructor leaves parentUid at 0, which makes such a row
     * top-level.
     */
    private long parentUid;
    private String name;
    /** Where the category comes in listings and printed receipts, lowest first. */
    private int categoryOrder;

    /** A category made up by a screen, such as the "all categories" row; named with setName. */
    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getCategoryOrder() {
        return categoryOrder;
    }

    /** Categories are equal when their uids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkCategory && ((SdkCategory) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
