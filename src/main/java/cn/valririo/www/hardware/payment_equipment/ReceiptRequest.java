/*
 * Three strings, set once in the constructor and read through getters, with no checks. A null
 * phone or remark stays null. Since every field is a String, serializing needs nothing further.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;

/**
 * A ticket to print on the card terminal ("receiptData"): its uid, the customer's phone and the remark.
 */
public class ReceiptRequest implements Serializable {
    private final String ticketUid;
    private final String customerPhone;
    private final String remark;

    public ReceiptRequest(String ticketUid, String customerPhone, String remark) {
        this.ticketUid = ticketUid;
        this.customerPhone = customerPhone;
        this.remark = remark;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getRemark() {
        return remark;
    }
}
