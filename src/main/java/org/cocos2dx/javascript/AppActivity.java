/*
 * When the activity is created, builds the game's ads and stores them in the managers' static
 * fields, so the rest of the SDK reaches them without a reference to this activity. Native and
 * bottom banners go into the engine's frame layout. Interstitial and reward-video ads start
 * loading straight away. The static app field lets showHome and autoLogin run from calls that have
 * no activity of their own.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.cyvavel.tlsdk.CommonSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ads.BannerAdManager;
import app.ads.BottomBannerHolder;
import app.ads.InterstitialAdListener;
import app.ads.InterstitialAdManager;
import app.ads.NativeBannerLoadListener;
import app.ads.NativeBannerManager;
import app.ads.RewardVideoHolder;
import app.ads.RewardVideoListener;
import app.config.AppIdChecker;
import app.config.BoolCallback;
import app.config.SdkConfig;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The game's script calls CommonSDK; the ads live in its frame layout.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showHome and autoLogin read this field, so they can only be used once an AppActivity has
        // been created.
        app = this;
        CommonSDK.init(this);

        BannerAdManager.activity = this;
        NativeBannerManager.activity = this;
        // The engine's frame layout, the content view's first child, is where the banner views are
        // attached.
        NativeBannerManager.container = mFrameLayout;
        NativeBannerManager.bannerLayout = new FrameLayout(this);
        NativeBannerManager.adView = new ATNativeAdView(this);
        // The placement ids come from SdkConfig, so those values must be set before this activity
        // is created.
        NativeBannerManager.nativeAdLoader = new ATNative(this, SdkConfig.topOnNativeAdPosId, new NativeBannerLoadListener());
        BottomBannerHolder.bottomBannerLayout = mFrameLayout;

        InterstitialAdManager.activity = this;
        InterstitialAdManager.interstitialAd = new ATInterstitial(this, SdkConfig.topOnInterstitialPosId);
        InterstitialAdManager.interstitialAd.setAdListener(new InterstitialAdListener());
        // Loading now means the first show can find a ready ad.
        InterstitialAdManager.interstitialAd.load();

        RewardVideoHolder.activity = this;
        RewardVideoHolder.rewardVideoAd = new ATRewardVideoAd(this, SdkConfig.topOnRewardVideoPosId);
        RewardVideoHolder.rewardVideoAd.setAdListener(new RewardVideoListener());
        // Preloaded so a play can start without waiting; RewardVideoListener loads the next one
        // after each close.
        RewardVideoHolder.rewardVideoAd.load(this);
    }

    /**
     * Brings the game activity back to the front.
     */
    public static void showHome() {
        // REORDER_TO_FRONT brings the existing AppActivity forward instead of stacking a new one.
        Intent intent = new Intent(app, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        app.startActivity(intent);
    }

    /**
     * Checks the app id remotely, then asks WeChat for a login code; WXEntryActivity receives it.
     */
    public static void autoLogin() {
        // The app id check runs on its own thread, and a false result stops before WeChat is
        // contacted.
        new Thread(new AppIdChecker(new BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    Log.e("AppActivity", "autoLogin: appId check failed.");
                    return;
                }
                // registerApp comes before sendReq so WeChat knows which app is asking.
                IWXAPI api = WXAPIFactory.createWXAPI(app, SdkConfig.appId, true);
                api.registerApp(SdkConfig.appId);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for a code that can later be exchanged for the user's
                // profile. The fixed state value is returned with the response.
                req.scope = "snsapi_userinfo";
                req.state = "tlsdk_login";
                api.sendReq(req);
            }
        })).start();
    }
}
