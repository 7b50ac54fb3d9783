/*
 * Describes a combo group by values alone, all set in one constructor and only read afterwards.
 * Its lines point back to it through promotionComboGroupUid; no list of them is held here.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A combo group: a named set of combo lines sold together at comboPrice (up to comboPriceMax).
 */
public class SdkPromotionComboGroup {
    private long uid;
    private long categoryUid;
    private String comboName;
    /**
     * Both prices are BigDecimal references and may be null; nothing here checks that comboPrice
     * is at most comboPriceMax.
     */
    private BigDecimal comboPrice;
    private BigDecimal comboPriceMax;
    private String defaultImagePath;

    public SdkPromotionComboGroup(long uid, long categoryUid, String comboName, BigDecimal comboPrice, BigDecimal comboPriceMax, String defaultImagePath) {
        this.uid = uid;
        this.categoryUid = categoryUid;
        this.comboName = comboName;
        this.comboPrice = comboPrice;
        this.comboPriceMax = comboPriceMax;
        this.defaultImagePath = defaultImagePath;
    }

    public long getUid() {
        return uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }
}
