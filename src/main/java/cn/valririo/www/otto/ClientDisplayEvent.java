/*
 * Carries a display type fixed at construction plus an optional cart, payment or QR payload; which
 * payload is filled depends on the type.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDPaymentData;
import cn.valririo.www.otto.data.CDQrCodeData;

/**
 * What the customer displays show. Types: 0 and 1 the cart, 2 payment, 3 ads changed, 4 and 9
 * reset, 5 payment done, 6 and 10 payment result, 8 payment QR code, 13 scan the customer's code,
 * 14 scan finished. Posted on the bus and offered to ClientDisplayClient; the TCP display reads it
 * as JSON.
 */
public class ClientDisplayEvent {
    /**
     * There is no setter, so the type can only be chosen when the event is built.
     */
    private int type;
    private List<CDGroupProduct> cdGroupProducts;
    private CDPaymentData paymentData;
    /**
     * No code in this class assigns this field, so getCDQrCodeData returns null on an event made
     * with the constructor.
     */
    private CDQrCodeData cdQrCodeData;

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<CDGroupProduct> getCdGroupProducts() {
        return cdGroupProducts;
    }

    public void setCdGroupProducts(List<CDGroupProduct> cdGroupProducts) {
        this.cdGroupProducts = cdGroupProducts;
    }

    public CDPaymentData getPaymentData() {
        return paymentData;
    }

    /**
     * Sets the field that getPaymentData reads back.
     */
    public void setPayData(CDPaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public CDQrCodeData getCDQrCodeData() {
        return cdQrCodeData;
    }
}
