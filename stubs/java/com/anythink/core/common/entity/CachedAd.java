// Stand-in for the AnyThink ad SDK's cached ad: a loaded ad and the adapter that loaded it.
package com.anythink.core.common.entity;

import com.anythink.core.api.ATBaseAdAdapter;

public class CachedAd {
    public boolean valid, bidding;
    public ATBaseAdAdapter adapter;

    public boolean isValid() {
        return valid;
    }

    public boolean isBidding() {
        return bidding;
    }

    public ATBaseAdAdapter getAdapter() {
        return adapter;
    }
}
