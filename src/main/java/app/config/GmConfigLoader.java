/*
 * Downloads allShare.json for SdkConfig.appId and copies its settings into the static fields of
 * SdkConfig. projectName comes from the top level of the reply and the other settings from its
 * nested gameConfig object. A field is overwritten only when its value is non-empty, so an absent
 * key keeps the default declared in SdkConfig. At most three attempts are made, and each null
 * reply also posts a toast to the main thread.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public final class GmConfigLoader implements Runnable {

    public GmConfigLoader() {
    }

    @Override
    public void run() {
        JSONObject result = null;
        int tryTime = 0;
        final String CONFIG_JSON = "allShare.json";

        // 返回空结果或出现异常时都计入重试次数
        while (tryTime <= 2) {
            try {
                // The URL is rebuilt on each attempt, so an appId assigned between attempts is
                // used on the retry.
                String url = "https://static.sample-studio.example/uploads/configs/" + SdkConfig.appId + "/" + CONFIG_JSON;
                result = HttpClient.getJson(url, true);
                if (result == null) {
                    // Toast.show() requires a Looper, so the toast is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses SdkConfig.appContext, so that field must be set before a null
                            // reply arrives. One toast is posted for each null reply.
                            Toast.makeText(SdkConfig.appContext, "TLSDK初始化失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e("Utils", "getGmConfig result = null.");
                    tryTime++;
                    // An interrupt during this pause goes to the catch below, which counts the
                    // same attempt a second time.
                    Thread.sleep(3000);
                    continue;
                }

                Log.i("Utils", "getGmConfig success.");

                // An empty or missing projectName keeps the previous value.
                String projectName = SdkConfig.getJsonString(result, "projectName");
                if (!"".equals(projectName)) {
                    SdkConfig.projectName = projectName;
                }
                JSONObject gameConfig = null;
                // getJSONObject throws when the key is missing or does not hold an object;
                // gameConfig then stays null.
                try {
                    gameConfig = result.getJSONObject("gameConfig");
                } catch (Exception e) {
                    // do nothing
                }

                // Assigned even when null, replacing any earlier gameConfig. With null, every
                // setting below keeps its current value.
                SdkConfig.gameConfig = gameConfig;

                if (gameConfig != null) {
                    // Each block below follows the same rule: getJsonString yields "" for a
                    // missing key, and only a non-empty value replaces the SdkConfig field. For
                    // example, a config without splashShowInterval leaves that field at 10.
                    String gmRateId = SdkConfig.getJsonString(SdkConfig.gameConfig, "gmRateId");
                    if (!"".equals(gmRateId)) {
                        SdkConfig.gmRateId = gmRateId;
                    }

                    String talkingDataAppId = SdkConfig.getJsonString(SdkConfig.gameConfig, "talkingDataAppId");
                    if (!"".equals(talkingDataAppId)) {
                        SdkConfig.talkingDataAppId = talkingDataAppId;
                    }

                    String nativeAdAppId = SdkConfig.getJsonString(SdkConfig.gameConfig, "nativeAdAppId");
                    if (!"".equals(nativeAdAppId)) {
                    }

                    String nativeAdPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "nativeAdPosId");
                    if (!"".equals(nativeAdPosId)) {
                    }

                    String topOnAppId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnAppId");
                    if (!"".equals(topOnAppId)) {
                        SdkConfig.topOnAppId = topOnAppId;
                    }

                    String topOnAppKey = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnAppKey");
                    if (!"".equals(topOnAppKey)) {
                        SdkConfig.topOnAppKey = topOnAppKey;
                    }

                    String topOnNativeAdPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnNativeAdPosId");
                    if (!"".equals(topOnNativeAdPosId)) {
                        SdkConfig.topOnNativeAdPosId = topOnNativeAdPosId;
                    }

                    String topOnSplashAdPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnSplashAdPosId");
                    if (!"".equals(topOnSplashAdPosId)) {
                        SdkConfig.topOnSplashAdPosId = topOnSplashAdPosId;
                    }

                    String topOnBottomBannerPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnBottomBannerPosId");
                    if (!"".equals(topOnBottomBannerPosId)) {
                        SdkConfig.topOnBottomBannerPosId = topOnBottomBannerPosId;
                    }

                    String topOnPangleBannerPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnPangleBannerPosId");
                    if (!"".equals(topOnPangleBannerPosId)) {
                    }

                    String showBannerAfterTime = SdkConfig.getJsonString(SdkConfig.gameConfig, "showBannerAfterTime");
                    if (!"".equals(showBannerAfterTime)) {
                        // parseInt throws on text such as "abc". The outer catch then counts a
                        // failed attempt and downloads again, while the fields copied before this
                        // point keep their new values.
                        SdkConfig.showBannerAfterTime = Integer.parseInt(showBannerAfterTime);
                    }

                    String interstitialShowInterval = SdkConfig.getJsonString(SdkConfig.gameConfig, "interstitialShowInterval");
                    if (!"".equals(interstitialShowInterval)) {
                        // Values are used as given, with no range check, so 0 or a negative number
                        // reaches SdkConfig unchanged.
                        SdkConfig.interstitialShowInterval = Integer.parseInt(interstitialShowInterval);
                    }

                    String splashShowInterval = SdkConfig.getJsonString(SdkConfig.gameConfig, "splashShowInterval");
                    if (!"".equals(splashShowInterval)) {
                        SdkConfig.splashShowInterval = Integer.parseInt(splashShowInterval);
                    }

                    String fullInterstitialInterval = SdkConfig.getJsonString(SdkConfig.gameConfig, "fullInterstitialInterval");
                    if (!"".equals(fullInterstitialInterval)) {
                        SdkConfig.fullInterstitialInterval = Integer.parseInt(fullInterstitialInterval);
                    }

                    String nativeInterstitialConfig = SdkConfig.getJsonString(SdkConfig.gameConfig, "nativeInterstitialConfig");
                    if (!"".equals(nativeInterstitialConfig)) {
                        SdkConfig.nativeInterstitialConfig = Integer.parseInt(nativeInterstitialConfig);
                    }

                    String reportLimitTimes = SdkConfig.getJsonString(SdkConfig.gameConfig, "reportLimitTimes");
                    if (!"".equals(reportLimitTimes)) {
                        SdkConfig.reportLimitTimes = Integer.parseInt(reportLimitTimes);
                    }

                    String reportLevelSuccessTimes = SdkConfig.getJsonString(SdkConfig.gameConfig, "reportLevelSuccessTimes");
                    if (!"".equals(reportLevelSuccessTimes)) {
                        SdkConfig.reportLevelSuccessTimes = Integer.parseInt(reportLevelSuccessTimes);
                    }

                    String topOnFullInterstitialPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnFullInterstitialPosId");
                    if (!"".equals(topOnFullInterstitialPosId)) {
                    }

                    String topOnRewardVideoPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnRewardVideoPosId");
                    if (!"".equals(topOnRewardVideoPosId)) {
                        SdkConfig.topOnRewardVideoPosId = topOnRewardVideoPosId;
                    }

                    String topOnInterstitialPosId = SdkConfig.getJsonString(SdkConfig.gameConfig, "topOnInterstitialPosId");
                    if (!"".equals(topOnInterstitialPosId)) {
                        SdkConfig.topOnInterstitialPosId = topOnInterstitialPosId;
                    }

                    String showInterstitial = SdkConfig.getJsonString(SdkConfig.gameConfig, "showInterstitial");
                    if (!"".equals(showInterstitial)) {
                        SdkConfig.showInterstitial = Integer.parseInt(showInterstitial);
                    }

                    String realNameAppKey = SdkConfig.getJsonString(SdkConfig.gameConfig, "realNameAppKey");
                    // String fields are copied as they are, so they can't make the attempt fail
                    // the way a bad integer does.
                    if (!"".equals(realNameAppKey)) {
                        SdkConfig.realNameAppKey = realNameAppKey;
                    }

                    String realNameChannels = SdkConfig.getJsonString(SdkConfig.gameConfig, "realNameChannels");
                    if (!"".equals(realNameChannels)) {
                        SdkConfig.realNameChannels = realNameChannels;
                    }

                    String realNameAuth = SdkConfig.getJsonString(SdkConfig.gameConfig, "realNameAuth");
                    if (!"".equals(realNameAuth)) {
                        // Integer flags such as realNameAuth accept any number; this method
                        // doesn't limit them to 0 and 1.
                        SdkConfig.realNameAuth = Integer.parseInt(realNameAuth);
                    }

                    String realNameInCode2 = SdkConfig.getJsonString(SdkConfig.gameConfig, "realNameInCode2");
                    if (!"".equals(realNameInCode2)) {
                        SdkConfig.realNameInCode2 = Integer.parseInt(realNameInCode2);
                    }

                    String showBigBanner = SdkConfig.getJsonString(SdkConfig.gameConfig, "showBigBanner");
                    if (!"".equals(showBigBanner)) {
                        SdkConfig.showBigBanner = Integer.parseInt(showBigBanner);
                    }

                    String showBigBannerFakeClose = SdkConfig.getJsonString(SdkConfig.gameConfig, "showBigBannerFakeClose");
                    if (!"".equals(showBigBannerFakeClose)) {
                        Integer.parseInt(showBigBannerFakeClose);
                    }

                    String refreshTime = SdkConfig.getJsonString(SdkConfig.gameConfig, "refreshTime");
                    if (!"".equals(refreshTime)) {
                        SdkConfig.refreshTime = Integer.parseInt(refreshTime);
                    }

                    String refreshTimeBanner = SdkConfig.getJsonString(SdkConfig.gameConfig, "refreshTimeBanner");
                    if (!"".equals(refreshTimeBanner)) {
                        SdkConfig.refreshTimeBanner = Integer.parseInt(refreshTimeBanner);
                    }

                    String showBottomBanner = SdkConfig.getJsonString(SdkConfig.gameConfig, "showBottomBanner");
                    if (!"".equals(showBottomBanner)) {
                        SdkConfig.showBottomBanner = Integer.parseInt(showBottomBanner);
                    }

                    String refreshBottomBanner = SdkConfig.getJsonString(SdkConfig.gameConfig, "refreshBottomBanner");
                    if (!"".equals(refreshBottomBanner)) {
                        SdkConfig.refreshBottomBanner = Integer.parseInt(refreshBottomBanner);
                    }

                    String customParams = SdkConfig.getJsonString(SdkConfig.gameConfig, "customParams");
                    if (!"".equals(customParams)) {
                        // Stored as the raw string, without any parsing here.
                        SdkConfig.customParams = customParams;
                    }
                }

                // A successful reply ends the loop even when it has no gameConfig, so a reply that
                // only lacks settings is never retried.
                return;
            } catch (Exception e) {
                // Exceptions count toward the three attempts just as null replies do, but they
                // pause 1 s instead of 3 s.
                tryTime++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                e.printStackTrace();
                Log.e("Utils", "getGmConfig err.");
            }
        }
    }
}
