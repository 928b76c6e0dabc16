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
    public void onAdVideoStart(ATNativeAdView arg0) {
        Log.i("NativeBanner", "native ad onAdVideoStart");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView arg0, int arg1) {
        Log.i("NativeBanner", "native ad onAdVideoProgress:" + arg1);
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView arg0) {
        Log.i("NativeBanner", "native ad onAdVideoEnd");
    }

    @Override
    public void onAdClicked(ATNativeAdView arg0, ATAdInfo arg1) {
        Log.i("NativeBanner", "native ad onAdClicked:\n" + arg1.toString());
        TCAgent.onEvent(NativeBannerManager.activity, "促活插屏-点击人数");
        if (TLSDK.getCode() == 0 || TLSDK.getCode() == 2) {
            NativeBannerRender.closeButton.setVisibility(View.VISIBLE);
            NativeBannerRender.closeAdButton.setVisibility(View.INVISIBLE);
            NativeBannerRender.closeBigButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdImpressed(ATNativeAdView arg0, ATAdInfo arg1) {
        Log.i("NativeBanner", "native ad onAdImpressed:\n" + arg1.toString());
        TLSDK.nativeBannerImpressedCount++;
    }
}
