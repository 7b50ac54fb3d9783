/*
 * A mutable bean for one payment taken outside the till; every field has a getter and a setter,
 * and nothing is computed. payCode and status are ints, so a new object reads payCode 0 and status
 * 0. By the status codes, 0 counts as paid until setStatus(1) marks the payment voided or
 * refunded. payUid, sn and the two reserve texts read null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A payment taken by a pay app or card terminal: the pay method code, the app's payment id
 * (payUid), status 0 paid or 1 voided/refunded, the app's serial number and two reserve texts
 * (reserve1 the app's answer as JSON, reserve2 the masked card number).
 */
public class SdkThirdPartyPayment implements Serializable {
    private int payCode;
    private String payUid;
    private int status;
    private String sn;
    private String reserve1;
    private String reserve2;

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
