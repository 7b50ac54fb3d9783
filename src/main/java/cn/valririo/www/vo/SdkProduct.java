/*
 * Holds a product row plus fields filled later: units, category, supplier and selector data.
 * getSdkCategory loads the category from CategoryTable on its first call and caches it.
 * getConvertUnitBuyPrice rescales a price between two units through each unit's exchangeQuantity,
 * and getFirstPartBarcode splits a comma list. Stock and the prices start at zero instead of null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import dao.CategoryTable;

/**
 * A product as stored in the product table.
 */
public class SdkProduct implements Serializable {
    private long uid;
    private String name;
    private String barcode;
    private long categoryUid;
    /**
     * The constructor replaces this default, so passing a null sellPrice leaves it null.
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    /**
     * Starts at zero rather than null, so arithmetic on a freshly built product does not fail.
     */
    private BigDecimal stock = BigDecimal.ZERO;
    private boolean weighting;
    private boolean currentProduct;
    /**
     * Starts at 1, so a product made here counts as enabled until setEnable changes it.
     */
    private int enable = 1;
    private Integer showInRshop;
    /**
     * Has no default, so getPackages returns null when none were filled.
     */
    private List<String> packages;
    private BigDecimal buyPrice = BigDecimal.ZERO;
    private BigDecimal sellPrice2 = BigDecimal.ZERO;
    private String baseUnitName;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    /** "1" for a product with specifications (attribute1:attribute2). */
    private String attribute8;
    private String attribute9;
    private SdkSupplier sdkSupplier;
    private String productionDate;
    private int shelfLife;
    private boolean disableDiscountProduct;
    /**
     * Null for products not sold by time; isTimeProduct tests it.
     */
    private SyncProductCommonAttribute timeAttribute;
    /**
     * Null unless set; exchangeQuantity then treats every unit uid as one stock unit.
     */
    private List<SdkProductUnit> sdkProductUnits;
    /**
     * Cache for getSdkCategory; it is null until the first lookup.
     */
    private SdkCategory sdkCategory;
    private SdkProductUnit baseUnit;

