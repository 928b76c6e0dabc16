// Stand-in for the AnyThink ad SDK's BidResult: one unit's answer from the bid server.
package com.anythink.core.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResult extends BaseResult {
    public String bidId, adSourceId, errorMsg, unitId, token, tokenExtra;
    public boolean isSuccess;
    public long expireTime, validTime;
    public int networkFirmId, errorCode;
    public double price;

    public static BidResult fromJson(String json) {
        BidResult r = new BidResult();
        try {
            JSONObject o = new JSONObject(json);
            r.isSuccess = o.optBoolean("is_success");
            r.bidId = o.optString("bid_id");
            r.adSourceId = o.optString("ad_source_id");
            r.unitId = o.optString("unit_id");
            r.networkFirmId = o.optInt("nw_firm_id");
            r.price = o.optDouble("price", 0);
            r.validTime = o.optLong("valid_time");
            r.token = o.optString("token");
            r.tokenExtra = o.optString("token_extra");
            r.errorCode = o.optInt("err_code");
            r.errorMsg = o.optString("err_msg");
        } catch (JSONException ignored) {
        }
        return r;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }
}
