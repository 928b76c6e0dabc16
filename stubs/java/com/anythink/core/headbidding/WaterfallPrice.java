// Stand-in for the AnyThink ad SDK's waterfall price entry: a non-bidding unit's price and its neighbours'.
package com.anythink.core.headbidding;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallPrice implements Comparable<WaterfallPrice> {
    public double price, previousPrice, nextPrice;
    public String adSourceId;
    public int networkFirmId;

    public static WaterfallPrice parse(String json) {
        WaterfallPrice w = new WaterfallPrice();
        try {
            JSONObject o = new JSONObject(json);
            w.adSourceId = o.optString("ad_source_id");
            w.networkFirmId = o.optInt("nw_firm_id");
            w.price = o.optDouble("price", 0);
        } catch (JSONException ignored) {
        }
        return w;
    }

    @Override
    public int compareTo(WaterfallPrice o) {
        return Double.compare(o.price, price);
    }
}
