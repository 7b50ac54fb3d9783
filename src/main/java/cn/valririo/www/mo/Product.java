package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

/**
 * A product on the sell screen or in the sale: the stored product and the quantity taken.
 */
public class Product {
    private SdkProduct sdkProduct;
    private BigDecimal qty;
    private boolean hasMore;
    private PropertyMergeData<String> aiMatchKeys;
    private BigDecimal price;
    private List<SdkPromotionCombo> comboItems;
    /** The line total after discounts; null until the sale works it out. */
    private BigDecimal amount;
    // Stock taking: the stock before the count (qty is the count), the unit counted in, the
    // batches counted, flag -993684 for a recovered product, adjustType 1 for a patch count.
    private BigDecimal oldStock = BigDecimal.ZERO;
    private String productUnitName;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private Integer flag;
    private Integer adjustType;

    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        this.price = sdkProduct.getSellPrice();
    }

    /** The unit price of this line: the product's sell price unless entered at the till. */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /** A combo line's members; null for a plain product. */
    public List<SdkPromotionCombo> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<SdkPromotionCombo> comboItems) {
        this.comboItems = comboItems;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    /**
     * True when the product has specs or attributes to choose before it is sold.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public PropertyMergeData<String> getAiMatchKeys() {
        return aiMatchKeys;
    }

    public void setAiMatchKeys(PropertyMergeData<String> aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    /**
     * A copy whose quantity can change without touching this product.
     */
    public Product deepCopy() {
        Product copy = new Product(sdkProduct, qty);
        copy.hasMore = hasMore;
        copy.aiMatchKeys = aiMatchKeys;
        copy.price = price;
        copy.comboItems = comboItems;
        return copy;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public Integer getFlag() {
        return flag;
    }

    public Integer getAdjustType() {
        return adjustType;
    }
}
