/*
 * Wraps a stored SdkTicket with the figures the print needs: total, discount, tax, service fee,
 * customer count and table uid, all fixed by the constructor. The mark number, remark, send word,
 * day sequence and the order's name, phone, address and comment have getters but no setters here.
 * A Ticket built by the constructor therefore reads null for all of them. Only the guider and the
 * payment list can be changed after construction.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * A sale being printed: the stored ticket with the order's mark (pick-up) number, remark and the
 * customer's send word.
 */
public class Ticket implements Serializable {
    private SdkTicket sdkTicket;
    private String markNO;
    private String remark;
    private String sendWord;
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal taxAmount;
    private BigDecimal serviceFee;
    private int customerCount;
    /** The restaurant table's uid; -999 when the sale has none. */
    private long tableUid;
    private String daySeq;
    private SdkGuider sdkGuider;
    /**
     * Null until setSdkTicketpayments is called; the getter returns the stored list itself, not a
     * copy.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * Has no setter and no constructor argument, so it stays null for a constructed Ticket.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String orderName;
    private String orderTel;
    private String orderAddress;
    private String orderComment;

    /**
     * Amounts are stored as given and are not checked or recomputed from the ticket. By the
     * field's rule, tableUid is -999 when the sale has no table.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal taxAmount,
                  BigDecimal serviceFee, int customerCount, long tableUid) {
        this.sdkTicket = sdkTicket;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.taxAmount = taxAmount;
        this.serviceFee = serviceFee;
        this.customerCount = customerCount;
        this.tableUid = tableUid;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public String getMarkNO() {
        return markNO;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendWord() {
        return sendWord;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderComment() {
        return orderComment;
    }
}
