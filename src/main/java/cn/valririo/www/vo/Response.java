/*
 * Carries one transaction result as public fields: the result code and message, terminal and
 * merchant IDs, batch and voucher numbers, date and time, card and reference details, and three
 * long amounts. The long fields read 0 and the String fields read null until they are assigned.
 */
package cn.valririo.www.vo;

public class Response {
    public String version;
    public String transType;
    public String accountType;
    public String resultCode;
    public String resultMsg;
    public String terminalId;
    public String merchantId;
    public String batchNum;
    public String voucherNum;
    public String orderId;
    public String transDate;
    public String transTime;
    public String referenceNum;
    public String cardType;
    public String cardNum;
    public String authNum;
    public String appType;
    public String operatorId;
    public String model;
    public String issuer;
    public String acquirer;
    public long amount;
    public long amount1;
    public long amount2;
    public String state;
    public String misId;

}
