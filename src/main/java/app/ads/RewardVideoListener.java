/*
 * Logs each reward-video callback and drives RewardVideoHolder's shared state. onReward marks the
 * reward earned. A close, or any load or play failure, clears playing and reports through
 * doCallbackReward: 1 only for a close after a reward, 0 otherwise. A close also starts loading
 * the next ad with the holder activity's application context, so an ad can be ready for the next
 * play.
 */
package app.ads;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public final class RewardVideoListener implements ATRewardVideoListener {

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("RewardVideoAd", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        Log.i("RewardVideoAd", "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
        failed();
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
        Log.i("RewardVideoAd", "onRewardedVideoAdPlayStart");
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        Log.i("RewardVideoAd", "onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
        Log.i("RewardVideoAd", "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
        failed();
    }

    /**
     * Shared by both failure paths. It never reads rewarded, so a failure reports 0 even if
     * onReward already ran.
     */
    private static void failed() {
        RewardVideoHolder.playing = false;
        RewardVideoHolder.doCallbackReward(0);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo entity) {
        Log.i("RewardVideoAd", "onRewardedVideoAdClosed");
        RewardVideoHolder.playing = false;
        RewardVideoHolder.doCallbackReward(RewardVideoHolder.rewarded ? 1 : 0);
        // 开启下次广告的加载
        RewardVideoHolder.rewardVideoAd.load(RewardVideoHolder.activity.getApplicationContext());
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
        Log.i("RewardVideoAd", "onRewardedVideoAdPlayClicked");
    }

    @Override
    public void onReward(ATAdInfo entity) {
        Log.i("RewardVideoAd", "onReward");
        // Only sets the flag; the result goes out when the ad closes.
        RewardVideoHolder.rewarded = true;
    }
}
