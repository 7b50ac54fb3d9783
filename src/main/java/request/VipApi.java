package request;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import api.UrlBuilder;
import cn.valririo.www.vo.VipUserQuery;
import network.ApiRequest;

/**
 * The cloud's payment-channel service queries.
 */
public class VipApi {
    private static final VipApi instance = new VipApi();

    public static VipApi getInstance() {
        return instance;
    }

    /** The device's service state; the handler gets a VipUserQuery. */
    public void queryVipUser(ApiRequest.SuccessHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("serial", Build.SERIAL);
        new ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/vip/queryVipUser"), params, VipUserQuery.class)
                .onSuccess(handler);
    }
}
