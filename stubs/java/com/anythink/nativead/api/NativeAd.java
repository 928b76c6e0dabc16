// Stand-in for the TopOn (AnyThink) ad SDK's loaded native ad: the renderer draws it, the prepared
// views report clicks, a close mark reports the close, and preparing counts one impression.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final ATAdInfo info;
    private final CustomNativeAd content;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(String placementId) {
        info = new ATAdInfo(placementId);
        content = new CustomNativeAd("推荐游戏", "立即体验", "下载");
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        // This stub always passes 0 as the network firm id, while the SDK passes the id of the
        // network that filled the ad, so a renderer choosing its layout by that id gets the layout
        // for 0 here.
        View adView = renderer.createView(view.getContext(), 0);
        view.removeAllViews();
        view.addView(adView);
        renderer.renderAdView(adView, content);
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams closeParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (eventListener != null) eventListener.onAdClicked(view, info);
            });
        }
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setOnClickListener(v -> {
            if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, info);
        });
        view.addView(close, closeParams != null ? closeParams
                : new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        if (eventListener != null) eventListener.onAdImpressed(view, info);
    }
}
