/*
 * Plain public fields and no methods; each field holds one card detail of the stored JSON.
 */
package cn.valririo.www.vo;

/**
 * The card details of a terminal payment kept with it as JSON (the payment's reserve1).
 */
public class EBISUPaymentResponse {
    public String BogusAccountNum;
    public String RefNum;
    public String CardType;
    public String Aid;
    public String Tc;
    public String TransID;
    public String AuthCode;
    public String Sn;
}
