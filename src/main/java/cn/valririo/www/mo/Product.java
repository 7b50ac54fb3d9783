/*
 * Wraps a stored SdkProduct with the quantity taken and the line's own state: its unit price,
 * chosen attributes, remark, batches, unit, serial and trace codes, guiders, the cashier's
 * discount percent and the amount the sale last set. The constructor takes the starting price from
 * the product's sell price. getDiscountedSellPrice scales that price by manualDiscount, and
 * getTagsAmount adds the attributes' prices for the whole quantity. deepCopy and isSameProduct let
 * callers split a line or tell whether two lines hold the same goods. The stock-taking and
 * table-order fields ride on the same object, but none of the price methods read them.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.PropertyMergeData;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPackageOption;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

/**
 * A product on the sell screen or in the sale: the stored product and the quantity taken.
 */
public class Product {
    /** The coupon discount line this product went to, as the cloud names it. */
    public String businessUid;
    /**
     * Set only by the constructor and never by a setter, so a line keeps the product it was made
     * for. Every method that reads it (starting price, barcode, time quantity, sameness)
     * dereferences it directly.
     */
    private SdkProduct sdkProduct;
    private BigDecimal qty;
    private boolean hasMore;
    private PropertyMergeData<String> aiMatchKeys;
    private BigDecimal price;
    private List<SdkPromotionCombo> comboItems;
    /** A combo line's picture on the cloud ("upload/..."), as the customer displays show it. */
    private String imagePath;
    private List<SdkProductAttribute> tags;
    private String remarks;
    private List<SdkProductBatch> productBatches;
    private SdkPackageOption packageOption;
    /** The line's amount as the sale last computed it; null until then. */
    private BigDecimal amount;
    /**
     * Starts as an empty list rather than null, so callers can add to it directly; the setter can
     * still replace it with null.
     */
    private List<DiscountType> discountTypes = new ArrayList<>();
    /** The cashier's discount in percent of the price; 100 is none. */
    private BigDecimal manualDiscount = new BigDecimal(100);
    private String productUnitName;
    private Long productUnitUid;
    private SyncDiscardReason syncDiscardReason;
    private String productSn;
    private List<String> traceCodeList;
    private List<SdkGuider> sdkGuiders;
    private BigDecimal sdkCustomerPassProductCost;
    /**
     * Starts at zero, not null.
     */
    private BigDecimal giftUnitQuantity = BigDecimal.ZERO;
    private BigDecimal lastBuyPrice;
    /** Outer-package labels to print for this line, 1 to 5. */
    private int printCnt = 1;
    // Stock taking: the stock before the count (qty is the count), the unit counted in, the
    // batches counted, flag -993684 for a recovered product, adjustType 1 for a patch count.
    private BigDecimal oldStock = BigDecimal.ZERO;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private Integer flag;
    private Integer adjustType;
    /** A table order line's quantity before an edit, and the reason it was given free. */
    private BigDecimal oldQty;
    private String giftReason;

