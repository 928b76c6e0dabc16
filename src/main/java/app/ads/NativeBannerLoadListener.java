package app.ads;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;

public final class NativeBannerLoadListener implements ATNativeNetworkListener {
    @Override
    public void onNativeAdLoaded() {
        NativeBannerManager.nativeAd = NativeBannerManager.nativeAdLoader.getNativeAd();
        NativeBannerManager.pendingNativeAd = NativeBannerManager.nativeAd;

        if (NativeBannerManager.adView != null) {
            NativeBannerManager.adView.removeAllViews();
            if (NativeBannerManager.adView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                NativeBannerManager.bannerLayout.addView(NativeBannerManager.adView, lp);
                NativeBannerManager.bannerLayout.setScaleX(0.95f);
                NativeBannerManager.bannerLayout.setScaleY(0.95f);
            }
        }

        if (NativeBannerManager.nativeAd != null) {
            NativeBannerManager.activity.runOnUiThread(new NativeBannerShowTask());

            NativeBannerManager.nativeAd.setNativeEventListener(new NativeBannerEventListener());

            NativeBannerManager.nativeAd.setDislikeCallbackListener(new NativeBannerDislikeListener());

            // 渲染广告并绑定点击视图
            NativeBannerManager.nativeAdHolder = new NativeBannerRender(NativeBannerManager.activity);
            NativeBannerManager.nativeAd.renderAdView(NativeBannerManager.adView, NativeBannerManager.nativeAdHolder);
            NativeBannerManager.nativeAd.prepare(NativeBannerManager.adView, NativeBannerManager.nativeAdHolder.viewList, null);
        }

        Log.i("NativeBanner", "onNativeAdLoaded");
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        Log.i("NativeBanner", "onNativeAdLoadFail:" + adError.printStackTrace());
    }
}
