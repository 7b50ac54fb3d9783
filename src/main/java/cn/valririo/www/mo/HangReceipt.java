/*
 * Holds a table's order in the form the receipt printers take: the order's uid and number, its
 * product lines, the tables it covers, remark, people count, amount, a status code, payment text
 * and the name of the operation. It is a plain Serializable holder, and its setters store values
 * as given, with no checks or copies.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A table's order turned into a receipt for the printers: its lines, tables, remark, people and amount.
 */
public class HangReceipt implements Serializable {
    /**
     * uid names this receipt, while pendingOrderUid and pendingOrderNo name the order it was made
     * from, one as a number and one as text.
     */
    private long uid;
    private long pendingOrderUid;
    private List<Product> products;
    /**
     * A list, so one receipt can cover several tables.
     */
    private List<SdkRestaurantTable> tables;
    private String remark;
    private int peopleCnt;
    /**
     * Starts at zero, so an amount that was never set reads as zero rather than null.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * A plain int with no named values here, so any number is kept.
     */
    private int status;
    private String paymentInfo;
    private String orderOperationName;
    private String pendingOrderNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<SdkRestaurantTable> getTables() {
        return tables;
    }

    public void setTables(List<SdkRestaurantTable> tables) {
        this.tables = tables;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public void setPeopleCnt(int peopleCnt) {
        this.peopleCnt = peopleCnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }
}
