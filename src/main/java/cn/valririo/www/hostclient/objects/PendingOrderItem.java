/*
 * A single order line kept three ways at once: Serializable, Cloneable, and Parcelable by writing
 * its serialized form into the parcel. quantity, price and subTotal start at zero, but
 * historyQuantity stays null until set, so code reading it must allow for null. dishesStatus
 * starts at Normal and paid at false. With no serialVersionUID declared, Java derives one from the
 * class's shape, so adding or removing fields changes which serialized copies, including parcels,
 * can be read back.
 */
package cn.valririo.www.hostclient.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttribute;

/**
 * A dish of a table's order as the restaurant host keeps it.
 */
public class PendingOrderItem implements Serializable, Parcelable, Cloneable {
    private String productName;
    private BigDecimal quantity = BigDecimal.ZERO;
    private long uid;
    private long orderUid;
    private long productUid;
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal subTotal = BigDecimal.ZERO;
    /**
     * Null, not zero, until set.
     */
    private BigDecimal historyQuantity;
    private String giveReason;
    private List<SdkProductAttribute> productAttributes;
    private String guiders;
    /**
     * 0 when the line is not part of a combo.
     */
    private long comboUid;
    private String promotionComboGroupName;
    private DishesStatus dishesStatus = DishesStatus.Normal;
    private boolean paid;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getHistoryQuantity() {
        return historyQuantity;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        this.historyQuantity = historyQuantity;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getComboUid() {
        return comboUid;
    }

    public void setComboUid(long comboUid) {
        this.comboUid = comboUid;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the productAttributes list and the
     * BigDecimal objects with this item; changing the list through either one shows in both.
     */
    @Override
    public PendingOrderItem clone() {
        try {
            return (PendingOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The item crosses in a parcel as its serialized form. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole item through Java serialization, so every element in productAttributes
        // must be serializable too, or writing fails.
        dest.writeSerializable(this);
    }

    public static final Creator<PendingOrderItem> CREATOR = new Creator<PendingOrderItem>() {
        @Override
        public PendingOrderItem createFromParcel(Parcel source) {
            // Returns a new item read back from the parcel, never the instance that was written.
            return (PendingOrderItem) source.readSerializable();
        }

        @Override
        public PendingOrderItem[] newArray(int size) {
            // Gives an array of nulls of the requested size.
            return new PendingOrderItem[size];
        }
    };
}
