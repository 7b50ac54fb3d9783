/*
 * Carries one transaction request as public fields: the type, order and app identifiers,
 * references to an original transaction, a payment code, a long amount and a Config.
 */
package cn.valririo.www.vo;

public class Request {
    public String transType;
    public String orderId;
    public String appId;
    public String appType;
    public String misId;
    public String oriReferenceNum;
    public String oriAuthNum;
    public String oriMisId;
    public String oriOrderId;
    public String oriVoucherNum;
    public String payCode;
    public String oriTransDate;
    public String printTicket;
    public String businessId;
    public long amount;
    public Config config;


}
