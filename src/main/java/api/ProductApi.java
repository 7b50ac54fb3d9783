/*
 * Builds the request for one page of a product's supplier ranges.
 */
package api;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import network.ApiRequest;

/**
 * The cloud's product queries.
 */
public class ProductApi {
    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final ProductApi service = new ProductApi();

    /**
     * The supplier ranges of a product with that source type, one page at a time; supplierUid null
     * asks for every supplier. The result is a SdkProductSupplierRangeSearch.
     */
    public ApiRequest fetchSupplierRanges(long productUid, int sourceType, int page, Long supplierUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("productUid", productUid);
        params.put("sourceType", sourceType);
        params.put("page", page);
        // The key is put even when supplierUid is null, so the map then holds a null value for it.
        params.put("supplierUid", supplierUid);
        // The path is joined to the base URL as is, so the base URL must end in a slash.
        return new ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/productSupplierRange/queryRanges"),
                params, SdkProductSupplierRangeSearch.class);
    }
}
