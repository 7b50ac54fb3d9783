/*
 * Sends a sale's lines and a member's decision to the member-code endpoints, both through one
 * private post helper. Each public method builds a plain parameter map, and post sends it to the
 * API base URL plus the path, with the app context and the path as tag. post then splits the
 * outcome. An answer marked successful reaches onSuccess as the string form of its result. An
 * answer marked failed, or a failed request, reaches error with the collected error text.
 */
package palmlife;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.UrlBuilder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import network.ApiCallback;
import network.ApiClient;

/**
 * The member-code orders at the cloud: the sale's order uploaded for a member, and the member's
 * choice confirmed. The callback gets the answer's data as JSON, or the cloud's error text.
 */
public class PalmLifeOrderService {

    public interface OrderCallback {
        void onSuccess(String json);

        void error(String errMessage);
    }

    /** Uploads the lines (product uid, name, quantity, price) as the member's order. */
    public static void uploadOrder(PalmLifeCustomer customer, List<Product> lines, OrderCallback callback) {
        // Each line becomes its own map, so an empty lines list still sends a request with an
        // empty items array.
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product line : lines) {
            Map<String, Object> item = new HashMap<>();
            item.put("productUid", line.getSdkProduct().getUid());
            item.put("name", line.getSdkProduct().getName());
            item.put("quantity", line.getQty());
            item.put("price", line.getPrice());
            items.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", customer.getMemberId());
        params.put("items", items);
        post("palmLife/uploadOrder", params, callback);
    }

    /** Tells the cloud the member's order is confirmed (1) or its choice cancelled (0). */
    public static void confirmCustomer(PalmLifeCustomer customer, int state, OrderCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", customer.getMemberId());
        // The state is passed through as given, with no check that it is 0 or 1.
        params.put("state", state);
        post("palmLife/confirmCustomer", params, callback);
    }

    private static void post(String path, Map<String, Object> params, OrderCallback callback) {
        ApiClient.request(UrlBuilder.apiUrl + path, ManagerApp.getAppContext(), params, JsonObject.class, path, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> response) {
                if (response.isSuccess()) {
                    // String.valueOf turns a null result into "null", so onSuccess never receives
                    // a null string.
                    callback.onSuccess(String.valueOf(response.getResult()));
                } else {
                    callback.error(response.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData<?> response) {
                callback.error(response.getAllErrorMessage());
            }
        });
    }
}
