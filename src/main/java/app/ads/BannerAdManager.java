package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.cyvavel.tlsdk.TLSDK;
import com.tendcloud.tenddata.TCAgent;

import app.config.SdkConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BannerAdManager {
    public static Activity activity;
    public static boolean bannerShown = false,
            bannerEnabled = true,
            bannerRefreshEnabled = true,
            bottomBannerShown = false,
            bottomRefreshEnabled = true;
    public static long bannerShowTime = 0, bottomBannerTime = 0;

    public static void hideBanner() {
        Log.i("AdManager", "hideBannerAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerShown = false;
                if (NativeBannerManager.bannerLayout != null)
                    NativeBannerManager.activity.runOnUiThread(new HideBannerTask());
            }
        });
    }

    public static void hideBottomBanner() {
        Log.i("AdManager", "hideBottomBanner");
        if (SdkConfig.showBottomBanner != 1) {
            Log.i("AdManager", "showBottomBanner: " + SdkConfig.showBottomBanner);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomBannerShown = false;
                if (BottomBannerHolder.bannerView != null)
                    BottomBannerHolder.bannerView.setVisibility(View.GONE);
            }
        });
    }

    public static void refreshBottomBanner() {
        bottomBannerShown = false;
        if (TLSDK.getCode() != 0 && TLSDK.getCode() != 2) {
            Log.i("AdManager", "code != 0 || 2, no refreshBanner.");
            return;
        }
        if (SdkConfig.refreshBottomBanner != 1) {
            Log.i("AdManager", "refreshBottomBanner: " + SdkConfig.refreshBottomBanner);
            return;
        }
        bottomBannerShown = true;
        bottomBannerTime = new Date().getTime();
        new Thread(new Runnable() {
            public void run() {
                while (bottomBannerShown && bottomRefreshEnabled) {
                    try {
                        long nowTime = new Date().getTime();
                        if ((nowTime - bottomBannerTime) >= SdkConfig.refreshTimeBanner * 1000) {
                            bottomBannerShown = false;
                            bottomBannerTime = nowTime;
                            hideBottomBanner();
                            Log.i("AdManager", "refreshBottomBanner");
                            showBottomBanner();
                            // showBottomBanner starts the next refresh thread.
                            break;
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void showBanner() {
        Log.i("AdManager", "showAdBanner");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerShown = false;
                if (TLSDK.getCode() == 0 || TLSDK.getCode() == 2) {
                    bannerShown = true;
                    bannerShowTime = new Date().getTime();
                    new Thread(new BannerRefreshTask()).start();
                } else
                    Log.i("AdManager", "code != 0 || 2, no refreshBanner.");

                NativeBannerManager.attachBanner(NativeBannerManager.container);
                // 强制刷新
                if (NativeBannerManager.nativeAdLoader != null) {
                    TCAgent.onEvent(NativeBannerManager.activity, "原生大banner-透明误触-曝光人数");
                    Map<String, Object> localExtras = new HashMap<>();
                    localExtras.put("key_width", NativeBannerManager.bannerWidth);
                    localExtras.put("key_height", NativeBannerManager.bannerHeight);
                    NativeBannerManager.nativeAdLoader.setLocalExtra(localExtras);
                    NativeBannerManager.nativeAdLoader.makeAdRequest();
                }
            }
        });
    }

    public static void showBottomBanner() {
        Log.i("AdManager", "showBottomBanner");
        if (SdkConfig.showBottomBanner != 1) {
            Log.i("AdManager", "showBottomBanner: " + SdkConfig.showBottomBanner);
            return;
        }
        activity.runOnUiThread(new BottomBannerTask(0));
    }
}
