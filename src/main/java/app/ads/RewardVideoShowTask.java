package app.ads;

/**
 * 视频展示任务，在子线程中执行。
 */
public final class RewardVideoShowTask implements Runnable {

    @Override
    public void run() {
        if (RewardVideoHolder.rewardVideoAd.isAdReady()) {
            RewardVideoHolder.rewardVideoAd.show(RewardVideoHolder.activity);
        } else {
            RewardVideoHolder.rewardVideoAd.load(RewardVideoHolder.activity.getApplicationContext());
        }
    }
}
