/*
 * Runs a two-stage cloud sync: first pages of stock records, then the products those records name
 * that the store lacks. Each call sends one request and returns, and the reply arrives on the bus
 * under the prefixed tag. The missing uids are loaded once from StockStore and handed out in
 * batches of 100. finish and reset both drop the list, so the next run asks the store again.
 */
package sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.UrlBuilder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.vo.SdkProduct;
import dao.StockStore;
import network.ApiClient;

/**
 * Fetches the store's stocks from the cloud in pages of 1000, then the products those stocks name
 * that the till does not have yet, 100 at a time. Replies are posted on the bus under the tags
 * prefix + "update-stock" and prefix + "queryProductsByUids".
 */
public class StockSync {
    /** When the last complete fetch ended, in millis; 0 before the first. */
    public static long lastStockTime;
    private static List<Long> pendingProductUids;

    public static void requestStocks(String requestPrefix, int lastStockId) {
        Map<String, Object> params = new HashMap<>();
        params.put("startId", lastStockId);
        params.put("size", 1000);
        ApiClient.request(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/productStock/queryStockPages"),
                ManagerApp.getAppContext(), params, ProductStock[].class, requestPrefix + "update-stock", null, null);
    }

    /**
     * Asks for the next 100 missing products; false when none remain.
     */
    public static synchronized boolean requestPendingProducts(String requestPrefix) {
        // These methods lock on the class, so two threads cannot load the list twice or take the
        // same batch. The list is loaded only while it is null.
        if (pendingProductUids == null) {
            pendingProductUids = StockStore.getInstance().queryMissingProductUids();
        }
        if (pendingProductUids.isEmpty()) {
            return false;
        }
        // The batch is copied out of the subList view before removeAll changes the backing list.
        // For example, 250 missing uids go out as 100, 100 and 50, and the fourth call returns
        // false.
        List<Long> batch = new ArrayList<>(pendingProductUids.subList(0, Math.min(100, pendingProductUids.size())));
        // removeAll drops every occurrence of each batch uid, so a uid listed twice is sent only
        // once.
        pendingProductUids.removeAll(batch);
        Map<String, Object> params = new HashMap<>();
        params.put("uids", batch);
        ApiClient.request(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/product/queryProductsByUids"),
                ManagerApp.getAppContext(), params, SdkProduct[].class, requestPrefix + "queryProductsByUids", null, null);
        return true;
    }

    public static synchronized void finish() {
        pendingProductUids = null;
    }

    public static synchronized void reset() {
        pendingProductUids = null;
    }
}
