/*
 * Checks how calls from the game through CommonSDK and from React Native through ToastExample
 * meet, and how EventReporter turns events into HTTP callbacks. Results are read from two places:
 * messages Robolectric logged under a tag, through TestSupport.logs and count, and the requests
 * StubServer recorded. setUp starts the server, clears its requests, resets the callback URL and
 * channel, and sets up an AppActivity before the React Native module is read from MyApplication.
 * Waits go through waitFor, which runs the main looper, because the app's workers post their
 * answers back to it.
 */
package com.cyvavel.tlsdk;

import static com.cyvavel.tlsdk.TestSupport.count;
import static com.cyvavel.tlsdk.TestSupport.logs;
import static com.cyvavel.tlsdk.TestSupport.started;
import static com.cyvavel.tlsdk.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;

import com.anythink.core.api.ATSDK;
import com.cyvavel.tlsdk.wxapi.WXEntryActivity;

import app.config.EventReporter;
import app.config.SdkConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.ToastExample;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

// CommonSDK and EventReporter keep their state in static fields, which outlive a test.
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Log tag under which the JavaScript passed to the game shows up.
     */
    static final String BRIDGE = "Cocos2dxJavascriptJavaBridge";
    /**
     * Every expected callback path starts with /cb?id=7, taken from this URL.
     */
    static final String CALLBACK = "https://callback.sample-studio.example/cb?id=7";
    ToastExample reactNative;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The server and its request list are static, so requests left from earlier tests are
        // cleared.
        StubServer.REQUESTS.clear();
        EventReporter.callbackUrl = CALLBACK;
        TLSDK.promotionChannelId = "";
        Robolectric.buildActivity(AppActivity.class).setup();
        reactNative = MyApplication.exampleReactNativePackage.toastExample;
    }

    @Test
    public void loginIsAnsweredWhenRnloginArrivesAndAtOnceAfterIt() throws Exception {
        // The name it's a\b comes back escaped twice. JSON doubles the backslash, and each of
        // those two is doubled again for the single-quoted JavaScript string, giving four. The
        // quote becomes \'.
        String answer = "window.doLoginCallback && window.doLoginCallback('{\"name\":\"it\\'s a\\\\\\\\b\"}')";
        CommonSDK.login();
        Thread.sleep(200);
        // After 200 ms the first login still has no answer, because it waits for rnlogin.
        assertTrue(logs(BRIDGE).isEmpty());

        reactNative.rnlogin(new JSONObject().put("name", "it's a\\b").toString());
        waitFor(() -> logs(BRIDGE).contains(answer));
        Intent home = started(AppActivity.class);
        // The answer reorders the existing game activity to the front instead of stacking a new
        // one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        CommonSDK.login();
        // Two answers are expected: the held one, sent when rnlogin came, and this one, sent at
        // once.
        waitFor(() -> count(BRIDGE, answer) == 2);
    }

    @Test
    public void levelSuccessesSendThePurchaseOnceAndResultsReachBothLayers() throws Exception {
        // With 2 needed, the successes at levels 1 and 3 trigger the purchase, and the failed
        // level 2 is not counted. Clearing purchaseSent starts the test with no purchase sent.
        SdkConfig.reportLevelSuccessTimes = 2;
        SdkConfig.putPref("callbackUrlKey", CALLBACK);
        EventReporter.purchaseSent = "";
        CommonSDK.finishLevel(1, 1);
        CommonSDK.finishLevel(2, 0);
        assertTrue(StubServer.REQUESTS.isEmpty());
        CommonSDK.finishLevel(3, 1);
        // The purchase goes out as event_type 2, and the purchaseKey preference becomes "1".
        waitFor(() -> StubServer.REQUESTS.size() == 1);
        assertEquals("GET /cb?id=7&event_type=2", line(StubServer.REQUESTS.get(0)));
        assertEquals("1", SdkConfig.getPref("purchaseKey"));
        // A second send produces no request: the count stays at 1 after the pause.
        EventReporter.sendPurchase();
        Thread.sleep(300);
        assertEquals(1, StubServer.REQUESTS.size());

        // One TCAgent entry is logged per finishLevel call, pass or fail.
        assertEquals(3, logs("TCAgent").size());
        // The failed level still reaches React Native, with result 0.
        assertTrue(logs("ReactNativeJS").contains("emit finishLevelResult: {\"level\":2,\"result\":0}"));
        reactNative.rnfinishLevel("{\"level\":3}");
        // rnfinishLevel goes the other way, into the game's finish-level callback.
        waitFor(() -> logs(BRIDGE).contains("window.doFinishLevelCallback && window.doFinishLevelCallback('{\"level\":3}')"));
    }

    @Test
    public void wxLoginHandsTheCodeOnOnlyForAKnownAppId() throws Exception {
        CommonSDK.wxLogin();
        Intent answer = started(WXEntryActivity.class);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // React Native must receive the code that the WeChat answer carries.
        String code = answer.getStringExtra("_wxapi_sendauth_resp_token");
        assertTrue(logs("ReactNativeJS").contains("emit sendWxLoginCode: " + code));

        SdkConfig.appId = "wx0000000000000000";
        CommonSDK.wxLogin();
        waitFor(() -> logs("AppActivity").contains("autoLogin: appId check failed."));
        // When the check refuses the app id, registerApp is never called for it.
        assertFalse(logs("WXAPI").contains("registerApp: wx0000000000000000"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void moneyCallsReachReactNativeAndSizesUseTheDensity() {
        CommonSDK.moneyScale();
        CommonSDK.clickMoney();
        assertTrue(logs("ReactNativeJS").containsAll(List.of("emit moneyScale: null", "emit clickMoney: null")));
        // xxhdpi is density 3: 101 px / 3 = 33.67, which rounds to 34 dp, and 10 dp * 3 = 30 px.
        assertEquals(34, CommonSDK.px2dip(101));
        assertEquals(30, CommonSDK.dip2px(10));
    }

    @Test
    public void eventsAreMappedPerChannelAndSkippedWithoutUrlOrForType25() throws Exception {
        // Event 25 and event 1 without a URL send nothing. Only the five calls on the other
        // channels and the two gdt calls below reach the server.
        EventReporter.reportEvent(25);
        EventReporter.callbackUrl = "";
        EventReporter.reportEvent(1);
        assertTrue(logs("ShieldAndLog").contains("callback_url is empty."));
        EventReporter.callbackUrl = CALLBACK;
        EventReporter.reportEvent(6);
        TLSDK.promotionChannelId = "aiqiyi";
        EventReporter.reportEvent(6);
        TLSDK.promotionChannelId = "kuaishou";
        EventReporter.reportEvent(0);
        EventReporter.reportEvent(1);
        EventReporter.reportEvent(6);
        TLSDK.promotionChannelId = "gdt";
        EventReporter.reportEvent(2);
        EventReporter.reportEvent(1);
        waitFor(() -> StubServer.REQUESTS.size() == 7);
        // Sorted because the requests come from worker threads and may arrive in any order. gdt
        // sends one of its two events as a POST.
        List<String> sent = StubServer.REQUESTS.stream().map(BridgeTest::line).sorted().collect(Collectors.toList());
        assertEquals(List.of("GET /cb?id=7&event_type=1", "GET /cb?id=7&event_type=2", "GET /cb?id=7&event_type=2",
                "GET /cb?id=7&event_type=3", "GET /cb?id=7&event_type=6", "GET /cb?id=7&event_type=7", "POST /cb?id=7"), sent);
        // The POST body is JSON whose first action has action_type REGISTER.
        String gdt = StubServer.REQUESTS.stream().filter(r -> r.method().equals("POST")).findFirst().get().body();
        assertEquals("REGISTER", new JSONObject(gdt).getJSONArray("actions").getJSONObject(0).getString("action_type"));
    }

    @Test
    public void loginDayReportsOnlyTheDayAfterAndChannelMarksNewOrOld() throws Exception {
        long day = 24 * 3600 * 1000L;
        SdkConfig.putPref("loginKey", String.valueOf(System.currentTimeMillis()));
        // A login stored now and one stored two days back report nothing. Only one stored exactly
        // a day back sends event 6.
        EventReporter.checkLoginDay();
        SdkConfig.putPref("loginKey", String.valueOf(System.currentTimeMillis() - 2 * day));
        EventReporter.checkLoginDay();
        SdkConfig.putPref("loginKey", String.valueOf(System.currentTimeMillis() - day));
        EventReporter.checkLoginDay();
        waitFor(() -> StubServer.REQUESTS.size() == 1);
        assertEquals("GET /cb?id=7&event_type=6", line(StubServer.REQUESTS.get(0)));

        EventReporter.channelName = "oppo";
        TLSDK.isFirstLogin = true;
        // The channel name gets _new on a first login and _old otherwise. An empty name leaves
        // ATSDK.channel as it was.
        EventReporter.applyChannel();
        assertEquals("oppo_new", ATSDK.channel);
        TLSDK.isFirstLogin = false;
        EventReporter.applyChannel();
        assertEquals("oppo_old", ATSDK.channel);
        EventReporter.channelName = "";
        EventReporter.applyChannel();
        assertEquals("oppo_old", ATSDK.channel);
    }

    static String line(StubServer.Request r) {
        // Method and path only; the host is left out.
        return r.method() + " " + r.path();
    }
}
