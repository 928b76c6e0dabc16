package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvavel.tlsdk.TLSDK;

public final class PlaceBannerTask implements Runnable {

    @Override
    public void run() {
        // 移除banner，避免重复添加
        NativeBannerManager.container.removeView(NativeBannerManager.bannerLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NativeBannerManager.dpToPx(280));
        params.gravity = Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        NativeBannerManager.activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int dWidth = dm.widthPixels;
        int dHeight = dm.heightPixels;
        // 屏幕高宽比小于1.8时缩放布局
        double rate = (double) dHeight / dWidth;
        if (rate < 1.8) {
            NativeBannerManager.bannerLayout.setScaleX(0.9f);
            NativeBannerManager.bannerLayout.setScaleY(0.9f);
        }

        Log.i("NativeBanner", "dWidth: " + dWidth + " dHeight: " + dHeight + " rate: " + rate);
        int margin = 1;
        params.rightMargin = dWidth - margin;
        params.topMargin = dHeight - dHeight / 4;
        Log.i("NativeBanner", "isLandscape=" + TLSDK.isLandscape);
        if (TLSDK.isLandscape) {
            NativeBannerManager.screenWidth = dHeight;
            WindowManager wm = (WindowManager) NativeBannerManager.activity.getSystemService(Context.WINDOW_SERVICE);

            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            Log.i("NativeBanner", "aaWidth: " + width + " aaHeight: " + height + " rate: " + rate);
            params.rightMargin = dWidth - margin;
            params.topMargin = 200;
        }
        NativeBannerManager.container.addView(NativeBannerManager.bannerLayout, params);
    }
}
