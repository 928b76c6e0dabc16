// Stand-in for the AnyThink ad SDK's UnitGroupInfo: one ad source of a placement, with its bid state.
package com.anythink.core.common.entity;

public class UnitGroupInfo implements Comparable<UnitGroupInfo> {
    public int networkFirmId, errorCode;
    public String adSourceId, unitId, errorMsg;
    public boolean headerBidding, cacheableBid;
    public double price;
    public long bidValidTime, bidCostTime;
    public BidResult bidResult;

    public UnitGroupInfo(int networkFirmId, String adSourceId, String unitId, boolean headerBidding, double price, long bidValidTime) {
        this.networkFirmId = networkFirmId;
        this.adSourceId = adSourceId;
        this.unitId = unitId;
        this.headerBidding = headerBidding;
        this.price = price;
        this.bidValidTime = bidValidTime;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public boolean isHeaderBidding() {
        return headerBidding;
    }

    public boolean isCacheableBid() {
        return cacheableBid;
    }

    public double getPrice() {
        return price;
    }

    public long getBidValidTime() {
        return bidValidTime;
    }

    public void setBidCostTime(long bidCostTime) {
        this.bidCostTime = bidCostTime;
    }

    public BidResult getBidResult() {
        return bidResult;
    }

    public void setBidResult(BidResult bidResult) {
        this.bidResult = bidResult;
        price = bidResult.price;
    }

    @Override
    public int compareTo(UnitGroupInfo o) {
        return Double.compare(o.price, price);
    }
}
