// Stand-in for the AnyThink ad SDK's ad cache group: the loaded ads of one unit.
package com.anythink.core.common.entity;

public class CacheGroup {
    public CachedAd topAd;

    public CachedAd getTopAd() {
        return topAd;
    }
}
