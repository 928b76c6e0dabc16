package app.ads;

import android.app.Activity;
import android.util.Log;

import com.cyvavel.tlsdk.ad.RewardCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

public class RewardVideoHolder {
    public static Activity activity;
    public static RewardCallback callback = null;
    public static ATRewardVideoAd rewardVideoAd = null;
    public static boolean rewarded = false;
    public static boolean playing = false;

    public static void doCallbackReward(Integer success) {
        Log.i("RewardVideoAd", "doCallbackReward: " + success);
        Log.i("RewardVideoAd", "doCallbackReward success: " + success);
        if (RewardVideoHolder.callback != null)
            RewardVideoHolder.callback.onCallback(success);
    }
}
