package app.ads;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvavel.tlsdk.R;
import com.cyvavel.tlsdk.TLSDK;

public final class InterstitialViewTask implements Runnable {

    @Override
    public void run() {
        View bannerView = NativeBannerManager.bannerView;
        if (bannerView == null) {
            NativeBannerManager.bannerView = View.inflate(NativeBannerManager.activity, R.layout.interstitial_bg, null);
            NativeBannerManager.whiteBgLayout = NativeBannerManager.bannerView.findViewById(R.id.white_bg);
            if (TLSDK.isLandscape) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) NativeBannerManager.whiteBgLayout.getLayoutParams();
                lp.width = NativeBannerManager.screenWidth; //将布局的宽度设置为屏幕宽度
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                NativeBannerManager.whiteBgLayout.setLayoutParams(lp);
            }
            NativeBannerManager.whiteBgLayout.setScaleX(0.97f);
            NativeBannerManager.whiteBgLayout.setScaleY(0.97f);

            NativeBannerManager.container.addView(NativeBannerManager.bannerView);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
        NativeBannerManager.bringViewsToFront();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeBannerManager.bringViewsToFront();
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeBannerManager.bringViewsToFront();
            }
        }, 2000);
    }
}
