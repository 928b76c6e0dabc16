// Stand-in for the AnyThink ad SDK's BiddingCallback: the outcome of one bidding round.
package com.anythink.core.headbidding.callback;

import com.anythink.core.common.entity.UnitGroupInfo;

import java.util.List;

public interface BiddingCallback {
    void onSuccess(List<UnitGroupInfo> units);

    void onFail(List<UnitGroupInfo> units);

    void onFinished();
}
