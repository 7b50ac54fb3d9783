package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import dao.CategoryTable;

/**
 * A product as stored in the product table.
 */
public class SdkProduct implements Serializable {
    private long uid;
    private String name;
    private String barcode;
    private long categoryUid;
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private BigDecimal stock = BigDecimal.ZERO;
    private boolean weighting;
    private boolean currentProduct;
    private int enable = 1;
    private Integer showInRshop;
    private List<String> packages;
    private SdkCategory sdkCategory;
    /** Free attributes: "y"/"n" flags (attribute1 "y": print a label) or texts such as colour and size. */
    private String attribute1;
    private String attribute2;
    private SdkProductUnit baseUnit;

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

    /**
     * The product's category: the one it came with, else the stored one with its categoryUid (an
     * unnamed one when there is none).
     */
    public SdkCategory getSdkCategory() {
        if (sdkCategory == null) {
            for (SdkCategory category : CategoryTable.getInstance().queryAll()) {
                if (category.getUid() == categoryUid) {
                    sdkCategory = category;
                }
            }
            if (sdkCategory == null) {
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

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    /** The unit stock is counted in; null when the product has none. */
    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }
}
