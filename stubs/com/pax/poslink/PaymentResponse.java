package com.pax.poslink;

import com.pax.poslink.entity.EmvTag;

/**
 * Stand-in for the card-terminal SDK's (PosLink) payment response. ApprovedAmount is in minor units,
 * BogusAccountNum the masked card number.
 */
public class PaymentResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String ApprovedAmount = "";
    public String BogusAccountNum = "";
    public String RefNum = "";
    public String CardType = "";
    public String AuthCode = "";
    public String SignData = "";
    public String SigFileName = "";
    public EmvTag PaymentEmvTag = new EmvTag();
    public AddlRspData AddlRspData = new AddlRspData();
    public PaymentTransInfo PaymentTransInfo = new PaymentTransInfo();

    public static class AddlRspData {
        public String TransID = "";
    }

    public static class PaymentTransInfo {
        public String GlobalUid = "";
        public String SN = "";
    }
}
