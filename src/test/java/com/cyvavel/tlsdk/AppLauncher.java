/*
 * Runs one scripted session of the app in Robolectric: first launch through consent and
 * permissions, the game's bridge calls, attribution events, WeChat login, ads, and a second
 * launch. Each step is printed with say and each screen with screen. Its only checks are the
 * timeouts inside TestSupport's waits; the output is the printed lines plus the app's log. Steps
 * share the static fields of TLSDK, EventReporter and SdkConfig, so the run sets them before a
 * step and puts them back after it. StubServer must start first, and every request it received is
 * printed at the end.
 */
package com.cyvavel.tlsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvavel.tlsdk.service.StartActivity;
import com.cyvavel.tlsdk.wxapi.WXEntryActivity;

import app.ads.BannerAdManager;
import app.ads.InterstitialShowTask;
import app.ads.NativeBannerManager;
import app.ads.RewardVideoHolder;
import app.ads.RewardVideoStartTask;
import app.config.EventReporter;
import app.config.Permissions;
import app.config.SdkConfig;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app in Robolectric against the stand-in servers, as the launcher would, and prints
 * what a user sees and the log of what follows. Run with -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        StubServer.start();
        // Sends app log lines to standard output so they interleave with the >>> lines from say.
        ShadowLog.stream = System.out;
        // The attribution source: no app code fills these, so the run gives them.
        EventReporter.channelName = "huawei";
        EventReporter.callbackUrl = "https://callback.sample-studio.example/cb?click=1";
        // The callback URL is also stored as a preference under callbackUrlKey, alongside the
        // static field.
        SdkConfig.putPref("callbackUrlKey", EventReporter.callbackUrl);
        TLSDK.promotionChannelId = "kuaishou";
        TLSDK.oaid = "oaid-0001";

        say("First launch (fresh install)");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        screen(start);
        say("Tap the policy link");
        TextView privacy = start.findViewById(R.id.privacy_text);
        // LinkMovementMethod hands a tap to the first ClickableSpan under it.
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        screen(start);
        say("Tap read, then agree");
        start.findViewById(R.id.btn_read_protocol).performClick();
        start.findViewById(R.id.btn_agree_protocol).performClick();
        say("Toast: " + ShadowToast.getTextOfLatestToast());
        // Prints the permissions the start screen asked for once consent was given.
        say("Permissions asked: " + String.join(", ", shadowOf(start).getLastRequestedPermission().requestedPermissions));
        // Answers that request, code 1, with two grants; init's callback then opens the game.
        start.onRequestPermissionsResult(1, Permissions.permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppActivity game = openGame(start);

        say("Game: login before and after the React Native login");
        // The first login is held until the React Native login arrives, and the second is answered
        // at once, as BridgeTest checks.
        CommonSDK.login();
        // The openid's quote and the nick's backslash exercise the escaping on the way into the
        // game's JavaScript callback.
        MyApplication.exampleReactNativePackage.toastExample.rnlogin("{\"openid\":\"o'1\",\"nick\":\"a\\\\b\"}");
        CommonSDK.login();
        say("React Native login brings the game to the front: " + TestSupport.started(AppActivity.class));
        say("Game: three level successes and a failure");
        // Levels 1 to 3 pass with result 1; level 4 fails with result 0.
        for (int level = 1; level <= 4; level++) CommonSDK.finishLevel(level, level < 4 ? 1 : 0);
        MyApplication.exampleReactNativePackage.toastExample.rnfinishLevel("{\"level\":4}");
        CommonSDK.moneyScale();
        CommonSDK.clickMoney();
        say("px2dip(100) = " + CommonSDK.px2dip(100) + ", dip2px(100) = " + CommonSDK.dip2px(100));
        say("Game: attribution events 0, 6 and 25 (25 is dropped), 1 with no callback URL, 1 on gdt (a POST)");
        EventReporter.reportEvent(0);
        EventReporter.reportEvent(6);
        EventReporter.reportEvent(25);
        // Keeps the URL so that event 1 can be sent with an empty one, which is skipped with a log
        // line, and the URL is restored before the gdt call.
        String callbackUrl = EventReporter.callbackUrl;
        EventReporter.callbackUrl = "";
        EventReporter.reportEvent(1);
        EventReporter.callbackUrl = callbackUrl;
        // On the gdt channel, event 1 goes out as a POST with a JSON body. The channel goes back
        // to kuaishou afterwards.
        TLSDK.promotionChannelId = "gdt";
        EventReporter.reportEvent(1);
        TLSDK.promotionChannelId = "kuaishou";
        say("Game: WeChat login");
        CommonSDK.wxLogin();
        // Builds WXEntryActivity from the intent that wxLogin started, which hands the login
        // answer back to the app.
        Robolectric.buildActivity(WXEntryActivity.class, TestSupport.started(WXEntryActivity.class)).setup();
        say("Game: WeChat login with an app id the check server doesn't know");
        SdkConfig.appId = "wx-unknown";
        CommonSDK.wxLogin();
        // With an unknown app id the check fails on a worker thread. The pause lets its log appear
        // before the real app id is read back from resources.
        Thread.sleep(1000);
        SdkConfig.appId = start.getString(R.string.app_id);

        say("Game: ads, each twice");
        EventReporter.state = 0;
        for (int i = 0; i < 2; i++) {
            BannerAdManager.showBanner();
            // Runs the work posted to the main looper so the banner is shown before the screen is
            // printed.
            idle();
            screen(game);
            NativeBannerManager.showDelayedBanner();
            idle();
            BannerAdManager.hideBanner();
            BannerAdManager.showBottomBanner();
            idle();
            BannerAdManager.hideBottomBanner();
            // Both tasks are posted to the game's UI thread, and the idle() below runs them.
            game.runOnUiThread(new InterstitialShowTask());
            game.runOnUiThread(new RewardVideoStartTask());
            idle();
            // Leaves time for callbacks from worker threads before the next round.
            Thread.sleep(300);
        }
        say("Game: reward video with an empty placement id");
        // Replaces the holder's ad with one whose placement id is empty, then starts it the same
        // way to show that path.
        RewardVideoHolder.rewardVideoAd = new com.anythink.rewardvideo.api.ATRewardVideoAd(game, "");
        RewardVideoHolder.rewardVideoAd.setAdListener(new app.ads.RewardVideoListener());
        game.runOnUiThread(new RewardVideoStartTask());
        idle();
        Thread.sleep(300);
        BannerAdManager.bannerRefreshEnabled = false;
        BannerAdManager.bottomRefreshEnabled = false;

        say("Second launch (consent stored, first login yesterday)");
        // Dated 24 hours back, the stored login falls on the day before, which is the case in
        // which checkLoginDay reports event 6.
        SdkConfig.putPref("loginKey", String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Clearing these flags makes the new StartActivity run init again as a fresh launch would,
        // while the stored consent keeps the panel hidden.
        TLSDK.initOver = false;
        TLSDK.isFirstLogin = false;
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        screen(again);
        openGame(again);

        say("The stand-in servers received:");
        // Prints each request as method, host plus path, and body, in the order StubServer
        // recorded them.
        for (StubServer.Request request : StubServer.REQUESTS) {
            say(request.method() + " " + request.host() + request.path() + " " + request.body());
        }
    }

    private static AppActivity openGame(StartActivity start) throws InterruptedException {
        // Waits, running the main looper, until init is over and the random draw has been stored,
        // since the printout below reads both.
        TestSupport.waitFor(() -> TLSDK.initOver && !EventReporter.oneRandom.isEmpty());
        say("Config applied: project " + SdkConfig.projectName + ", native ad " + SdkConfig.topOnNativeAdPosId
                + ", rate " + EventReporter.rateRandom + ", draw " + EventReporter.oneRandom + " hit " + EventReporter.gotoRandom);
        // The game opens about 3 s of looper time after init, so this moves the looper's clock
        // past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Skips any other activity started before the game.
        Intent next = TestSupport.started(AppActivity.class);
        say("Opens " + next.getComponent().getClassName() + ", start screen finished: " + start.isFinishing());
        // Builds the game activity from that intent so that later calls act on a real AppActivity.
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        System.out.println(">>> " + line);
    }

    /** Prints the text of every shown text view and button on the screen. */
    private static void screen(Activity activity) {
        say("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips every child of a hidden group, so only what is on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Texts longer than 70 characters are cut with "...", and newlines become spaces so
            // that each view prints on one line.
            System.out.println("    [" + (text.length() > 70 ? text.substring(0, 70) + "..." : text) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
