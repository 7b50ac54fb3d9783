/*
 * There is only a getter; the list is null until filled, so callers check it before iterating.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * The cloud's answer to a supplier-range search.
 */
public class SdkProductSupplierRangeSearch {
    private List<SdkProductSupplierRange> sdkProductSupplierRanges;

    public List<SdkProductSupplierRange> getSdkProductSupplierRanges() {
        return sdkProductSupplierRanges;
    }
}
