// Stand-in for the AnyThink ad SDK's BidRequestParam: one unit's token entry in a bid request.
package com.anythink.core.headbidding.request.param;

public class BidRequestParam {
    public final int networkFirmId;
    public final String unitId, adSourceId, token;
    public final double price;

    public BidRequestParam(int networkFirmId, String unitId, String adSourceId, double price, String token) {
        this.networkFirmId = networkFirmId;
        this.unitId = unitId;
        this.adSourceId = adSourceId;
        this.price = price;
        this.token = token;
    }

    public String getUnitId() {
        return unitId;
    }
}
