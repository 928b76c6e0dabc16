package app.ads;

import android.util.Log;

import app.config.SdkConfig;

import java.util.Date;

/**
 * Banner刷新任务.
 */
public final class BannerRefreshTask implements Runnable {
    @Override
    public void run() {
        while (BannerAdManager.bannerShown && BannerAdManager.bannerRefreshEnabled) {
            try {
                long nowTime = new Date().getTime();
                if ((nowTime - BannerAdManager.bannerShowTime) >= SdkConfig.refreshTime * 1000) {
                    BannerAdManager.bannerShown = false;
                    BannerAdManager.bannerShowTime = nowTime;
                    BannerAdManager.hideBanner();
                    Log.i("AdManager", "refreshBanner");
                    BannerAdManager.showBanner();
                    // showBanner starts the next refresh thread.
                    break;
                }
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
