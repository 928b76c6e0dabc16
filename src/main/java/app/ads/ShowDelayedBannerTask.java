package app.ads;

import com.tendcloud.tenddata.TCAgent;

public final class ShowDelayedBannerTask implements Runnable {

    @Override
    public void run() {
        TCAgent.onEvent(NativeBannerManager.activity, "促活插屏-曝光人数");
        NativeBannerManager.activity.runOnUiThread(new InterstitialViewTask());
        NativeBannerManager.attachBanner(NativeBannerManager.container);
    }
}
