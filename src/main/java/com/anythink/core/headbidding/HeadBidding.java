/*
 * Runs one header-bidding round for a placement and reports its outcome through a BiddingCallback.
 * start records the start time and has BidTokenRequester fetch a token for each unit group; each
 * ready token registers its unit group in bidMap and adds a request, and once the tokens are ready
 * dispatchBidRequest sends all requests in one BidRequest. Responses come back through
 * BidLoadListener. The response, a load error, a cancellation, a timeout or an empty request list
 * all end in handleBidResponses, which runs once per instance because of the finished flag. It
 * sorts successBids, then calls onSuccess, onFail and onFinished in that order. Missing waterfall
 * prices in the "wf" part of a response are derived from neighbouring entries and saved in
 * BidCacheManager.
 */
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

    /**
     * Filled by onTokenReady and sent as a whole by dispatchBidRequest; if it is still empty at
     * dispatch, the round ends at once with code -1.
     */
    public List<BidRequestParam> requests;
    /**
     * Unit groups that end up failed, from the token stage or from the response, after
     * fillFailInfo has set their failure details; passed to onFail even when empty.
     */
    public List<UnitGroupInfo> failedBids;
    /**
     * Unit groups handed to onSuccess, sorted before the call; this also includes groups whose
     * failure markFailed accepted by returning true.
     */
    public List<UnitGroupInfo> successBids;
    /**
     * Keyed by network firm id followed by unit id as one string, for example firm 6 and unit
     * "123" give "6123"; handleBidResponses rebuilds the same key from each BidResult to find the
     * group it belongs to.
     */
    public ConcurrentHashMap<String, UnitGroupInfo> bidMap;

    public String placementId;
    public String appId;
    public String requestId;
    public String requestInfo;

    /**
     * Base for every cost time measured in this round, by the timeout, by BidLoadListener, and in
     * the duration passed to handleBidResponses.
     */
    public long startTime;
    /**
     * Set on the first call to handleBidResponses, so later responses, errors, cancellations or
     * timeouts are ignored and the callback is notified at most once.
     */
    public boolean finished;

    /**
     * Null until dispatchBidRequest stores it; handleBidResponses checks it before each
     * notification.
     */
    public BiddingCallback callback;

    public HeadBidding(BidRequestConfig requestConfig) {
        super(requestConfig);
        this.logTag = "HeadBidding";
        this.bidMap = new ConcurrentHashMap<>();
        this.requests = new ArrayList<>();
        this.failedBids = new ArrayList<>();
        this.successBids = new ArrayList<>();
        this.finished = false;
        this.placementId = requestConfig.placementId;
        this.appId = requestConfig.appId;
        this.requestId = requestConfig.requestId;
        // Built once with the placement, app id and ad format, and then sent unchanged as part of
        // the bid request.
        this.requestInfo = RequestInfoUtil.buildBaseInfo(requestConfig.context, this.placementId, this.appId, requestConfig.adFormat, 0).toString();
    }

    // Entry points used by the listeners of this bidding round.
    public static void sendBidRequest(HeadBidding headBidding, BiddingCallback biddingCallback) {
        // These static forwarders give the anonymous token listener and BidLoadListener access to
        // the private handlers of this instance.
        headBidding.dispatchBidRequest(biddingCallback);
    }

    public static void reportBidFailure(HeadBidding headBidding, UnitGroupInfo unitGroup, String errorMsg, int errorCode) {
        // A token-stage failure happens before any bid request is sent, so its cost time is
        // recorded as 0.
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
        // A timeout passes no results and code -3, so each unit group in bidMap is then failed
        // with that code, unless the round has already finished.
        this.handleBidResponses(null, SystemClock.elapsedRealtime() - this.startTime, -3);
    }

    @Override
    public final void start(final BiddingCallback biddingCallback) {
        // Must be set before tokens are requested, because every later cost time is taken relative
        // to it.
        this.startTime = SystemClock.elapsedRealtime();
        if (debug) {
            JSONObject logObject = new JSONObject();
            try {
                logObject.put("Start HeadBidding List", toLogJson(this.requestConfig.unitGroups));
            } catch (Exception e) {
            }
            SdkLogger.log(this.logTag, logObject.toString());
        }
        // onTokenReady runs for each unit group with a token and fills bidMap and requests;
        // onTokensReady then sends the bid request using those collections.
        BidTokenRequester tokenRequester = new BidTokenRequester(this.requestConfig, this.requestConfig.unitGroups, new BidTokenRequester.Listener() {
            @Override
            public final void onTokensReady() {
                sendBidRequest(HeadBidding.this, biddingCallback);
            }

            @Override
            public final void onTokenFailed(int errorCode, UnitGroupInfo unitGroup) {
                // Codes 4 (empty token) and 5 (token timeout) are reported with failure code -2;
                // codes 1 to 3 and any unknown code are reported with -9.
                switch (errorCode) {
                    case 1:
                        reportBidFailure(HeadBidding.this, unitGroup, "There is no Network Adapter.", -9);
                        return;
                    case 2:
                        reportBidFailure(HeadBidding.this, unitGroup, "This network don't support header bidding in current AnyThink's version.", -9);
                        return;
                    case 3:
                        reportBidFailure(HeadBidding.this, unitGroup, "Network init error.", -9);
                        return;
                    case 4:
                        reportBidFailure(HeadBidding.this, unitGroup, "Network BidToken is Empty.", -2);
                        return;
                    case 5:
                        reportBidFailure(HeadBidding.this, unitGroup, "Request Token Timeout.", -2);
                        return;
                    default:
                        reportBidFailure(HeadBidding.this, unitGroup, "Unknown error.", -9);
                        return;
                }
            }

            @Override
            public final void onTokenReady(UnitGroupInfo unitGroup, BidRequestParam request) {
                // bidMap and requests are filled together, so an empty request list means no unit
                // group is waiting for a response.
                HeadBidding.this.bidMap.put(unitGroup.getNetworkFirmId() + request.getUnitId(), unitGroup);
                HeadBidding.this.requests.add(request);
            }
        });
        // A token timeout of zero or less from the bid settings is replaced by 500 ms.
        long tokenTimeout = this.requestConfig.bidSettings.getTokenTimeout();
        if (tokenTimeout <= 0L) {
            tokenTimeout = 500L;
        }
        tokenRequester.start(tokenTimeout);
    }

    private void dispatchBidRequest(BiddingCallback biddingCallback) {
        String tokenList;
        String failList;
        // Stored first, because handleBidResponses reads it, including on the empty-request path
        // just below.
        this.callback = biddingCallback;
        if (this.requests.size() == 0) {
            // With no requests there is nothing to send; bidMap is empty too, so only the
            // token-stage failures already in failedBids are reported.
            handleBidResponses(null, 0L, -1);
        } else {
            // The already-bidded and cached-bid lists are built only when bid details are to be
            // reported; otherwise both are sent as "[]".
            if (this.requestConfig.reportBidDetails) {
                JSONArray failArray = new JSONArray();
                JSONArray tokenArray = new JSONArray();
                List<UnitGroupInfo> biddedUnitGroups = this.requestConfig.biddedUnitGroups;
                List<UnitGroupInfo> waterfall = this.requestConfig.unitGroups;
                if (biddedUnitGroups != null) {
                    int size = biddedUnitGroups.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            UnitGroupInfo unitGroup = biddedUnitGroups.get(i);
                            try {
                                JSONObject bidObject = new JSONObject();
                                bidObject.put("ad_source_id", unitGroup.getAdSourceId());
                                // A header-bidding group goes into the token list with its bid id;
                                // any other group goes into the fail list with its price and, if
                                // present, its bid id.
                                if (unitGroup.isHeaderBidding()) {
                                    BidResult result = unitGroup.getBidResult();
                                    if (result != null) {
                                        bidObject.put("tp_bid_id", result.bidId);
                                    }
                                    tokenArray.put(bidObject);
                                } else {
                                    bidObject.put("price", unitGroup.getPrice());
                                    BidResult result = unitGroup.getBidResult();
                                    if (result != null) {
                                        bidObject.put("tp_bid_id", result.bidId);
                                    }
                                    failArray.put(bidObject);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (waterfall != null) {
                    int size = waterfall.size();
                    for (int i = 0; i < size; i++) {
                        UnitGroupInfo unitGroup = waterfall.get(i);
                        BidResult bidResult = null;
                        // For a cacheable bid, the bid result of a valid cached bidding top ad is
                        // used first; otherwise the one stored in BidCacheManager is used. Only a
                        // result that has not expired is added to the token list.
                        if (unitGroup.isCacheableBid()) {
                            CacheGroup cacheGroup = AdCacheManager.getInstance().getCacheGroup(this.appId, unitGroup);
                            CachedAd topAd = null;
                            if (cacheGroup != null) {
                                topAd = cacheGroup.getTopAd();
                            }
                            boolean isTokenFromCachedAd = false;
                            if (topAd != null && topAd.isValid() && topAd.isBidding()) {
                                isTokenFromCachedAd = true;
                            }
                            if (isTokenFromCachedAd) {
                                bidResult = topAd.getAdapter().getUnitGroupInfo().getBidResult();
                            } else {
                                bidResult = BidCacheManager.getInstance().getBidResult(unitGroup.getAdSourceId(), unitGroup.getNetworkFirmId());
                            }
                            if (bidResult != null && !bidResult.isExpired()) {
                                JSONObject tokenObject = new JSONObject();
                                try {
                                    tokenObject.put("ad_source_id", bidResult.adSourceId);
                                    tokenObject.put("tp_bid_id", bidResult.bidId);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                tokenArray.put(tokenObject);
                            }
                        }
                    }
                }
                tokenList = tokenArray.toString();
                failList = failArray.toString();
            } else {
                tokenList = "[]";
                failList = "[]";
            }
            // BidLoadListener reports the outcome back through onBidResults, applying waterfall
            // prices first.
            new BidRequest(this.requestId, this.appId, this.placementId, this.requests, this.requestInfo, failList, tokenList).start(0, new BidLoadListener(this));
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
        // Works in place on the sorted list, so a filled-in price is already visible to the next
        // entry. Example: prices 5, 0, 0 give index 1 (5 + 0) / 2 = 2.5 and index 2 2.5 / 2 =
        // 1.25. Only entries that were 0 are saved.
        if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject.has("wf")) {
                JSONArray priceArray = jsonObject.optJSONArray("wf");
                if (priceArray != null) {
                    List<WaterfallPrice> priceList = new ArrayList<>();
                    for (int i = 0; i < priceArray.length(); i++) {
                        priceList.add(WaterfallPrice.parse(priceArray.optString(i)));
                    }
                    Collections.sort(priceList);
                    int size = priceList.size();
                    // A single entry has no neighbours, so a zero price becomes Integer.MAX_VALUE;
                    // an empty array reaches the loop below, which then does not run.
                    if (size == 1) {
                        WaterfallPrice priceInfo = priceList.get(0);
                        if (priceInfo.price == 0.0d) {
                            priceInfo.price = Integer.MAX_VALUE;
                            BidCacheManager.getInstance().saveWaterfallPrice(priceInfo.adSourceId, priceInfo.networkFirmId, priceInfo);
                        }
                    } else {
                        int lastIndex = size - 1;
                        for (int i = 0; i < size; i++) {
                            WaterfallPrice priceInfo = priceList.get(i);
                            if (priceInfo.price == 0.0d) {
                                // A zero price at the first position becomes Integer.MAX_VALUE,
                                // and the next entry's price is kept as nextPrice.
                                if (i == 0) {
                                    priceInfo.previousPrice = 0.0d;
                                    priceInfo.nextPrice = priceList.get(i + 1).price;
                                    priceInfo.price = Integer.MAX_VALUE;
                                } else if (i == lastIndex) {
                                    priceInfo.previousPrice = priceList.get(i - 1).price;
                                    priceInfo.nextPrice = 0.0d;
                                    priceInfo.price = priceInfo.previousPrice / 2.0d;
                                } else {
                                    priceInfo.previousPrice = priceList.get(i - 1).price;
                                    priceInfo.nextPrice = priceList.get(i + 1).price;
                                    priceInfo.price = (priceInfo.previousPrice + priceInfo.nextPrice) / 2.0d;
                                }
                                BidCacheManager.getInstance().saveWaterfallPrice(priceInfo.adSourceId, priceInfo.networkFirmId, priceInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onBidResult(UnitGroupInfo bidSource, BaseResult result, long costTime) {
        // Results that are not a BidResult are ignored.
        if (result instanceof BidResult) {
            BidResult bidResult = (BidResult) result;
            if (bidResult.isSuccess) {
                bidSource.setBidCostTime(costTime);
                this.successBids.add(bidSource);
                // The expiry is a validity time added to the current wall-clock time in ms; for
                // network firm id 66 the bid's own validTime is used, otherwise the unit group's
                // bid valid time.
                bidResult.expireTime = (bidResult.networkFirmId == 66 ? bidResult.validTime : bidSource.getBidValidTime()) + System.currentTimeMillis();
                onBidSuccess(bidSource, bidResult);
                return;
            }
            // When markFailed returns true, the group is kept in successBids despite the failed
            // bid; otherwise it is recorded as failed with code -1.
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

    private void recordBidFailureWithDefaultCode(UnitGroupInfo unitGroup, String errorMsg, long costTime) {
        recordBidFailure(unitGroup, errorMsg, costTime, -1);
    }

    private void saveBidToken(BidResult bidResult) {
        if (!TextUtils.isEmpty(bidResult.tokenExtra)) {
            BidTokenStore.getInstance().save(this.requestConfig.context, bidResult.token, bidResult.tokenExtra);
        }
    }

    /**
     * Synchronized together with the finished flag, so a response, error, cancellation or timeout
     * that arrive at the same time cannot both complete the round.
     */
    private synchronized void handleBidResponses(List<BidResult> bidResults, long duration, int code) {
        if (!this.finished) {
            this.finished = true;
            // No results means every registered group shares the same failure message and the code
            // given by the caller, such as -3 for a timeout or -4 for a load error.
            if (bidResults == null || bidResults.size() <= 0) {
                for (UnitGroupInfo bid : this.bidMap.values()) {
                    String msg = "Bid request error.";
                    if (markFailed(bid, msg, code)) {
                        this.successBids.add(bid);
                    } else {
                        recordBidFailure(bid, msg, duration, code);
                    }
                }
                // With a single entry sorting changes nothing, so the sort is skipped.
                if (this.successBids.size() >= 2) {
                    Collections.sort(this.successBids);
                }
            } else {
                for (BidResult bidResult : bidResults) {
                    // For ad format 4 and network firm id 66, a non-empty tokenExtra is saved
                    // together with its token in BidTokenStore.
                    if (this.requestConfig.adFormat == 4 && bidResult.networkFirmId == 66 && !TextUtils.isEmpty(bidResult.tokenExtra)) {
                        BidTokenStore.getInstance().save(this.requestConfig.context, bidResult.token, bidResult.tokenExtra);
                    }
                    // Rebuilds the key that onTokenReady used from the result's network firm id
                    // and unit id.
                    UnitGroupInfo bidSource = this.bidMap.get(bidResult.networkFirmId + bidResult.unitId);
                    if (bidResult.isSuccess) {
                        bidSource.setBidCostTime(duration);
                        this.successBids.add(bidSource);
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
                // Results can arrive in any order, so successBids is sorted before it is handed to
                // onSuccess.
                Collections.sort(this.successBids);
            }
            if (debug) {
                JSONObject logObject = new JSONObject();
                try {
                    logObject.put("HeadBidding Success List", toLogJson(this.successBids));
                    logObject.put("HeadBidding Fail List", toLogJson(this.failedBids));
                } catch (Exception e) {
                }
                    SdkLogger.log(this.logTag, logObject.toString());
            }
            // onSuccess is called only with a non-empty list; onFail is always called, even with
            // an empty list, and onFinished is always called last.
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

    private void recordBidFailure(UnitGroupInfo unitGroup, String errorMsg, long costTime, int failedCode) {
        // fillFailInfo records the failure details on the unit group before the group is added to
        // failedBids.
        fillFailInfo(unitGroup, errorMsg, costTime, failedCode);
        this.failedBids.add(unitGroup);
    }
}
