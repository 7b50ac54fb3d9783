/*
 * Carries one ticket's header: uid, number, customer, cashier, time, total and the flags for
 * deletion and return. The uid is fixed by the constructor; the other fields start null or 0 until
 * set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A sale ticket as stored: its number and the member it was sold to.
 */
public class SdkTicket implements Serializable {
    private long uid;
    private String sn;
    private SdkCustomer sdkCustomer;
    private SdkCashier sdkCashier;
    private String datetime;
    private BigDecimal totalAmount;
    private BigDecimal gratuity;
    /** 1 when the ticket was deleted (reversed). */
    private int reversed;
    /** 1 for a return. */
    private int refund;

    /**
     * Only uid is required; a ticket built here has no number, customer or amounts yet.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Gratuity, reversed and refund have getters but no setters in this class, so they keep null
     * and 0 unless filled other than through its methods.
     */
    public BigDecimal getGratuity() {
        return gratuity;
    }

    public int getReversed() {
        return reversed;
    }

    public int getRefund() {
        return refund;
    }
}
