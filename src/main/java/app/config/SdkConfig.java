/*
 * Process-wide settings held in static fields with built-in defaults, which GmConfigLoader
 * replaces from the remote config, plus small helpers for SharedPreferences and JSON. prefs must
 * be assigned before getPref or putPref is used.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SdkConfig {
    public static Context appContext;

    public static String appId = "";

    public static SharedPreferences prefs;

    public static JSONObject gameConfig;

    //项目名称
    public static String projectName = "";

    /**
     * The id RateFetcher tries last, after channelName and fallbackRateId.
     */
    public static String gmRateId = "6677";

    public static String talkingDataAppId = "";

    public static String topOnAppId = "";

    public static String topOnAppKey = "";

    //原生广告
    public static String topOnNativeAdPosId = "";

    //开屏广告
    public static String topOnSplashAdPosId = "";

    //底部banner广告
    public static String topOnBottomBannerPosId = "";

    //激励视频广告
    public static String topOnRewardVideoPosId = "";

    //插屏广告
    public static String topOnInterstitialPosId = "";

    //! 是否展示插屏
    public static int showInterstitial = 1;

    public static String realNameChannels = "";

    public static String realNameAppKey = "";

    public static int realNameAuth = 1;

    public static int realNameInCode2 = 0;

    public static int showBigBanner = 1;

    public static int showBottomBanner = 1;

    public static int refreshBottomBanner = 1;

    //! banner刷新时间
    public static int refreshTimeBanner = 6;

    public static int refreshTime = 6;

    public static int showBannerAfterTime = 999;

    //! 插屏广告显示时间间隔
    public static int interstitialShowInterval = 999;

    //! 开屏广告显示时间间隔
    public static int splashShowInterval = 10;

    //! 全屏插屏广告显示时间间隔
    public static int fullInterstitialInterval = 99;

    //! 原生插屏广告时间间隔
    public static int nativeInterstitialConfig = 99;

    public static int reportLimitTimes = 5;

    public static int reportLevelSuccessTimes = 0;

    //! 自定义参数
    public static String customParams = "";

    public static StringBuffer logBuffer = new StringBuffer();

    /**
     * Returns "" for a missing key, which callers treat as "not set".
     */
    public static String getPref(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Any exception maps to "", so a missing key or a null json object both give an empty string.
     */
    public static String getJsonString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * commit() writes synchronously on the calling thread. Its boolean result is ignored, so a
     * failed write goes unnoticed.
     */
    public static void putPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
