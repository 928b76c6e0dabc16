// Stand-in for the TopOn (AnyThink) ad SDK's native ad loader: an empty placement fails to load, any
// other fills at once.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Empty here; the real SDK keeps these extras for its requests.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onNativeAdLoadFail(new AdError("3001", "placement id is empty"));
            return;
        }
        nativeAd = new NativeAd(placementId);
        listener.onNativeAdLoaded();
    }

    /** Hands the loaded ad over once; null when none is loaded. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
