package app.ads;

import android.util.Log;

public final class RewardVideoStartTask implements Runnable {

    @Override
    public void run() {
        if (RewardVideoHolder.playing) {
            Log.i("RewardVideoAd", "reward video playing");
        } else {
            RewardVideoHolder.playing = true;
            RewardVideoHolder.rewarded = false;
            //在新线程中展示
            new Thread(new RewardVideoShowTask()).start();
        }
    }
}
