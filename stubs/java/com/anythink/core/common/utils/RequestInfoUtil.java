// Stand-in for the AnyThink ad SDK's request info builder: the base fields of a bid request.
package com.anythink.core.common.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfoUtil {
    public static JSONObject buildBaseInfo(Context context, String placementId, String appId, int format, int type) {
        JSONObject o = new JSONObject();
        try {
            o.put("pl_id", placementId).put("app_id", appId).put("format", format).put("type", type);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
