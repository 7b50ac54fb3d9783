/*
 * Holds the reply as four fields that can only be read through getters. Nothing in the class
 * checks or converts orderState, which stays a plain int.
 */
package cn.valririo.www.vo;

/**
 * The ship pay app's answer: orderState 2 is paid; the app's payment id and the order number.
 */
public class ChuanBoPayResponse {
    private int orderState;
    private String message;
    private String payOrderId;
    private String mchOrderNo;

    public int getOrderState() {
        return orderState;
    }

    public String getMessage() {
        return message;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getMchOrderNo() {
        return mchOrderNo;
    }
}
