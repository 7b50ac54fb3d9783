/*
 * Built empty and filled through setters by the payment activity, then read back by the caller.
 * status is an int and reads 0, the done code, until setStatus runs. errorMsg and payments start
 * null. With status 1, the payments returned are what a QueryRequest carries when asking after the
 * unfinished payment.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * What a payment activity hands back as "payResultData": status 0 for done, 1 for a payment the
 * pay app left unfinished, -1 for failed (errorMsg says why), and the payments made.
 */
public class PayResult implements Serializable {
    private int status;
    private String errorMsg;
    private List<SdkThirdPartyPayment> payments;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<SdkThirdPartyPayment> payments) {
        this.payments = payments;
    }
}
