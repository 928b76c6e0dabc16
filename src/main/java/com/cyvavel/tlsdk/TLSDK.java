package com.cyvavel.tlsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.tendcloud.tenddata.TCAgent;

import app.ads.SplashAdListener;
import app.ads.SplashAdManager;
import app.config.EventReporter;
import app.config.GmConfigLoader;
import app.config.RateFetcher;
import app.config.SdkConfig;

import org.json.JSONObject;

/**
 * The SDK's entry point and shared state. init runs once consent is given.
 */
public class TLSDK {
    public static final String mainActivityName = "org.cocos2dx.javascript.AppActivity";

    public static boolean agreePrivacy = false;
    public static boolean initOver = false;
    public static boolean isLandscape = false;
    public static boolean isFirstLogin = false;
    public static String versionName = "";
    public static int nativeBannerImpressedCount = 0;

    /**
     * Given by the caller; "" until set.
     */
    public static String oaid = "";
    public static String promotionChannelId = "";

    private static int levelSuccessCount = 0;

    public static int getCode() {
        return EventReporter.state;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getPromotionChannelId() {
        return promotionChannelId;
    }

    public static String getConfigChanel() {
        return EventReporter.channelName;
    }

    public static boolean getIsNewUser() {
        return isFirstLogin;
    }

    /**
     * The purchase event goes out when the count of level successes reaches
     * SdkConfig.reportLevelSuccessTimes.
     */
    public static void levelSuccess() {
        levelSuccessCount++;
        if (levelSuccessCount == SdkConfig.reportLevelSuccessTimes) {
            EventReporter.sendPurchase();
        }
    }

    public static void sendToTAQ(float value) {
        TCAgent.onEvent(SdkConfig.appContext, "TAQ:" + value);
    }

    /**
     * Loads the remote config, starts the ad SDK and the rate draw on a worker thread, then runs
     * the callback on the UI thread once initOver is set.
     */
    public static void init(final Activity activity, final Runnable callback) {
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TLSDK", "versionName not found.");
        }
        if ("".equals(SdkConfig.getPref("loginKey"))) {
            SdkConfig.putPref("loginKey", String.valueOf(System.currentTimeMillis()));
            isFirstLogin = true;
        }
        if (EventReporter.userInfo == null) {
            EventReporter.userInfo = new JSONObject();
        }
        SplashAdManager.activity = activity;
        SplashAdManager.container = activity.findViewById(android.R.id.content);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GmConfigLoader().run();
                EventReporter.applyChannel();
                ATSDK.init(activity.getApplicationContext(), SdkConfig.topOnAppId, SdkConfig.topOnAppKey);
                new Thread(new RateFetcher()).start();
                EventReporter.checkRandomRate();
                EventReporter.checkLoginDay();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The splash placement comes with the remote config, so the ad is made
                        // once it has loaded.
                        SplashAdManager.splashAd = new ATSplashAd(activity, SdkConfig.topOnSplashAdPosId, new SplashAdListener());
                        initOver = true;
                        callback.run();
                    }
                });
            }
        }).start();
    }
}
