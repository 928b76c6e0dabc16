package app.ads;

import android.app.Activity;
import android.util.Log;

import com.anythink.interstitial.api.ATInterstitial;

public class InterstitialAdManager {
    public static Activity activity;
    public static ATInterstitial interstitialAd;
    public static boolean videoCompleted = false; // 用于记录插屏视频是否播放完成
    public static boolean callbackBlocked = false; // 是否拦截奖励回调

    public static void callbackReward(Integer success) {
        if (callbackBlocked)
            return;
        Log.i("InterstitialAd", "doCallbackReward: " + success);
    }
}
