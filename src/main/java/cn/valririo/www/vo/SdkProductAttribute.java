/*
 * Describes one product attribute with its name, value, price details and quantities, and equals
 * and hashCode identify it by uid alone. getAttributeName resolves the shown name through
 * ProductAttributeUtil, and reloadAttributeIfNoCode asks ProductAttributeLoader to reload the
 * attribute when it has no code. enjoyDiscount looks the attribute's package up in the shared
 * AmountConfig.productAttributePackages list. deepCopy builds a new instance field by field, but
 * the BigDecimal, Integer and flavour-product references are shared with the source.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.ProductAttributeUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import app.printer.setup.AmountConfig;

import loader.ProductAttributeLoader;

public class SdkProductAttribute implements Serializable {

    private static final long serialVersionUID = -5819999824325827043L;
    // 套餐名单属性
    private long packageUid;
    /**
     * This is the only value equals and hashCode look at.
     */
    private long uid; // 属性对应的UId
    /**
     * getAttributeName(true) returns this value whenever it is non-null after
     * ProductAttributeUtil.fillShowAttributeName has run on this object.
     */
    public String showAttributeName; // 屏显属性显示名称
    private String attributeName; // 属性名称
    private String attributeValue; // 属性值
    private String attributeOriginalValue;//修改前的属性值
    private String attributeCode;
    private String attributeGroup;//属性组
    private List<SdkProductAttributeMapping> sdkProductAttributeMappings;
    private int isDefault;//是否默认属性、
    /**
     * Both quantities start at 1, so getAllQty returns 1 until either one is set.
     */
    private int selectedQty = 1;
    private int productQty = 1;
    private BigDecimal discountPrice;
    private BigDecimal discountMoney;
    private SdkFlavorProduct flavorProduct;//该口味属性为另外一个商品
    private String originalAttributeValue;
    private int sortValue;//排列顺序
    private int limitForSell;
    private Integer fixedPrice;
    private BigDecimal quantity;


    public SdkProductAttribute() {
    }

    /**
     * Copies fields through the setters. isDefault, productQty, the mapping list and
     * showAttributeName are not copied, so the copy has 0, 1, null and null for them.
     */
    public SdkProductAttribute deepCopy() {
        SdkProductAttribute copy = new SdkProductAttribute();
        copy.setUid(uid);
        copy.setAttributeGroup(attributeGroup);
        copy.setAttributeName(attributeName);
        copy.setAttributeValue(attributeValue);
        copy.setPackageUid(packageUid);
        copy.setOriginalAttributeValue(originalAttributeValue);
        copy.setDiscountPrice(discountPrice);
        copy.setDiscountMoney(discountMoney);
        copy.setFlavorProduct(flavorProduct);
        copy.setSortValue(sortValue);
        copy.setSelectedQty(selectedQty);
        copy.setLimitForSell(limitForSell);
        copy.setFixedPrice(fixedPrice);
        copy.setAttributeCode(attributeCode);
        copy.setAttributeOriginalValue(attributeOriginalValue);
        copy.setQuantity(quantity);
        return copy;
    }

    /**
     * Returns true only when packageUid is non-zero and the first package in
     * AmountConfig.productAttributePackages with that uid has enjoyDiscount equal to 1. Otherwise
     * it returns false. Example: packageUid 7 matching a package whose flag is 0 returns false
     * without checking later packages.
     */
    public boolean enjoyDiscount() {
        if (packageUid != 0) {
            for (SyncProductAttributePackage attributePackage : AmountConfig.productAttributePackages) {
                if (attributePackage.getUid() == packageUid) {
                    Integer enjoyDiscount = attributePackage.getEnjoyDiscount();
                    // Checking for null first avoids unboxing a null Integer in the comparison.
                    return enjoyDiscount != null && enjoyDiscount == 1;
                }
            }
        }
        return false;
    }



    @Override
    public boolean equals(Object obj) {
        // Null, other types and subclass instances go to Object.equals, which compares references.
        if (obj == null || obj.getClass() != SdkProductAttribute.class) {
            return super.equals(obj);
        }

        SdkProductAttribute other = (SdkProductAttribute) obj;


        // Two attributes with different names or values but the same uid are equal. hashCode also
        // uses uid, which keeps hash-based collections consistent.
        return other.uid == this.uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }


    /**
     * Same as getAttributeName(true), so every call first runs
     * ProductAttributeUtil.fillShowAttributeName.
     */
    public String getAttributeName() {
        return getAttributeName(true);
    }


    /**
     * attributeCode为空时重新加载属性
     */
    public void reloadAttributeIfNoCode() {
        // Nothing happens when a code is present. A blank code triggers a reload of this object
        // through the loader's shared instance.
        if (AttributeUtil.isBlank(attributeCode)) {
            ProductAttributeLoader.getInstance().reload(this);
        }
    }

    /**
     * With false, attributeName is returned as stored. With true, showAttributeName wins whenever
     * it is non-null after the fill.
     */
    public String getAttributeName(boolean fillNewName) {
        if (fillNewName) {
            ProductAttributeUtil.fillShowAttributeName(this);
            if (showAttributeName != null) {
                return showAttributeName;
            }
        }

        return attributeName;
    }


    public SdkProductAttribute(long uid) {
        this.uid = uid;
    }

    /**
     * The hang record's id, name and price become uid, attributeName and attributeValue. Every
     * other field keeps its default.
     */
    public SdkProductAttribute(SdkProductAttribute4Hang attribute4Hang) {
        this();
        this.uid = attribute4Hang.getId();
        this.attributeName = attribute4Hang.getName();
        this.attributeValue = attribute4Hang.getPrice();

    }

    /**
     * The multiplication is done in int: selectedQty 2 and productQty 3 give 6, and very large
     * products wrap around without an error.
     */
    public int getAllQty() {
        return selectedQty * productQty;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeOriginalValue() {
        return attributeOriginalValue;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public SdkFlavorProduct getFlavorProduct() {
        return flavorProduct;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getLimitForSell() {
        return limitForSell;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public int getProductQty() {
        return productQty;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public List<SdkProductAttributeMapping> getSdkProductAttributeMappings() {
        return sdkProductAttributeMappings;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public int getSortValue() {
        return sortValue;
    }

    public long getUid() {
        return uid;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeOriginalValue(String attributeOriginalValue) {
        this.attributeOriginalValue = attributeOriginalValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFixedPrice(Integer fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setFlavorProduct(SdkFlavorProduct flavorProduct) {
        this.flavorProduct = flavorProduct;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setLimitForSell(int limitForSell) {
        this.limitForSell = limitForSell;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSdkProductAttributeMappings(List<SdkProductAttributeMapping> sdkProductAttributeMappings) {
        this.sdkProductAttributeMappings = sdkProductAttributeMappings;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
