/*
 * Drives the ad code under Robolectric against a real AppActivity and checks what the user would
 * meet. It covers the native banner and its close views, the bottom banner's placement and switch,
 * banner refresh by EventReporter.state, refresh threads, splash timing, and the results
 * interstitials and reward videos report. Outcomes are read from views, from the managers' static
 * fields and from TestSupport's log counts. waitFor covers work that finishes on other threads.
 */
package app.ads;

import static com.cyvavel.tlsdk.TestSupport.count;
import static com.cyvavel.tlsdk.TestSupport.logs;
import static com.cyvavel.tlsdk.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.cyvavel.tlsdk.R;
import com.cyvavel.tlsdk.TLSDK;

import app.config.EventReporter;
import app.config.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The ad classes keep their state in static fields, which outlive a test: each test sets its own.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One ad info shared by the listener callbacks that the tests call directly.
     */
    static final ATAdInfo INFO = new ATAdInfo("p");
    /**
     * Thread-safe because reward results can arrive on another thread while waitFor polls the
     * list.
     */
    final List<Integer> rewards = new CopyOnWriteArrayList<>();

    /**
     * Gives every test non-empty placement ids so loads succeed, both bottom-banner switches on
     * and a splash interval of 10. The checks below show which ad state each field controls.
     */
    @Before
    public void reset() {
        SdkConfig.topOnNativeAdPosId = "native";
        SdkConfig.topOnInterstitialPosId = "inter";
        SdkConfig.topOnRewardVideoPosId = "reward";
        SdkConfig.topOnBottomBannerPosId = "bottom";
        SdkConfig.showBottomBanner = 1;
        SdkConfig.refreshBottomBanner = 1;
        SdkConfig.splashShowInterval = 10;
        // State 1 starts each test with banner refresh off; tests that need refresh set 0 or 2.
        EventReporter.state = 1;
        TLSDK.initOver = true;
        TLSDK.nativeBannerImpressedCount = 0;
        // Clearing these means no delayed banner view exists or waits for an ad when a test
        // begins.
        NativeBannerManager.bannerView = null;
        NativeBannerManager.pendingNativeAd = null;
        InterstitialAdManager.callbackBlocked = false;
        InterstitialAdManager.videoCompleted = false;
        RewardVideoHolder.playing = false;
        RewardVideoHolder.callback = null;
        SplashAdManager.splashLayout = null;
    }

    /**
     * Clearing the shown flags and restoring the 6 second periods lets refresh loops started by a
     * test wind down. The thread-count test waits for that.
     */
    @After
    public void stopRefreshThreads() {
        BannerAdManager.bannerShown = false;
        BannerAdManager.bottomBannerShown = false;
        SdkConfig.refreshTime = 6;
        SdkConfig.refreshTimeBanner = 6;
    }

    /**
     * setup() takes the activity through create, start and resume, so onCreate has built every ad
     * object.
     */
    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The content view's first child is the engine's frame layout, which the banners attach to.
     */
    static FrameLayout game(AppActivity a) {
        return (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Takes one native banner through a show, a click, the delayed white background and each of
     * its four ways to close.
     */
    @Test
    public void nativeBannerShowsReportsClicksAndCloses() {
        // Under state 0 the small close view stays visible after a click, as the refresh test
        // checks for codes 0 and 2.
        EventReporter.state = 0;
        FrameLayout game = game(start());
        FrameLayout banner = NativeBannerManager.bannerLayout;
        BannerAdManager.showBanner();
        assertSame(game, banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One show counts one impression.
        assertEquals(1, TLSDK.nativeBannerImpressedCount);
        View ad = NativeBannerManager.adView.getChildAt(0);
        assertEquals("推荐游戏", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());

        // After a click on the call-to-action, only the small close view stays visible; the other
        // two turn invisible.
        ad.findViewById(R.id.native_ad_cta).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_ad_close).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.native_ad_close_ad).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.native_ad_close_big).getVisibility());

        // The delayed banner puts a white background into the game layout beneath the native
        // banner and uses up the pending ad.
        NativeBannerManager.showDelayedBanner();
        View white = NativeBannerManager.bannerView;
        assertSame(game, white.getParent());
        assertNotNull(white.findViewById(R.id.white_bg));
        assertTrue(game.indexOfChild(banner) > game.indexOfChild(white));
        assertNull(NativeBannerManager.pendingNativeAd);

        // Each close view, plus the dislike mark marked as 0, must hide both the banner and the
        // white background. The banner is shown again before each try.
        for (int id : new int[] {R.id.native_ad_close, R.id.native_ad_close_ad, R.id.native_ad_close_big, 0}) {
            BannerAdManager.showBanner();
            assertEquals(View.VISIBLE, banner.getVisibility());
            ViewGroup adView = NativeBannerManager.adView;
            // 0: the dislike close mark the ad view gets when prepared
            View close = id == 0 ? adView.getChildAt(adView.getChildCount() - 1) : adView.findViewById(id);
            close.performClick();
            assertEquals(View.GONE, banner.getVisibility());
            assertEquals(View.GONE, white.getVisibility());
        }
    }

    /**
     * Shows, hides and re-shows the bottom banner, then checks that with showBottomBanner at 0 a
     * hide and a show leave the current view untouched.
     */
    @Test
    public void bottomBannerLoadsAtBottomHidesAndCanBeSwitchedOff() {
        FrameLayout game = game(start());
        BannerAdManager.showBottomBanner();
        ATBannerView first = BottomBannerHolder.bannerView;
        assertSame(game, first.getParent());
        // The bottom banner sits at the bottom of the game layout, centred across it.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
        assertEquals(1, first.getChildCount());
        BannerAdManager.hideBottomBanner();
        assertEquals(View.GONE, first.getVisibility());

        // A second show builds a new view and takes the old one out, rather than reusing it.
        BannerAdManager.showBottomBanner();
        ATBannerView second = BottomBannerHolder.bannerView;
        assertNull(first.getParent());
        assertSame(game, second.getParent());

        // With the switch off, hiding doesn't hide and showing doesn't replace: the same view
        // stays, still visible.
        SdkConfig.showBottomBanner = 0;
        BannerAdManager.hideBottomBanner();
        BannerAdManager.showBottomBanner();
        assertSame(second, BottomBannerHolder.bannerView);
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    /**
     * For codes 0 to 3, only 0 and 2 set both shown flags and keep the close view visible after a
     * click on the title. For example, code 1 leaves bannerShown false.
     */
    @Test
    public void bannersRefreshAndClicksShowCloseOnlyForCodes0And2() {
        start();
        for (int code = 0; code <= 3; code++) {
            EventReporter.state = code;
            boolean refresh = code == 0 || code == 2;
            BannerAdManager.showBanner();
            BannerAdManager.showBottomBanner();
            assertEquals("code " + code, refresh, BannerAdManager.bannerShown);
            assertEquals("code " + code, refresh, BannerAdManager.bottomBannerShown);
            NativeBannerManager.adView.findViewById(R.id.native_ad_title).performClick();
            assertEquals("code " + code, refresh, NativeBannerRender.closeButton.getVisibility() == View.VISIBLE);
            // Hiding both banners between codes keeps one code's state from carrying into the
            // next.
            BannerAdManager.hideBanner();
            BannerAdManager.hideBottomBanner();
        }
    }

    /** Live threads running a banner's or the bottom banner's refresh loop. */
    static long refreshThreads() {
        // Counts threads other than the test's own whose stack holds a BannerRefreshTask frame or
        // a frame from a nested or anonymous class of BannerAdManager, whose names start with its
        // name followed by $.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(BannerRefreshTask.class.getName())
                        || f.getClassName().startsWith(BannerAdManager.class.getName() + "$"))).count();
    }

    /**
     * With 1 second periods, once each banner has refreshed at least twice, exactly two refresh
     * threads should be alive: one per banner, because each refresh starts its successor and then
     * ends.
     */
    @Test
    public void eachRefreshHandsOnToOneNewRefreshThread() throws Exception {
        waitFor(() -> refreshThreads() == 0); // the loops of earlier tests end within a second
        start();
        EventReporter.state = 0;
        SdkConfig.refreshTime = 1;
        SdkConfig.refreshTimeBanner = 1;
        BannerAdManager.showBanner();
        BannerAdManager.showBottomBanner();
        // Two refreshes of each banner prove that a refresh thread has already handed over at
        // least once.
        waitFor(() -> count("AdManager", "refreshBanner") >= 2 && count("AdManager", "refreshBottomBanner") >= 2);
        // The pause gives threads that have just handed over time to finish before they are
        // counted.
        Thread.sleep(100);
        waitFor(() -> true); // runs what the last refresh posted
        assertEquals(2, refreshThreads());
    }

    /**
     * Points SplashAdManager at the activity's content view and builds a splash ad for the
     * placement splash, as TLSDK.init does once its config arrives.
     */
    FrameLayout setUpSplash(AppActivity a) {
        FrameLayout content = a.findViewById(android.R.id.content);
        SplashAdManager.activity = a;
        SplashAdManager.container = content;
        SplashAdManager.splashAd = new ATSplashAd(a, "splash", new SplashAdListener());
        return content;
    }

    /**
     * When the ad isn't ready, showSplash returns false and loads it. Within the call the ad shows
     * and is dismissed, and the layout it added to the content view is taken out again.
     */
    @Test
    public void splashLoadsShowsWhenLoadedAndRemovesItsLayout() {
        FrameLayout content = setUpSplash(start());
        SplashAdManager.lastShowTime = 0;
        SplashAdManager.splashDisplayed = false;
        List<View> added = new ArrayList<>(), removed = new ArrayList<>();
        // Records each child added to or removed from the content view, so the test can tell the
        // splash layout came and went.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { added.add(child); }
            public void onChildViewRemoved(View parent, View child) { removed.add(child); }
        });
        assertFalse(SplashAdManager.showSplash()); // not ready: it loads
        assertEquals(1, added.size());
        // The one view removed is the same view that was added.
        assertEquals(added, removed);
        assertNull(SplashAdManager.splashLayout);
        assertFalse(SplashAdManager.splashDisplayed);
        assertEquals(1, count("SplashAd", "splash onAdShow"));
        assertEquals(1, count("SplashAd", "splash onAdDismiss"));
    }

    /**
     * Sets whether a splash was displayed and how long ago the last show was, then reports whether
     * this call showed one, judged by a rise in onAdShow log lines.
     */
    boolean splashShown(boolean displayed, long agoMs) {
        SplashAdManager.splashDisplayed = displayed;
        SplashAdManager.lastShowTime = System.currentTimeMillis() - agoMs;
        long before = count("SplashAd", "splash onAdShow");
        SplashAdManager.showSplash();
        return count("SplashAd", "splash onAdShow") > before;
    }

    /**
     * With an interval of 10, a last show 9000 ms ago blocks and 11000 ms ago allows. With the
     * interval at 0, a displayed splash still blocks at 5000 ms and allows at 11000 ms, while
     * without a display 5000 ms is enough.
     */
    @Test
    public void splashWaitsForItsIntervalAndNeverShowsTwice() {
        setUpSplash(start());
        assertFalse(splashShown(false, 9_000));
        assertTrue(splashShown(false, 11_000));
        SdkConfig.splashShowInterval = 0;
        assertFalse(splashShown(true, 5_000));
        assertTrue(splashShown(true, 11_000));
        assertTrue(splashShown(false, 5_000));
        // Until init is over nothing shows, even 60000 ms after the last show.
        TLSDK.initOver = false;
        assertFalse(splashShown(false, 60_000));
    }

    /**
     * A ready ad shows once, reports 2 through doCallbackReward and is loaded again on close,
     * giving two load logs.
     */
    @Test
    public void interstitialShowsReadyAdOrLoadsOne() {
        start();
        new InterstitialShowTask().run();
        assertEquals(1, count("InterstitialAd", "onInterstitialAdShow"));
        assertEquals(1, count("InterstitialAd", "doCallbackReward: 2"));
        assertEquals(2, count("InterstitialAd", "onInterstitialAdLoaded:")); // reloaded on close

        // An empty id makes the new activity's loads fail. The task then loads again instead of
        // showing, so the cumulative show count stays at 1, and the preload and the task's load
        // give two failures.
        SdkConfig.topOnInterstitialPosId = "";
        start(); // its load fails
        new InterstitialShowTask().run();
        assertEquals(1, count("InterstitialAd", "onInterstitialAdShow"));
        assertEquals(2, logs("InterstitialAd").stream().filter(m -> m.startsWith("onInterstitialAdLoadFail")).count());
    }

    /**
     * A full play reports 1. With an empty placement id the preload fails, and starting a play
     * reports 0.
     */
    @Test
    public void rewardVideoPlaysAndReports1Or0OnFailure() throws Exception {
        start();
        RewardVideoHolder.callback = rewards::add;
        new RewardVideoStartTask().run();
        // wait for the reload on close too, so that it can't hit the next activity's ad
        waitFor(() -> count("RewardVideoAd", "onRewardedVideoAdLoaded") == 2);
        assertEquals(Collections.singletonList(1), rewards);
        assertFalse(RewardVideoHolder.playing);

        SdkConfig.topOnRewardVideoPosId = "";
        start();
        rewards.clear(); // the preload failed
        new RewardVideoStartTask().run();
        waitFor(() -> !rewards.isEmpty());
        assertEquals(Collections.singletonList(0), rewards);
        assertFalse(RewardVideoHolder.playing);
    }

    /**
     * An interstitial closed after its video started reports 0. A start while playing is refused
     * and logged. A play failure and a close without reward each report 0 and clear playing.
     */
    @Test
    public void cutShortAdsReport0AndOneRewardVideoPlaysAtATime() {
        start();
        InterstitialAdListener interstitial = new InterstitialAdListener();
        interstitial.onInterstitialAdVideoStart(INFO);
        interstitial.onInterstitialAdClose(INFO);
        assertEquals(1, count("InterstitialAd", "doCallbackReward: 0"));

        RewardVideoHolder.callback = rewards::add;
        // While playing is set, the start task only logs and leaves the flag set; it reports
        // nothing, as the final two-item list shows.
        RewardVideoHolder.playing = true;
        new RewardVideoStartTask().run();
        assertEquals(1, count("RewardVideoAd", "reward video playing"));
        assertTrue(RewardVideoHolder.playing);

        RewardVideoListener reward = new RewardVideoListener();
        // A play failure goes through failed, clearing playing and reporting 0.
        reward.onRewardedVideoAdPlayFailed(new AdError("1", "e"), INFO);
        assertFalse(RewardVideoHolder.playing);
        RewardVideoHolder.playing = true;
        // With rewarded false, the close reports 0 instead of 1.
        RewardVideoHolder.rewarded = false;
        reward.onRewardedVideoAdClosed(INFO);
        assertFalse(RewardVideoHolder.playing);
        assertEquals(List.of(0, 0), rewards);
    }
}
