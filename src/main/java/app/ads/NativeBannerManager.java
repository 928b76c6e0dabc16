package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvavel.tlsdk.TLSDK;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.tendcloud.tenddata.TCAgent;

public class NativeBannerManager {

    public static Activity activity;

    public static ATNative nativeAdLoader;

    public static NativeAd pendingNativeAd;
    public static ATNativeAdView adView;
    public static NativeAd nativeAd;

    public static NativeBannerRender nativeAdHolder;


    public static int bannerWidth;

    public static int bannerHeight;
    public static int screenWidth = 1080;
    public static FrameLayout container; //容纳banner布局
    public static FrameLayout bannerLayout;
    //banner挂在有白底的布局中，类似插屏效果
    public static View bannerView = null;
    public static LinearLayout whiteBgLayout;

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static void bringViewsToFront() {
        container.bringChildToFront(bannerView); //白底banner，类似插屏效果
        container.bringChildToFront(bannerLayout); //原生banner
    }

    public static void attachBanner(FrameLayout parent) {
        container = parent;
        // 移除banner，避免重复添加
        container.removeView(bannerLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(280));
        params.gravity = Gravity.CENTER;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int dWidth = dm.widthPixels;
        int dHeight = dm.heightPixels;
        // 屏幕高宽比小于1.8时缩放布局
        double rate = (double) dHeight / dWidth;
        if (rate < 1.8) {
            bannerLayout.setScaleX(0.9f);
            bannerLayout.setScaleY(0.9f);
        }
        Log.i("NativeBanner", "dWidth: " + dWidth + " dHeight: " + dHeight + " rate: " + rate);

        if (TLSDK.isLandscape) {
            screenWidth = dHeight;
            params = new FrameLayout.LayoutParams(screenWidth, dpToPx(280));
            params.gravity = Gravity.CENTER;
        }

        container.addView(bannerLayout, params);
    }

    public static void showDelayedBanner() {
        if (pendingNativeAd != null) {
            Log.i("NativeBanner", "show ad Delay");
            // 布局并显示
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TCAgent.onEvent(activity, "促活插屏-曝光人数");
                    activity.runOnUiThread(new InterstitialViewTask());
                    attachBanner(container);
                }
            });
            pendingNativeAd = null;
        }
    }
}
