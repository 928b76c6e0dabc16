package app.ads;

import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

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
        BottomBannerHolder.bottomBannerLayout = frameLayout;
        frameLayout.removeView(null);
        new DisplayMetrics();
        throw null;
    }
}