    /**
     * Sets only these five fields; everything else keeps its default (zero amounts, enable 1,
     * nulls) until its setter runs.
     */
    public SdkProduct(long uid, String name, String barcode, long categoryUid, BigDecimal sellPrice) {
        this.uid = uid;
        this.name = name;
        this.barcode = barcode;
        this.categoryUid = categoryUid;
        this.sellPrice = sellPrice;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProduct(boolean currentProduct) {
        this.currentProduct = currentProduct;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public List<String> getPackages() {
        return packages;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /** The wholesale price. */
    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    /** Custom fields 1 to 3. */
    /**
     * The product's category: the one it came with, else the stored one with its categoryUid (an
     * unnamed one when there is none).
     */
    public SdkCategory getSdkCategory() {
        // Runs once in practice: after this block sdkCategory is never null, so later calls return
        // the cached object without reading the table.
        if (sdkCategory == null) {
            // Scans every stored category and does not stop at a match, so if uids are duplicated
            // the last one wins.
            for (SdkCategory category : CategoryTable.getInstance().queryAll()) {
                if (category.getUid() == categoryUid) {
                    sdkCategory = category;
                }
            }
            if (sdkCategory == null) {
                // Falls back to an unnamed top-level category with the product's uid, so callers
                // always get an object. It is cached as well, so a category stored later is not
                // seen.
                sdkCategory = new SdkCategory(categoryUid, 0, "");
            }
        }
        return sdkCategory;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    /** The goods number. */
    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    /** The mixed (bouquet) barcode. */
    public String getAttribute5() {
        return attribute5;
    }

    /** The spec shown after the name on write-off lines. */
    public String getAttribute6() {
        return attribute6;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    /** "1" a combination product, "3" a package product. */
    public String getAttribute9() {
        return attribute9;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }


    /** yyyy-MM-dd, or null. */
    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    /** Days; 0 when not kept. */
    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    /** A fixed-price product takes no manual discount. */
    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public void setDisableDiscountProduct(boolean disableDiscountProduct) {
        this.disableDiscountProduct = disableDiscountProduct;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public void setTimeAttribute(SyncProductCommonAttribute timeAttribute) {
        this.timeAttribute = timeAttribute;
    }

    /** Sold by time: its price covers minutesForSalePrice minutes. */
    public boolean isTimeProduct() {
        // Both the attribute and its minutes must be present; an attribute with null minutes
        // counts as not sold by time.
        return timeAttribute != null && timeAttribute.getMinutesForSalePrice() != null;
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        return sdkProductUnits;
    }

    public void setSdkProductUnits(List<SdkProductUnit> sdkProductUnits) {
        this.sdkProductUnits = sdkProductUnits;
    }

    /**
     * A buy price per unit fromUnitUid as a price per unit toUnitUid; uid 0 is the stock unit, and
     * a unit's exchangeQuantity is the stock units it holds.
     */
    public BigDecimal getConvertUnitBuyPrice(long fromUnitUid, long toUnitUid, BigDecimal price) {
        // A null price gives null rather than throwing.
        if (price == null) {
            return null;
        }
        // Multiplies before dividing so no intermediate is rounded, then rounds to 4 places
        // half-up. For example, a box unit with exchangeQuantity 12 bought at 24.00 and converted
        // to the stock unit (uid 0, factor 1) gives 24.00 × 1 ÷ 12 = 2.0000; converting back gives
        // 2.00 × 12 ÷ 1 = 24.0000. A zero factor for fromUnitUid makes divide throw
        // ArithmeticException.
        return price.multiply(exchangeQuantity(toUnitUid)).divide(exchangeQuantity(fromUnitUid), 4, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal exchangeQuantity(long unitUid) {
        // Uid 0, a null unit list and a uid that is not found all fall back to ONE, so an unknown
        // unit converts as if it were the stock unit.
        if (unitUid != 0 && sdkProductUnits != null) {
            for (SdkProductUnit unit : sdkProductUnits) {
                // The first unit with a matching uid wins.
                if (unit.getSyncProductUnit().getUid() == unitUid) {
                    return unit.getExchangeQuantity();
                }
            }
        }
        return BigDecimal.ONE;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    /** The unit stock is counted in; null when the product has none. */
    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    // Product selector: newlyState 3 stopped selling, the least quantity a line takes, a product
    // weighed by a barcode scale, the members of a combination, noStock 1 for products kept
    // without stock.
    private int newlyState;
    /**
     * Starts at zero and reads zero until setMiniQty runs.
     */
    private BigDecimal miniQty = BigDecimal.ZERO;
    /**
     * Feeds ignoreMergeOrSplit alongside weighting.
     */
    private boolean barcodeScaleProduct;
    /**
     * Starts as an empty list, so getCombSdkProducts does not return null unless the field is
     * replaced.
     */
    private List<SdkProduct> combSdkProducts = new ArrayList<>();
    private int noStock;

    public int getNewlyState() {
        return newlyState;
    }

    public void setNewlyState(int newlyState) {
        this.newlyState = newlyState;
    }

    public BigDecimal getMiniQty() {
        return miniQty;
    }

    public void setMiniQty(BigDecimal miniQty) {
        this.miniQty = miniQty;
    }

    public boolean isBarcodeScaleProduct() {
        return barcodeScaleProduct;
    }

    /**
     * Returns the list itself, so a caller that adds to it changes this product.
     */
    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

    public int getNoStock() {
        return noStock;
    }

    /** A weighed line is neither merged with another nor split. */
    public boolean ignoreMergeOrSplit() {
        // True if either flag is set: a scale-barcode product counts as weighed even when
        // weighting is false.
        return weighting || barcodeScaleProduct;
    }

    /** The first of the product's barcodes ("a,b"), or "" without one. */
    public String getFirstPartBarcode() {
        // A null barcode returns "", so callers can use the result without a null check.
        if (barcode == null) {
            return "";
        }
        // For example, "690123,690456" gives "690123"; a barcode with no comma is returned whole,
        // and a leading comma gives "".
        int comma = barcode.indexOf(',');
        return comma < 0 ? barcode : barcode.substring(0, comma);
    }
}
