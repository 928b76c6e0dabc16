/*
 * Tests StartActivity's startup flow and the two config loaders it depends on. Without stored
 * consent the privacy panel shows, and agreeing stores the consent and asks for permissions. Once
 * both the permission answer and init are done, the game opens exactly once, between 2.9 and 3.1 s
 * of looper time later. A later launch skips the panel, and init loads the served config, marks
 * the first login, shows the splash ad and sends a log carrying the rate and the random draw.
 * RateFetcher and GmConfigLoader are also run directly to check rate selection and how fields are
 * kept on empty, null or unparsable answers.
 */
package com.cyvavel.tlsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvavel.tlsdk.R;
import com.cyvavel.tlsdk.TLSDK;
import com.cyvavel.tlsdk.TestSupport;

import app.config.EventReporter;
import app.config.GmConfigLoader;
import app.config.Permissions;
import app.config.RateFetcher;
import app.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Grant results paired with Permissions.permissions in the permission answers.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.REQUESTS.clear();
        // These flags and config fields are static and outlive a test, so each is reset to a known
        // start. gmRateId 6677 is the default id that the rate table answers with 0.5.
        TLSDK.initOver = false;
        TLSDK.isFirstLogin = false;
        EventReporter.runCount = 0;
        EventReporter.channelName = "";
        EventReporter.fallbackRateId = "";
        SdkConfig.gmRateId = "6677";
        SdkConfig.topOnSplashAdPosId = "";
    }

    @Test
    public void firstLaunchAsksConsentThenOpensTheGameOnce() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View panel = start.findViewById(R.id.privacy_bg);
        View content = start.findViewById(R.id.privacy_content);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.mask_view).getVisibility());
        TextView privacy = start.findViewById(R.id.privacy_text);
        // The policy link text must be in the consent message.
        assertTrue(privacy.getText().toString().contains("《隐私协议》"));

        // LinkMovementMethod hands a tap to the first ClickableSpan under it.
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        assertEquals(View.VISIBLE, content.getVisibility());
        start.findViewById(R.id.btn_read_protocol).performClick();
        // Read closes the policy text again.
        assertEquals(View.GONE, content.getVisibility());

        start.findViewById(R.id.btn_agree_protocol).performClick();
        // Agreeing stores the consent as "true", shows a toast and asks for every permission in
        // Permissions.permissions.
        assertEquals("true", SdkConfig.getPref("PrivacyProtocol"));
        assertEquals("已阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
        assertEquals(Permissions.permissions, shadowOf(start).getLastRequestedPermission().requestedPermissions);

        // The permission answer comes first; init's callback then opens the game.
        start.onRequestPermissionsResult(1, Permissions.permissions, GRANTED);
        // Once the permission answer is in, the consent panel is hidden.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertGameOpensOnce(start);
    }

    @Test
    public void permissionAnswerAfterInitOpensTheGameOnce() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_agree_protocol).performClick();
        // Init finishes and 4 s pass without the game opening, because it also waits for the
        // permission answer.
        TestSupport.waitFor(() -> TLSDK.initOver);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, gameStarts());

        // An empty result array, as when the request is interrupted, still opens the game.
        start.onRequestPermissionsResult(1, Permissions.permissions, new int[0]);
        assertGameOpensOnce(start);
    }

    @Test
    public void laterLaunchSkipsConsentAndInitLoadsConfigDrawsAndLogs() throws Exception {
        // Stored consent means no panel on this launch.
        SdkConfig.putPref("PrivacyProtocol", "true");
        EventReporter.channelName = "huawei";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.INVISIBLE, start.findViewById(R.id.privacy_bg).getVisibility());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.mask_view).getVisibility());
        assertGameOpensOnce(start);

        // These values come from the config that StubServer serves for this app.
        assertEquals("sample-runner", SdkConfig.projectName);
        assertEquals("b62a1c0d3e4f7", SdkConfig.topOnBottomBannerPosId);
        assertEquals(3, SdkConfig.reportLevelSuccessTimes);
        // Init marks this launch as a first login and stores a loginKey time no later than now.
        assertTrue(TLSDK.isFirstLogin);
        assertTrue(Long.parseLong(SdkConfig.getPref("loginKey")) <= System.currentTimeMillis());
        assertTrue(TestSupport.logs("SplashAd").contains("splash onAdShow"));

        TestSupport.waitFor(() -> !StubServer.REQUESTS.isEmpty());
        StubServer.Request log = StubServer.REQUESTS.get(0);
        // The first request is the log report, which carries the rate as a string.
        assertEquals("report.sample-portal.example/log-native/native", log.host() + log.path());
        assertTrue(log.body().contains("\"local_RateRandom\":\"0.8\""));
        // The rate is kept as a float: 0.8f widened to double prints as 0.800000011920929.
        assertEquals("0.800000011920929", SdkConfig.getPref("rateKey"));
        double draw = Double.parseDouble(SdkConfig.getPref("oneRandomKey"));
        // goToRandomKey is "1" only when the stored draw is below the 0.8 rate, and empty
        // otherwise. The log carries the same draw.
        assertEquals(draw < 0.8 ? "1" : "", SdkConfig.getPref("goToRandomKey"));
        assertTrue(log.body().contains("\"local_OneRandom\":\"" + draw + "\""));
    }

    @Test
    public void rateMatchesChannelThenFallbackThenDefaultId() {
        // huawei has its own rate, 0.8, whatever the fallback. oppo has none, so fb01 gives 0.3,
        // and with no fallback the default id 6677 gives 0.5. fb02 matches nothing and also falls
        // to 0.5, and an unknown default id, 0000, leaves 1.0.
        assertEquals(0.8f, rateFor("huawei", "fb01", "6677"), 0);
        assertEquals(0.3f, rateFor("oppo", "fb01", "6677"), 0);
        assertEquals(0.5f, rateFor("oppo", "", "6677"), 0);
        assertEquals(0.3f, rateFor("", "fb01", "6677"), 0);
        assertEquals(0.5f, rateFor("", "fb02", "6677"), 0);
        assertEquals(1.0f, rateFor("", "", "0000"), 0);
    }

    private static float rateFor(String channel, String fallback, String gmRateId) {
        EventReporter.channelName = channel;
        EventReporter.fallbackRateId = fallback;
        SdkConfig.gmRateId = gmRateId;
        // Clearing randomRate makes the returned value come from this run only. run() is called on
        // this thread, so the value is set when it returns.
        EventReporter.randomRate = null;
        EventReporter.runCount = 5;
        new RateFetcher().run();
        return EventReporter.randomRate;
    }

    @Test
    public void configKeepsDefaultsForEmptyFieldsAndAFailingServer() throws Exception {
        SdkConfig.customParams = "kept";
        SdkConfig.interstitialShowInterval = 999;
        // Runs on this thread. The served config sets the native ad id and leaves customParams and
        // the interval, empty in it, as they were.
        new GmConfigLoader().run();
        assertEquals("b62a1c0d3e4f5", SdkConfig.topOnNativeAdPosId);
        assertEquals("kept", SdkConfig.customParams);
        assertEquals(999, SdkConfig.interstitialShowInterval);

        // Three null answers end the loader; the fields keep what they had.
        SdkConfig.appId = "wx-unknown";
        SdkConfig.topOnNativeAdPosId = "before";
        new GmConfigLoader().run();
        assertEquals("before", SdkConfig.topOnNativeAdPosId);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast is posted to the main looper, so it appears only after idle().
        assertEquals("TLSDK初始化失败", ShadowToast.getTextOfLatestToast());

        // A field that doesn't parse fails the fetch; three failures end the loader too.
        Path dir = Path.of(System.getProperty("stub.data"), "static.sample-studio.example/uploads/configs/wxbadfield");
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("allShare.json"), "{\"gameConfig\":{\"refreshTime\":\"ten\"}}");
            SdkConfig.appId = "wxbadfield";
            // Runs on its own thread so that a loader that never ends fails the isAlive check
            // instead of hanging the test.
            Thread loader = new Thread(new GmConfigLoader());
            loader.start();
            loader.join(10_000);
            assertFalse(loader.isAlive());
        } finally {
            // Removes the file and its directory so later runs start without them.
            Files.deleteIfExists(dir.resolve("allShare.json"));
            Files.deleteIfExists(dir);
        }
    }

    private static void assertGameOpensOnce(StartActivity start) throws InterruptedException {
        // Looper time is advanced by hand. Nothing starts by 2.9 s, one start comes by 3.1 s, and
        // none follows in the next 5 s; the start screen must be finishing by then.
        TestSupport.waitFor(() -> TLSDK.initOver);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, gameStarts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, gameStarts());
        assertTrue(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, gameStarts());
    }

    /** How many times the game activity was started since the last call. */
    private static int gameStarts() {
        int count = 0;
        Intent next;
        // Drains the queue of started activities, so the next call counts only later starts. Other
        // activities are passed over.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && TLSDK.mainActivityName.equals(next.getComponent().getClassName())) count++;
        }
        return count;
    }
}
