// Stand-in for the AnyThink ad SDK's BaseBidding: base of a bidding round, with the bid cache bookkeeping.
package com.anythink.core.headbidding;

import com.anythink.core.common.entity.BaseResult;
import com.anythink.core.common.entity.BidRequestConfig;
import com.anythink.core.common.entity.BidResult;
import com.anythink.core.common.entity.UnitGroupInfo;
import com.anythink.core.headbidding.callback.BiddingCallback;

import java.util.List;

import org.json.JSONArray;

public abstract class BaseBidding {
    protected final BidRequestConfig requestConfig;
    protected boolean debug;

    public BaseBidding(BidRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public abstract void start(BiddingCallback callback);

    public abstract void onBidTimeout();

    public abstract void onBidResult(UnitGroupInfo unit, BaseResult result, long costTime);

    public abstract void setDebug(boolean debug);

    protected JSONArray toLogJson(List<UnitGroupInfo> units) {
        JSONArray a = new JSONArray();
        for (UnitGroupInfo u : units) {
            a.put(u.networkFirmId + "_" + u.adSourceId + ":" + u.price);
        }
        return a;
    }

    // True when the cache holds an unexpired bid for the unit: the unit takes it and stays usable.
    protected boolean markFailed(UnitGroupInfo unit, String msg, int code) {
        BidResult cached = BidCacheManager.getInstance().getBidResult(unit.adSourceId, unit.networkFirmId);
        if (cached == null || cached.isExpired()) {
            return false;
        }
        unit.setBidResult(cached);
        return true;
    }

    protected void onBidSuccess(UnitGroupInfo unit, BidResult result) {
        unit.setBidResult(result);
        BidCacheManager.getInstance().saveBidResult(unit.adSourceId, unit.networkFirmId, result);
    }

    protected void fillFailInfo(UnitGroupInfo unit, String msg, long costTime, int code) {
        unit.errorMsg = msg;
        unit.errorCode = code;
        unit.setBidCostTime(costTime);
    }
}
