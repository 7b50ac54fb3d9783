/*
 * Wraps a category with its shop display name. The two-argument constructor copies the category's
 * uid into categoryUid, but setSdkCategory does not, so after calling it the two match only if
 * setCategoryUid is called too.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A category as the sell screen offers it: the category, its uid and the name shown in the shop.
 */
public class SdkCategoryOption implements Serializable {
    private SdkCategory sdkCategory;
    private Long categoryUid;
    private String eShopDisplayName;

    public SdkCategoryOption() {
    }

    public SdkCategoryOption(SdkCategory sdkCategory, String eShopDisplayName) {
        this.sdkCategory = sdkCategory;
        // Dereferences sdkCategory, so a null category throws NullPointerException here.
        this.categoryUid = sdkCategory.getUid();
        this.eShopDisplayName = eShopDisplayName;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public String geteShopDisplayName() {
        return eShopDisplayName;
    }
}
