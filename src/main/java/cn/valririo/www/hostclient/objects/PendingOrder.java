/*
 * A serializable holder for one open order, filled in through setters. The three amount fields
 * start at BigDecimal.ZERO, so an order that never had them set reads as zero rather than null,
 * but a setter can still store null. The uid fields read 0 and serviceFeeInfos reads null until
 * they are set. With no serialVersionUID declared, Java derives one from the class's shape, so
 * adding or removing fields changes which serialized copies can be read back.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A table's open order at the restaurant host, with its amounts.
 */
public class PendingOrder implements Serializable {
    private long uid;
    /**
     * The uid of the table status this order belongs to.
     */
    private long tableStatusUid;
    private String orderNo;
    private long customerUid;
    /**
     * The cashier on the order, kept apart from openTableCashierUid, the cashier who opened the
     * table.
     */
    private long cashierUid;
    private long openTableCashierUid;
    private int peopleCount;
    private String remark;
    /**
     * Kept as one string, not a list.
     */
    private String guiders;
    private String createdDateTime;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * Stays null, not an empty list, until it is set.
     */
    private List<ServiceFeeInfo> serviceFeeInfos;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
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

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }
}
