// Stand-in for the TopOn (AnyThink) ad SDK's banner view: loading fills it with a plain banner, or
// logs the failure for an empty placement.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ATBannerView extends FrameLayout {
    private String placementId = "";

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        removeAllViews();
        if (placementId == null || placementId.isEmpty()) {
            Log.e("ATBannerView", "onBannerFailed: placement id is empty");
            return;
        }
        TextView banner = new TextView(getContext());
        banner.setText("广告");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Log.i("ATBannerView", "onBannerLoaded: " + placementId);
    }
}
