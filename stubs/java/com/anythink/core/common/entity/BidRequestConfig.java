// Stand-in for the AnyThink ad SDK's bid request settings: the placement and units of one bidding round.
package com.anythink.core.common.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BidRequestConfig {
    public String placementId, appId, requestId;
    public Context context;
    public int adFormat;
    public List<UnitGroupInfo> unitGroups = new ArrayList<>(), biddedUnitGroups = new ArrayList<>();
    public boolean reportBidDetails;
    public BidSettings bidSettings = new BidSettings();

    public static class BidSettings {
        public long tokenTimeout;

        public long getTokenTimeout() {
            return tokenTimeout;
        }
    }
}
