package app.ads;

import android.util.Log;
import android.view.View;

import com.cyvavel.tlsdk.TLSDK;
import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.tendcloud.tenddata.TCAgent;

public final class NativeBannerEventListener implements ATNativeEventListener {
    @Override
    public void onAdVideoStart(ATNativeAdView adView) {
        Log.i("NativeBanner", "native ad onAdVideoStart");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView adView, int progress) {
        Log.i("NativeBanner", "native ad onAdVideoProgress:" + progress);
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView adView) {
        Log.i("NativeBanner", "native ad onAdVideoEnd");
    }

    @Override
    public void onAdClicked(ATNativeAdView adView, ATAdInfo adInfo) {
        Log.i("NativeBanner", "native ad onAdClicked:\n" + adInfo.toString());
        TCAgent.onEvent(NativeBannerManager.activity, "促活插屏-点击人数");
        if (TLSDK.getCode() == 0 || TLSDK.getCode() == 2) {
            NativeBannerRender.closeButton.setVisibility(View.VISIBLE);
            NativeBannerRender.closeAdButton.setVisibility(View.INVISIBLE);
            NativeBannerRender.closeBigButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdImpressed(ATNativeAdView adView, ATAdInfo adInfo) {
        Log.i("NativeBanner", "native ad onAdImpressed:\n" + adInfo.toString());
        TLSDK.nativeBannerImpressedCount++;
    }
}
