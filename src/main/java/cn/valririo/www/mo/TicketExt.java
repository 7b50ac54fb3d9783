/*
 * Holds a ticket's e-invoice state as read-only values: an int upload flag, the invoice number and
 * the buyer's carrier code. The flag is a primitive int, so it reads 0 until it is given 1.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A ticket's e-invoice state: whether the invoice was uploaded (1), its number and the carrier
 * (vehicle) code the buyer gave.
 */
public class TicketExt implements Serializable {
    private int isTwInvoiceUploadSuccess;
    private String twInvoiceNo;
    private String twVehicleCode;

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }
}
