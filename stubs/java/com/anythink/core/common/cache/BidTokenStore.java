// Stand-in for the AnyThink ad SDK's bid token store: token extras kept by token, in memory.
package com.anythink.core.common.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BidTokenStore {
    private static final BidTokenStore INSTANCE = new BidTokenStore();
    private final Map<String, String> extras = new HashMap<>();

    public static BidTokenStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(Context context, String token, String extra) {
        extras.put(token, extra);
    }
}
