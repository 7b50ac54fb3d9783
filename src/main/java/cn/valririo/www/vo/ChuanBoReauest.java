/*
 * Filled in field by field through setters, with no getters or checks. amount is a String rather
 * than a number, so whoever sets it fixes its format, decimals included. extParam likewise holds
 * JSON text that is already serialized, not the cart objects.
 */
package cn.valririo.www.vo;

/**
 * A payment asked of the ship pay app: merchant, app, order, amount in yuan, currency, the cart
 * (extParam, JSON) and the signature of them.
 */
public class ChuanBoReauest {
    private String mchNumber;
    private String appId;
    private String mchOrderNo;
    private String amount;
    private String currency;
    private String extParam;
    private String sign;

    public void setMchNumber(String mchNumber) {
        this.mchNumber = mchNumber;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchOrderNo(String mchOrderNo) {
        this.mchOrderNo = mchOrderNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    /**
     * The class does not compute the signature. It stores whatever value the caller computed.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
