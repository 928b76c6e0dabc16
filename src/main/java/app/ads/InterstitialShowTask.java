package app.ads;

import com.tendcloud.tenddata.TCAgent;

public final class InterstitialShowTask implements Runnable {

    @Override
    public void run() {
        InterstitialAdManager.callbackBlocked = false;
        InterstitialAdManager.videoCompleted = false;
        if (InterstitialAdManager.interstitialAd.isAdReady()) {
            InterstitialAdManager.interstitialAd.show(InterstitialAdManager.activity);
            TCAgent.onEvent(InterstitialAdManager.activity, "插屏曝光");
        } else {
            InterstitialAdManager.interstitialAd.load();
        }
    }
}
