package app.ads;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;

import app.config.SdkConfig;

public final class BottomBannerTask implements Runnable {

    public BottomBannerTask(final int command) {
    }

    @Override
    public void run() {
        BannerAdManager.refreshBottomBanner();
        if (!BannerAdManager.bottomRefreshEnabled) return;
        final FrameLayout frameLayout = BottomBannerHolder.bottomBannerLayout;
        if (frameLayout == null) {
            Log.i("BottomBanner", "BottomBanner not init");
            return;
        }
        frameLayout.removeView(BottomBannerHolder.bannerView);
        DisplayMetrics dm = new DisplayMetrics();
        BannerAdManager.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 底部banner按320x50比例铺满屏幕宽度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 50 / 320);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ATBannerView bannerView = new ATBannerView(BannerAdManager.activity);
        bannerView.setPlacementId(SdkConfig.topOnBottomBannerPosId);
        frameLayout.addView(bannerView, params);
        BottomBannerHolder.bannerView = bannerView;
        bannerView.loadAd();
    }
}
