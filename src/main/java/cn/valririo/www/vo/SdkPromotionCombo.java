/*
 * One combo member, fixed at construction. ProductStockCheckResult.check multiplies qty by the
 * line's quantity to get the amount to check, so qty is the amount for one combo.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * One line of a combo group: its product and quantity.
 */
public class SdkPromotionCombo {
    private long promotionComboGroupUid;
    private SdkProduct sdkProduct;
    private BigDecimal qty;

    public SdkPromotionCombo(long promotionComboGroupUid, SdkProduct sdkProduct, BigDecimal qty) {
        this.promotionComboGroupUid = promotionComboGroupUid;
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
