package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkTicket;

/**
 * A sale being printed: the stored ticket with the order's mark (pick-up) number, remark and the
 * customer's send word.
 */
public class Ticket implements Serializable {
    private SdkTicket sdkTicket;
    private String markNO;
    private String remark;
    private String sendWord;

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public String getMarkNO() {
        return markNO;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendWord() {
        return sendWord;
    }
}
