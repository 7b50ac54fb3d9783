package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Serializable bank terminal reply. Type and name codes arrive as raw strings and nothing here
 * checks them against the listed values. transTime and transDate use different formats.
 */
public class ICBCTransResponse implements Serializable {
    /**
     * Keep this fixed so serialized instances still read back after fields change.
     */
    private static final long serialVersionUID = -6229558312904590834L;
    /**
     * 应答编码
     */
    public String rspCode;
    /**
     * 应答编码说明
     */
    public String rspMsg;
    /**
     * 终端号
     */
    public String terminalId;
    /**
     * 商户号
     */
    public String merchantId;
    /**
     * 流水号
     */
    public String terminalTraceNo;
    /**
     * 扫描得到的订单号
     */
    public String orderNo;
    /**
     * 微信或支付宝的交易号
     */
    public String referNo;
    /**
     * 交易金额
     */
    public String transAmount;
    /**
     * 实际结算金额，现无扣费，与上一致，
     */
    public String settleAmount;
    /**
     * 卡类型：取值参考如下：
     * N –普通卡
     * V – V 卡
     * T –天翼 1 卡
     * C –传统一卡通卡
     * J-金融 IC
     * RMB–积分 RMB 卡
     * I–标准 I 卡
     * II–增值 II 卡
     * M–M 一卡通
     * B–银行卡
     * W –微信
     * Z –支付宝 Alipay
     */
    public String swipingCard;
    /**
     * 渠道名称（网联），取值参考如下
     * ALIPAY –支付宝
     * WECHAT –微信
     */
    public String channel;
    /**
     * 银联卡号掩码
     */
    public String cardNo;
    /**
     * 卡组织，取值参考如下
     * 01 UnionPay（银联
     * 13 ALIPAY
     * 14 WECHAT
     * 15 ICBCPAY
     * 16 CUP_OVERSEAS_QRCODE
     */
    public String cardOrganization;
    /**
     * 授权号
     */
    public String authNo;
    /**
     * 交易时间，格式 YYYYMMDDHHMMSS
     */
    public String transTime;
    /**
     * 银联卡到期日，格式 MMYY
     */
    public String expDate;
    /**
     * 交易名称
     * 01 消费
     * 02 消费撤销
     * 03 撤销冲正
     * 73 优惠 B
     * 99 优惠 B 退货
     */
    public String transName;
    /**
     * 交易日期MMDD
     */
    public String transDate;
    /**
     * 备注信息
     */
    public String remark;

}