    /**
     * The price is read from sdkProduct at once, so a null product throws a NullPointerException
     * here. A later change to the product's sell price does not reach this line's price, because
     * the BigDecimal reference is already stored.
     */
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Only stores the value and does not recompute amount; getTagsAmount and covertQty2Time read
     * the new quantity on their next call.
     */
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
        // Fields not copied below keep the values a new Product starts with: amount null, an empty
        // discount list, gift quantity zero, one print, and null or zero for the guiders, pass
        // cost, image path, stock-taking and table-order fields.
        Product copy = new Product(sdkProduct, qty);
        copy.hasMore = hasMore;
        copy.aiMatchKeys = aiMatchKeys;
        // Without this the copy would keep the sell price set by the constructor instead of a
        // price entered at the till.
        copy.price = price;
        // The lists are assigned, not cloned, so the copy and this product share the same combo,
        // attribute, batch and trace-code list objects. An edit to a list's elements shows in
        // both, while setQty on the copy leaves this product's quantity alone.
        copy.comboItems = comboItems;
        copy.tags = tags;
        copy.remarks = remarks;
        copy.productBatches = productBatches;
        copy.manualDiscount = manualDiscount;
        copy.productUnitName = productUnitName;
        copy.productUnitUid = productUnitUid;
        copy.productSn = productSn;
        copy.traceCodeList = traceCodeList;
        return copy;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public SdkPackageOption getPackageOption() {
        return packageOption;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    /** Percent of the price the line is sold at; the sale recomputes the amount from it. */
    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    /** The discount in percent (100 none), for the discount columns. */
    public BigDecimal getPromotionDiscount() {
        // Reads the same field as getManualDiscount.
        return manualDiscount;
    }

    /** The unit price after the cashier's discount, to the cent. */
    public BigDecimal getDiscountedSellPrice() {
        // Example: price 9.99 at manualDiscount 85 gives 849.15, which divided by 100 and rounded
        // half up to two places is 8.49. At the default 100 the price comes back at two decimals,
        // so 10 becomes 10.00. A null price throws.
        return price.multiply(manualDiscount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getPriceAfterDiscount() {
        // Recomputed on every call, with the same value as getDiscountedSellPrice.
        return getDiscountedSellPrice();
    }

    /** The attributes' prices for the whole line: each value times its count, times qty. */
    public BigDecimal getTagsAmount() {
        // Each attribute's value times its selected count is summed per unit, then the sum is
        // multiplied by the line quantity. Example: attributes at 2 with count 1 and at 1.5 with
        // count 2 give 2 + 3 = 5 per unit, and at qty 3 that is 15. Null tags give zero, while a
        // null qty throws.
        BigDecimal unit = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                unit = unit.add(new BigDecimal(tag.getAttributeValue()).multiply(new BigDecimal(tag.getSelectedQty())));
            }
        }
        return unit.multiply(qty);
    }

    /**
     * A time product's quantity as hours and minutes, "h:mm": qty units of minutesForSalePrice
     * minutes each.
     */
    public String covertQty2Time() {
        // Example: qty 2.5 at 30 minutes per unit is 75 minutes, shown as "1:15"; qty 0.5 at 45 is
        // 22.5, rounded half up to 23, shown as "0:23". The product must have a time attribute or
        // this throws. Locale.ROOT keeps the digits ASCII whatever the device locale.
        long minutes = qty.multiply(new BigDecimal(sdkProduct.getTimeAttribute().getMinutesForSalePrice()))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        return String.format(java.util.Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** The same stored product with the same attributes and serial number. */
    public boolean isSameProduct(Product other) {
        // Objects.equals treats two null attribute lists as equal and otherwise compares them
        // element by element in order, so the same attributes chosen in another order count as
        // different. Quantity, price and remark are not compared.
        return other != null && sdkProduct.getUid() == other.sdkProduct.getUid()
                && java.util.Objects.equals(tags, other.tags) && java.util.Objects.equals(productSn, other.productSn);
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    /** The pass price when the customer's pass covers this product, else null. */
    public BigDecimal getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    /**
     * Returns the stored list itself, not a copy. The class has no setter for it, nor for
     * oldStock, flag or adjustType, so a new Product reads null here, zero old stock, and null
     * flag and type.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public Integer getFlag() {
        return flag;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    // Product selector: 1 keeps the line from merging or splitting; the weight is taken on the
    // line's detail page.
    private int disableMergeAndSplit;
    private boolean getWeightInDetail;

    /**
     * A new line starts at 0, not the blocking value 1.
     */
    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public boolean isGetWeightInDetail() {
        return getWeightInDetail;
    }

    /** The line carries tags (attribute options) to choose. */
    public boolean tagHas2Select() {
        // Null and empty lists both mean nothing to choose.
        return tags != null && !tags.isEmpty();
    }

    /** The barcode shown for the product. */
    public String getShowBarcode() {
        // Read from the stored product on each call and never kept on the line.
        return sdkProduct.getBarcode();
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }
}
