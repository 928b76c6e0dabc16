package app.ads;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;

public final class InterstitialAdListener implements ATInterstitialListener {

    @Override
    public void onInterstitialAdLoaded() {
        Log.i("InterstitialAd", "onInterstitialAdLoaded:");
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        InterstitialAdManager.videoCompleted = false;
        Log.i("InterstitialAd", "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo entity) {
        Log.i("InterstitialAd", "onInterstitialAdClicked");
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo entity) {
        Log.i("InterstitialAd", "onInterstitialAdShow");
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo entity) {
        Log.i("InterstitialAd", "onInterstitialAdClose");
        // 开启下次广告的加载
        InterstitialAdManager.interstitialAd.load();
        // 广告奖励兑现
        InterstitialAdManager.callbackReward(InterstitialAdManager.videoCompleted ? 2 : 0);
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo entity) {
        Log.i("InterstitialAd", "onInterstitialAdVideoStart");
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo entity) {
        // 只有看完整个视频，才会标志位
        InterstitialAdManager.videoCompleted = true;
        Log.i("InterstitialAd", "onInterstitialAdVideoEnd:" + entity.toString());
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        Log.i("InterstitialAd", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
    }
}
