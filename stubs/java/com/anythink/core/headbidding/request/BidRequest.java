// Stand-in for the AnyThink ad SDK's bid server request: answers in process, on its own thread.
package com.anythink.core.headbidding.request;

import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.common.net.LoadListener;
import com.anythink.core.headbidding.request.param.BidRequestParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRequest {
    private final String requestId, appId, failJson;
    private final List<BidRequestParam> params;

    /**
     * This stub ignores placementId, requestInfo and tokenJson and calls no server, while the SDK
     * sends these in its bid request.
     */
    public BidRequest(String requestId, String appId, String placementId, List<BidRequestParam> params, String requestInfo, String failJson, String tokenJson) {
        this.requestId = requestId;
        this.appId = appId;
        this.params = params;
        this.failJson = failJson;
    }

    public void start(int type, LoadListener listener) {
        new Thread(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onLoadError(type, "appId is empty", new AdError("10001", "appId is empty"));
                return;
            }
            try {
                JSONArray data = new JSONArray();
                for (BidRequestParam p : params) {
                    JSONObject o = new JSONObject().put("is_success", p.price > 0).put("nw_firm_id", p.networkFirmId)
                            .put("unit_id", p.unitId).put("ad_source_id", p.adSourceId);
                    if (p.price > 0) {
                        o.put("bid_id", requestId + "_" + p.unitId).put("price", p.price).put("token", p.token);
                    } else {
                        o.put("err_code", 204).put("err_msg", "no bid");
                    }
                    data.put(o);
                }
                listener.onLoadFinish(type, new JSONObject().put("data", data).put("wf", new JSONArray(failJson)));
            } catch (JSONException e) {
                listener.onLoadError(type, e.getMessage(), new AdError("10002", e.getMessage()));
            }
        }).start();
    }
}
