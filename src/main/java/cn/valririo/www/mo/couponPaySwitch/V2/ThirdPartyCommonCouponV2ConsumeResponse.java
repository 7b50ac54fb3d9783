/*
 * Wraps the list of per-code results the cloud returns after a V2 consume.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's answer to a V2 consume: one entry per consumed code.
 */
public class ThirdPartyCommonCouponV2ConsumeResponse {
    /**
     * Starts as an empty list, so a new response iterates with no entries instead of failing on
     * null.
     */
    public List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo = new ArrayList<>();
}
