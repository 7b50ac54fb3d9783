/*
 * Getter-only holder for a QR payload and the pay method it belongs to.
 */
package cn.valririo.www.otto.data;

/**
 * A QR code for the customer to scan, with its pay method name (dot-separated parts).
 */
public class CDQrCodeData {
    private String paymethod;
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }
}
