package app.ads;

import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;

public final class SplashAdListener implements ATSplashAdListener {
    @Override
    public void onAdClick(ATAdInfo adInfo) {
        Log.d("SplashAd", "splash onAdClick");
        TCAgent.onEvent(SplashAdManager.activity, "开屏广告点击");
    }

    @Override
    public void onAdDismiss(ATAdInfo showAd, IATSplashEyeAd splashEyeAd) {
        Log.d("SplashAd", "splash onAdDismiss");
        SplashAdManager.setSplashDisplayed(false); // 重置状态
        // 移除splashLayout
        if (SplashAdManager.splashLayout != null) {
            ViewGroup parent = (ViewGroup) SplashAdManager.splashLayout.getParent();
            parent.removeView(SplashAdManager.splashLayout);
            SplashAdManager.splashLayout = null;
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.d("SplashAd", "splash onNoAdError" + adError.getFullErrorInfo());
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.i("SplashAd", "ATSplashAd onAdLoaded");
        SplashAdManager.setSplashDisplayed(true); //重置状态
        SplashAdManager.lastShowTime = new Date().getTime();
        if(!isTimeout)
            SplashAdManager.splashAd.show(SplashAdManager.activity, SplashAdManager.splashLayout);
        else
            Log.i("SplashAd", "onAdLoaded isTimeout");
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i("SplashAd", "SplashAd load timeout");
        if (SplashAdManager.splashLayout != null) {
            ViewGroup parent = (ViewGroup) SplashAdManager.splashLayout.getParent();
            parent.removeView(SplashAdManager.splashLayout);
            SplashAdManager.splashLayout = null;
        }
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        Log.d("SplashAd", "splash onAdShow");
        SplashAdManager.setSplashDisplayed(true);
        SplashAdManager.lastShowTime = new Date().getTime();
        TCAgent.onEvent(SplashAdManager.activity, "开屏广告曝光");
    }
}
