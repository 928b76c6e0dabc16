package app.ads;

import android.view.View;

public final class HideBannerTask implements Runnable {

    @Override
    public void run() {
        NativeBannerManager.bannerLayout.setVisibility(View.GONE);
        View bannerView = NativeBannerManager.bannerView;
        if (bannerView != null)
            bannerView.setVisibility(View.GONE);
    }
}
