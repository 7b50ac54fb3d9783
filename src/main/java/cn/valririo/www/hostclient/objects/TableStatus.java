/*
 * Records one occupied table at the host: the table and group it belongs to, its TableInStatus,
 * the customer and customer category, the cashier who opened it, the number of people and several
 * text fields. Getters and setters do no checks, so any value, including null strings, is kept as
 * given. clone gives a copy that can be changed without touching the original.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * A table in use as the restaurant host keeps it: who opened it, for how many, its customer and remark.
 */
public class TableStatus implements Serializable, Cloneable {
    /**
     * Uid of this status record; tableUid names the table it is for.
     */
    private long uid;
    private long tableUid;
    private long groupUid;
    /**
     * Null until set; BookedUp while nothing is ordered, Ordered once the table has an order.
     */
    private TableInStatus status;
    private long customerUid;
    private long customerCategoryUid;
    private long openTableCashierUid;
    private int peopleCount;
    private String remark;
    private String guiders;
    /**
     * Kept as text and never parsed here, so its format is whatever the sender wrote.
     */
    private String createdDateTime;
    private String markNo;
    private String lianTaiConfig;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public TableInStatus getStatus() {
        return status;
    }

    public void setStatus(TableInStatus status) {
        this.status = status;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public String getLianTaiConfig() {
        return lianTaiConfig;
    }

    public void setLianTaiConfig(String lianTaiConfig) {
        this.lianTaiConfig = lianTaiConfig;
    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive, a String or an enum constant,
     * so the copy shares nothing mutable, and calling setters on it never changes the original.
     */
    @Override
    public TableStatus clone() {
        try {
            return (TableStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; AssertionError marks that
            // without making callers catch a checked exception.
            throw new AssertionError(e);
        }
    }
}
