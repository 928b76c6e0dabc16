// Stand-in for the AnyThink ad SDK's internal bid cache: bid results and waterfall prices by ad source.
package com.anythink.core.headbidding;

import com.anythink.core.common.entity.BidResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BidCacheManager {
    private static final BidCacheManager INSTANCE = new BidCacheManager();
    private final Map<String, BidResult> bids = new ConcurrentHashMap<>();
    private final Map<String, WaterfallPrice> prices = new ConcurrentHashMap<>();

    public static BidCacheManager getInstance() {
        return INSTANCE;
    }

    public BidResult getBidResult(String adSourceId, int networkFirmId) {
        return bids.get(networkFirmId + "_" + adSourceId);
    }

    public void saveBidResult(String adSourceId, int networkFirmId, BidResult result) {
        bids.put(networkFirmId + "_" + adSourceId, result);
    }

    public WaterfallPrice getWaterfallPrice(String adSourceId, int networkFirmId) {
        return prices.get(networkFirmId + "_" + adSourceId);
    }

    public void saveWaterfallPrice(String adSourceId, int networkFirmId, WaterfallPrice price) {
        prices.put(networkFirmId + "_" + adSourceId, price);
    }
}
