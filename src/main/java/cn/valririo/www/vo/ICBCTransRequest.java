/*
 * Carries the fields of one transaction request as public String fields, including the amount,
 * which the field comment gives in yuan. Callers assign the fields directly. The class is
 * Serializable with a fixed serialVersionUID, so serialized instances stay readable as long as the
 * field set stays compatible.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ICBCTransRequest implements Serializable {
    private static final long serialVersionUID = 3684573070896775271L;
    /**
     * 交易功能号，见附录
     */
    public String funcID;
    /**
     * 开发者ID
     */
    public String platId;
    public String misTraceNo;
    /**
     * 销售点的关联订单号，遇到查询条件无交易号， 用此订单号查询。此字段可以在交易结果通知中获取
     */
    public String orderNo;
    /**
     * 微信或支付宝扫码的条码，如果是扫工行用户的收款, 码，则不传此参数。
     * 传这参数，填上面的referNo字段（微 信交易号）原值，不能为空。
     */
    public String qrCode;
    /**
     * 微信或支付宝的交易号。
     * 此字段可以在交易结果通知中获取此订单的参考号，
     * 与qrCode同时存在时，此参数优先
     */
    public String referNo;
    /**
     * 交易金额，单位：元
     */
    public String transAmount;
    /**
     * 商品信息，UTF-8编码，长度小于200字
     */
    public String billInfo;
    /**
     * 操作员
     */
    public String operId;
    /**
     * 终端号
     */
    public String terminalId;
    public String cardNo;
    /**
     * 银行卡卡号（T86用）
     */
    public String orgCardNo;
    /**
     * 卡有效期（T86用）
     */
    public String expDate;
    public String transDate;

}
