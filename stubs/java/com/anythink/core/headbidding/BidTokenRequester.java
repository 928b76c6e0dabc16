// Stand-in for the AnyThink ad SDK's bid token collector: header-bidding units get a token, others fail.
package com.anythink.core.headbidding;

import com.anythink.core.common.entity.BidRequestConfig;
import com.anythink.core.common.entity.UnitGroupInfo;
import com.anythink.core.headbidding.request.param.BidRequestParam;

import java.util.List;

public class BidTokenRequester {
    private final List<UnitGroupInfo> units;
    private final Listener listener;

    public BidTokenRequester(BidRequestConfig config, List<UnitGroupInfo> units, Listener listener) {
        this.units = units;
        this.listener = listener;
    }

    public void start(long timeout) {
        for (UnitGroupInfo u : units) {
            if (u.isHeaderBidding()) {
                listener.onTokenReady(u, new BidRequestParam(u.networkFirmId, u.unitId, u.adSourceId, u.price,
                        "tk_" + u.networkFirmId + "_" + u.unitId + "_" + u.adSourceId + "_" + u.price));
            } else {
                listener.onTokenFailed(2, u);
            }
        }
        listener.onTokensReady();
    }

    public interface Listener {
        void onTokensReady();

        void onTokenFailed(int errorCode, UnitGroupInfo unit);

        void onTokenReady(UnitGroupInfo unit, BidRequestParam param);
    }
}
