package com.anythink.core.headbidding;

import android.os.SystemClock;
import android.text.TextUtils;

import com.anythink.core.common.AdCacheManager;
import com.anythink.core.common.cache.BidTokenStore;
import com.anythink.core.common.entity.BaseResult;
import com.anythink.core.common.entity.BidRequestConfig;
import com.anythink.core.common.entity.BidResult;
import com.anythink.core.common.entity.CacheGroup;
import com.anythink.core.common.entity.CachedAd;
import com.anythink.core.common.entity.UnitGroupInfo;
import com.anythink.core.common.log.SdkLogger;
import com.anythink.core.common.utils.RequestInfoUtil;
import com.anythink.core.headbidding.callback.BiddingCallback;
import com.anythink.core.headbidding.request.BidRequest;
import com.anythink.core.headbidding.request.param.BidRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeadBidding extends BaseBidding {
    public final String logTag;

    public List<BidRequestParam> requests;
    public List<UnitGroupInfo> failedBids;
    public List<UnitGroupInfo> successBids;
    public ConcurrentHashMap<String, UnitGroupInfo> bidMap;

    public String placementId;
    public String appId;
    public String requestId;
    public String requestInfo;

    public long startTime;
    public boolean finished;

    public BiddingCallback callback;

    public HeadBidding(BidRequestConfig requestConfig1) {
        super(requestConfig1);
        this.logTag = "HeadBidding";
        this.bidMap = new ConcurrentHashMap<>();
        this.requests = new ArrayList<>();
        this.failedBids = new ArrayList<>();
        this.successBids = new ArrayList<>();
        this.finished = false;
        this.placementId = requestConfig1.placementId;
        this.appId = requestConfig1.appId;
        this.requestId = requestConfig1.requestId;
        this.requestInfo = RequestInfoUtil.buildBaseInfo(requestConfig1.context, this.placementId, this.appId, requestConfig1.adFormat, 0).toString();
    }

    // Entry points used by the listeners of this bidding round.
    public static void sendBidRequest(HeadBidding headBidding, BiddingCallback biddingCallback) {
        headBidding.dispatchBidRequest(biddingCallback);
    }

    public static void reportBidFailure(HeadBidding headBidding, UnitGroupInfo unitGroup, String errorMsg, int errorCode) {
        headBidding.recordBidFailure(unitGroup, errorMsg, 0L, errorCode);
    }

    public static void onBidResults(HeadBidding headBidding, List<BidResult> bidResults, long duration, int code) {
        headBidding.handleBidResponses(bidResults, duration, code);
    }

    public static void applyWaterfallPrices(Object obj) {
        updateWaterfallPrices(obj);
    }

    @Override
    public final void onBidTimeout() {
        // Code -3 marks a timeout. It ends the round only if results have not already arrived.
        this.handleBidResponses(null, SystemClock.elapsedRealtime() - this.startTime, -3);
    }

    @Override
    public final void start(final BiddingCallback callback1) {
        this.startTime = SystemClock.elapsedRealtime();
        if (debug) {
            JSONObject logObject = new JSONObject();
            try {
                logObject.put("Start HeadBidding List", toLogJson(this.requestConfig.unitGroups));
            } catch (Exception e) {
            }
            SdkLogger.getInstance();
            SdkLogger.log(this.logTag, logObject.toString());
        }
        BidTokenRequester bidTask = new BidTokenRequester(this.requestConfig, this.requestConfig.unitGroups, new BidTokenRequester.Listener() {
            @Override
            public final void onTokensReady() {
                // Fires after token collection, and sends whatever requests were gathered in
                // onTokenReady.
                sendBidRequest(HeadBidding.this, callback1);
            }

            @Override
            public final void onTokenFailed(int errorCode, UnitGroupInfo bidResponse) {
                // Codes 4 and 5, an empty token or a token timeout, are reported as -2. All other
                // token failures are reported as -9.
                switch (errorCode) {
                    case 1:
                        reportBidFailure(HeadBidding.this, bidResponse, "There is no Network Adapter.", -9);
                        return;
                    case 2:
                        reportBidFailure(HeadBidding.this, bidResponse, "This network don't support header bidding in current Vantor's version.", -9);
                        return;
                    case 3:
                        reportBidFailure(HeadBidding.this, bidResponse, "Network init error.", -9);
                        return;
                    case 4:
                        reportBidFailure(HeadBidding.this, bidResponse, "Network BidToken is Empty.", -2);
                        return;
                    case 5:
                        reportBidFailure(HeadBidding.this, bidResponse, "Request Token Timeout.", -2);
                        return;
                    default:
                        reportBidFailure(HeadBidding.this, bidResponse, "Unknown error.", -9);
                        return;
                }
            }

            @Override
            public final void onTokenReady(UnitGroupInfo bidFailure, BidRequestParam request) {
                // Key is the network firm id joined with the unit id. handleBidResponses uses the
                // same key to match each server result back to its unit.
                HeadBidding.this.bidMap.put(bidFailure.getNetworkFirmId() + request.getUnitId(), bidFailure);
                HeadBidding.this.requests.add(request);
            }
        });
        // A token timeout of zero or less falls back to 500 ms.
        long requestTimeout = this.requestConfig.bidSettings.getTokenTimeout();
        if (requestTimeout <= 0L) {
            requestTimeout = 500L;
        }
        bidTask.start(requestTimeout);
    }

    private void dispatchBidRequest(BiddingCallback biddingCallback) {
        String tokenList;
        String fail;
        this.callback = biddingCallback;
        // With no tokens gathered there is nothing to send, so the round ends at once with code
        // -1.
        if (this.requests.size() == 0) {
            handleBidResponses(null, 0L, -1);
        } else {
            // Detail arrays are filled only when reportBidDetails is set; otherwise both are sent
            // as "[]". Header-bidding units that were already bid go into the token list with
            // their bid id. Other units go into the fail list with their price.
            if (this.requestConfig.reportBidDetails) {
                JSONArray failArray = new JSONArray();
                JSONArray tokenArray = new JSONArray();
                List<UnitGroupInfo> customBidList = this.requestConfig.biddedUnitGroups;
                List<UnitGroupInfo> waterfall = this.requestConfig.unitGroups;
                if (customBidList != null) {
                    int size = customBidList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            UnitGroupInfo curBid = customBidList.get(i);
                            try {
                                JSONObject failObject = new JSONObject();
                                failObject.put("ad_source_id", curBid.getAdSourceId());
                                if (curBid.isHeaderBidding()) {
                                    BidResult result = curBid.getBidResult();
                                    if (result != null) {
                                        failObject.put("tp_bid_id", result.bidId);
                                    }
                                    tokenArray.put(failObject);
                                } else {
                                    failObject.put("price", curBid.getPrice());
                                    BidResult result2 = curBid.getBidResult();
                                    if (result2 != null) {
                                        failObject.put("tp_bid_id", result2.bidId);
                                    }
                                    failArray.put(failObject);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (waterfall != null) {
                    int size2 = waterfall.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        UnitGroupInfo curBid2 = waterfall.get(i2);
                        BidResult targetTokenInfo = null;
                        // For cacheable units, a valid bidding ad at the top of the ad cache
                        // supplies the bid result. Otherwise the bid cache does. Expired results
                        // are not reported.
                        if (curBid2.isCacheableBid()) {
                            CacheGroup baseAdapter = AdCacheManager.getInstance().getCacheGroup(this.appId, curBid2);
                            CachedAd baseAd = null;
                            if (baseAdapter != null) {
                                baseAd = baseAdapter.getTopAd();
                            }
                            boolean isTokenFromCustomRequest = false;
                            if (baseAd != null && baseAd.isValid() && baseAd.isBidding()) {
                                isTokenFromCustomRequest = true;
                            }
                            if (isTokenFromCustomRequest) {
                                targetTokenInfo = baseAd.getAdapter().getUnitGroupInfo().getBidResult();
                            } else {
                                targetTokenInfo = BidCacheManager.getInstance().getBidResult(curBid2.getAdSourceId(), curBid2.getNetworkFirmId());
                            }
                            if (targetTokenInfo != null && !targetTokenInfo.isExpired()) {
                                JSONObject failObject2 = new JSONObject();
                                try {
                                    failObject2.put("ad_source_id", targetTokenInfo.adSourceId);
                                    failObject2.put("tp_bid_id", targetTokenInfo.bidId);
                                } catch (Throwable e2) {
                                    e2.printStackTrace();
                                }
                                tokenArray.put(failObject2);
                            }
                        }
                    }
                }
                String bidPrice = failArray.toString();
                tokenList = tokenArray.toString();
                fail = bidPrice;
            } else {
                String fail2 = "[]";
                tokenList = "[]";
                fail = fail2;
            }
            new BidRequest(this.requestId, this.appId, this.placementId, this.requests, this.requestInfo, fail, tokenList).start(0, new BidLoadListener(this));
        }
    }

    /**
     * optJSONArray returns null when "data" is missing; such a response gives an empty list.
     */
    private static List<BidResult> parseBidResults(Object obj) {
        ArrayList<BidResult> bidList = new ArrayList<>();
        if (obj instanceof JSONObject) {
            JSONArray bidArray = ((JSONObject) obj).optJSONArray("data");
            for (int i = 0; bidArray != null && i < bidArray.length(); i++) {
                bidList.add(BidResult.fromJson(bidArray.optString(i)));
            }
        }
        return bidList;
    }

    private static List readBidResults(Object obj) {
        ArrayList bidList = new ArrayList<>();
        if (obj instanceof JSONObject) {
            JSONArray bidArray = ((JSONObject) obj).optJSONArray("data");
            for (int i = 0; bidArray != null && i < bidArray.length(); i++) {
                bidList.add(BidResult.fromJson(bidArray.optString(i)));
            }
        }
        return bidList;
    }

    // Entries of the sorted waterfall without a price get one derived from their neighbours.
    private static void updateWaterfallPrices(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.has("wf")) {
                JSONArray priceArray = jsonObject.optJSONArray("wf");
                if (priceArray != null) {
                    List<WaterfallPrice> priceList = new ArrayList<>();
                    for (int i2 = 0; i2 < priceArray.length(); i2++) {
                        priceList.add(WaterfallPrice.parse(priceArray.optString(i2)));
                    }
                    Collections.sort(priceList);
                    int size = priceList.size();
                    // A lone zero-priced entry has no neighbours and gets the integer-max sentinel
                    // price.
                    if (size == 1) {
                        WaterfallPrice priceInfo = priceList.get(0);
                        if (priceInfo.price == 0.0d) {
                            priceInfo.price = 2.147483647E9d;
                            BidCacheManager.getInstance().saveWaterfallPrice(priceInfo.adSourceId, priceInfo.networkFirmId, priceInfo);
                        }
                    } else {
                        int lastIndex = size - 1;
                        for (int i3 = 0; i3 < size; i3++) {
                            WaterfallPrice priceInfo2 = priceList.get(i3);
                            if (priceInfo2.price == 0.0d) {
                                // The first entry gets the sentinel price and keeps the next
                                // entry's price as its lower bound.
                                if (i3 == 0) {
                                    priceInfo2.previousPrice = 0.0d;
                                    WaterfallPrice nearbyPrice = priceList.get(i3 + 1);
                                    priceInfo2.nextPrice = nearbyPrice.price;
                                    priceInfo2.price = 2.147483647E9d;
                                } else if (i3 == lastIndex) {
                                    WaterfallPrice nearbyPrice2 = priceList.get(i3 - 1);
                                    priceInfo2.previousPrice = nearbyPrice2.price;
                                    priceInfo2.nextPrice = 0.0d;
                                    priceInfo2.price = nearbyPrice2.price / 2.0d;
                                } else {
                                    WaterfallPrice nearbyPrice3 = priceList.get(i3 - 1);
                                    priceInfo2.previousPrice = nearbyPrice3.price;
                                    WaterfallPrice nearbyPrice4 = priceList.get(i3 + 1);
                                    priceInfo2.nextPrice = nearbyPrice4.price;
                                    priceInfo2.price = (priceInfo2.previousPrice + priceInfo2.nextPrice) / 2.0d;
                                }
                                BidCacheManager.getInstance().saveWaterfallPrice(priceInfo2.adSourceId, priceInfo2.networkFirmId, priceInfo2);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onBidResult(UnitGroupInfo bidSource, BaseResult result, long costTime) {
        if (result instanceof BidResult) {
            BidResult bidResult = (BidResult) result;
            if (bidResult.isSuccess) {
                bidSource.setBidCostTime(costTime);
                this.successBids.add(bidSource);
                // Same expiry rule as in handleBidResponses: network firm 66 uses its own valid
                // time.
                bidResult.expireTime = (bidResult.networkFirmId == 66 ? bidResult.validTime : bidSource.getBidValidTime()) + System.currentTimeMillis();
                onBidSuccess(bidSource, bidResult);
                return;
            }
            if (markFailed(bidSource, "errorCode:[" + bidResult.errorCode + "],errorMsg:[" + bidResult.errorMsg + "]", -1)) {
                this.successBids.add(bidSource);
            } else {
                recordBidFailure(bidSource, "errorCode:[" + bidResult.errorCode + "],errorMsg:[" + bidResult.errorMsg + "]", costTime, -1);
            }
        }
    }

    @Override
    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void recordBidFailureWithDefaultCode(UnitGroupInfo bidFailure, String errorMsg, long costTime) {
        recordBidFailure(bidFailure, errorMsg, costTime, -1);
    }

    private void saveBidToken(BidResult bidResult) {
        if (!TextUtils.isEmpty(bidResult.tokenExtra)) {
            BidTokenStore.getInstance().save(this.requestConfig.context, bidResult.token, bidResult.tokenExtra);
        }
    }

    /**
     * Runs once per round: the finished flag turns away later calls, so a timeout after real
     * results, or a late network reply after a timeout, is ignored. Synchronized because the
     * timeout and network callbacks can arrive on different threads.
     */
    private synchronized void handleBidResponses(List<BidResult> bidResults, long duration, int code) {
        if (!this.finished) {
            this.finished = true;
            // Null or empty results mean the whole request failed, so every bid still waiting in
            // bidMap is settled with the same code, -1, -3 or -4.
            if (bidResults == null || bidResults.size() <= 0) {
                for (UnitGroupInfo bid : this.bidMap.values()) {
                    String msg = "Bid request error.";
                    // When markFailed returns true the unit counts as usable despite the error and
                    // goes to the success list rather than the fail list.
                    if (markFailed(bid, msg, code)) {
                        this.successBids.add(bid);
                    } else {
                        recordBidFailure(bid, msg, duration, code);
                    }
                }
                // Sorting only matters when there are two or more entries.
                if (this.successBids.size() >= 2) {
                    Collections.sort(this.successBids);
                }
            } else {
                for (BidResult bidResult : bidResults) {
                    // Token extras are saved here only for ad format 4 and network firm 66 results
                    // that carry one.
                    if (this.requestConfig.adFormat == Integer.parseInt("4") && bidResult.networkFirmId == 66 && !TextUtils.isEmpty(bidResult.tokenExtra)) {
                        BidTokenStore.getInstance().save(this.requestConfig.context, bidResult.token, bidResult.tokenExtra);
                    }
                    // Key is the network firm id joined with the unit id, the same key
                    // onTokenReady stored. A result whose pair was never requested yields null
                    // here.
                    UnitGroupInfo bidSource = this.bidMap.get(bidResult.networkFirmId + bidResult.unitId);
                    if (bidResult.isSuccess) {
                        bidSource.setBidCostTime(duration);
                        this.successBids.add(bidSource);
                        // Network firm 66 supplies its own validity period in the response; every
                        // other network uses the unit's configured validity. Both are added to the
                        // current wall clock time.
                        bidResult.expireTime = (bidResult.networkFirmId == 66 ? bidResult.validTime : bidSource.getBidValidTime()) + System.currentTimeMillis();
                        onBidSuccess(bidSource, bidResult);
                    } else {
                        if (markFailed(bidSource, "errorCode:[" + bidResult.errorCode + "],errorMsg:[" + bidResult.errorMsg + "]", -1)) {
                            this.successBids.add(bidSource);
                        } else {
                            recordBidFailure(bidSource, "errorCode:[" + bidResult.errorCode + "],errorMsg:[" + bidResult.errorMsg + "]", duration, -1);
                        }
                    }
                }
                Collections.sort(this.successBids);
            }
            if (debug) {
                JSONObject logObject = new JSONObject();
                try {
                    logObject.put("HeadBidding Success List", toLogJson(this.successBids));
                    logObject.put("HeadBidding Fail List", toLogJson(this.failedBids));
                } catch (Exception e) {
                }
                SdkLogger.getInstance();
                SdkLogger.log(this.logTag, logObject.toString());
            }
            // onSuccess is called only when something succeeded. onFail and onFinished are always
            // called, even with an empty fail list, so onFinished is the reliable end signal.
            if (this.successBids.size() > 0 && this.callback != null) {
                this.callback.onSuccess(this.successBids);
            }
            if (this.callback != null) {
                this.callback.onFail(this.failedBids);
            }
            if (this.callback != null) {
                this.callback.onFinished();
            }
        }
    }

    private void recordBidFailure(UnitGroupInfo bidFailure, String errorMsg, long costTime, int failedCode) {
        fillFailInfo(bidFailure, errorMsg, costTime, failedCode);
        this.failedBids.add(bidFailure);
    }
}
