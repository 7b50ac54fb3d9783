/*
 * Identifies a USB device by vendor id and product id, with a name for display; all three fields
 * are final. Equality and hash both use only vendor and product, so two entries for the same
 * device under different names count as one in sets and maps.
 */
package cn.valririo.www.mo;

/**
 * A USB device the app knows of, by vendor and product id.
 */
public class SdkUsbInfo {
    private final int vendorId;
    private final int productId;
    private final String deviceName;

    public SdkUsbInfo(int vendorId, int productId, String deviceName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceName = deviceName;
    }

    /** A device as a channel lists it; the class, subclass, protocol and maker's names are not kept. */
    public SdkUsbInfo(int vendorId, int productId, String deviceName, int deviceClass, int deviceSubclass,
                      int deviceProtocol, String manufacturerName, String productName) {
        this(vendorId, productId, deviceName);
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The same device: same vendor and product. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkUsbInfo && ((SdkUsbInfo) o).vendorId == vendorId && ((SdkUsbInfo) o).productId == productId;
    }

    @Override
    public int hashCode() {
        // Example: vendor 2 and product 5 give 2 * 31 + 5 = 67, and overflow just wraps. Equal
        // objects always hash alike because both methods read the same two fields.
        return vendorId * 31 + productId;
    }
}
