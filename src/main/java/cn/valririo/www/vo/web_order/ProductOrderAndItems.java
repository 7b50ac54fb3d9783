/*
 * Carries one web order as the cloud sends it, read through getters only: number, platform names,
 * day sequence, remarks, times and its item lines. Two helpers classify the platform from
 * orderSource.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A web (takeout) order as the cloud gives it, with its items.
 */
public class ProductOrderAndItems implements Serializable {
    private String orderNo;
    /** The platform: "eleme", "meituan" or another source's own name. */
    private String orderSource;
    private String subOrderSource;
    private int platType;
    /** The source the kitchen display groups the order under. */
    private String allOrderSource;
    private String daySeq;
    private String comment;
    private String sendWord;
    private Date datetime;
    private Date deliveryTime;
    private Date reservationTime;
    /**
     * Typed as the base line, so each element gives at least name and quantity; the field stays
     * null unless the order is filled with items.
     */
    private List<ProductOrderItem> orderItems;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public int getPlatType() {
        return platType;
    }

    public String getAllOrderSource() {
        return allOrderSource;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getComment() {
        return comment;
    }

    public String getSendWord() {
        return sendWord;
    }

    public Date getDatetime() {
        return datetime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public List<ProductOrderItem> getOrderItems() {
        return orderItems;
    }

    public boolean isElemeWaimai() {
        // Compares ignoring case, so "Eleme" and "ELEME" match; a null orderSource gives false,
        // because equalsIgnoreCase is called on the constant.
        return "eleme".equalsIgnoreCase(orderSource);
    }

    public boolean isMeituanWaimai() {
        // Same rule for "meituan": "Meituan" matches, null does not.
        return "meituan".equalsIgnoreCase(orderSource);
    }
}
