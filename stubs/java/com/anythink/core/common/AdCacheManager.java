// Stand-in for the AnyThink ad SDK's ad cache: loaded ads by app id and ad source id.
package com.anythink.core.common;

import com.anythink.core.common.entity.CacheGroup;
import com.anythink.core.common.entity.UnitGroupInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    public final Map<String, CacheGroup> groups = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public CacheGroup getCacheGroup(String appId, UnitGroupInfo unit) {
        return groups.get(appId + "_" + unit.getAdSourceId());
    }
}
