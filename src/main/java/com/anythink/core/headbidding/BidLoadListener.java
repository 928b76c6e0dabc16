package com.anythink.core.headbidding;

import android.os.SystemClock;

import com.anythink.core.api.AdError;
import com.anythink.core.common.entity.BidResult;
import com.anythink.core.common.net.LoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BidLoadListener implements LoadListener {
    public final HeadBidding owner;

    public BidLoadListener(HeadBidding owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadStart(int numSubLoaded) {
    }

    @Override
    public final void onLoadError(int numSubLoaded, String errorMsg, AdError adError) {
        // Code -4 covers both a network error and a cancelled request. The round ends with every
        // pending bid failed.
        HeadBidding.onBidResults(this.owner, null, SystemClock.elapsedRealtime() - this.owner.startTime, -4);
    }

    @Override
    public final void onLoadFinish(int numSubLoaded, Object obj) {
        long costTime = SystemClock.elapsedRealtime() - this.owner.startTime;
        List<BidResult> bidList = new ArrayList<>();
        if (obj instanceof JSONObject) {
            JSONArray bidArray = ((JSONObject) obj).optJSONArray("data");
            for (int i = 0; bidArray != null && i < bidArray.length(); i++) {
                bidList.add(BidResult.fromJson(bidArray.optString(i)));
            }
        }
        // Waterfall prices are updated before the results are handed to the bidding, so saved
        // prices exist when it finishes. The list stays empty for a non-JSON response or one
        // without "data", which counts as failure.
        HeadBidding.applyWaterfallPrices(obj);
        HeadBidding.onBidResults(this.owner, bidList, costTime, 0);
    }

    @Override
    public final void onLoadCanceled(int numSubLoaded) {
        HeadBidding.onBidResults(this.owner, null, SystemClock.elapsedRealtime() - this.owner.startTime, -4);
    }
}
