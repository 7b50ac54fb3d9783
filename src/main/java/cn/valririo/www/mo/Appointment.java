/*
 * Holds a booked order as read from the cloud: booking numbers, customer contact, pickup store and
 * type, times, amounts and the payments made. The class has only getters, so nothing in it changes
 * a field, and each field keeps its default until whatever fills the object sets it. The
 * BigDecimal amounts and the payments list have no default and can be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.AppointmentPayment;

/**
 * A booked (bakery) order: who booked it, how it is picked up, its amounts and payments.
 * pickupType 2 is delivery; status 1 is paid in full.
 */
public class Appointment implements Serializable {
    /**
     * sysAppointmentNo and appointmentNo are two separate numbers, and nothing here ties one to
     * the other.
     */
    private String sysAppointmentNo;
    private String appointmentNo;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String pickupStoreName;
    /**
     * A plain int, so values other than 2 pass through unchecked.
     */
    private int pickupType;
    /**
     * Times are kept as strings and are not parsed here.
     */
    private String beginDateTime;
    private String createdDatetime;
    private String remarks;
    private long beReservedorUid;
    private BigDecimal appointAmount;
    private BigDecimal prepayAount;
    private BigDecimal restAmount;
    /**
     * An int rather than an enum, so values other than 1 are kept as given and not checked.
     */
    private int status;
    private List<AppointmentPayment> payments;

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public int getPickupType() {
        return pickupType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public int getStatus() {
        return status;
    }

    public List<AppointmentPayment> getPayments() {
        return payments;
    }
}
