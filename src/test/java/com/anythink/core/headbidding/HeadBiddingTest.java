/*
 * Tests HeadBidding rounds through Rec, a BiddingCallback that records the won and lost units and
 * releases a latch on onFinished. Each round test builds a round with bidding(), starts it, and
 * checks the recorded lists, each unit's errorCode and bid result, and that onFinished ran exactly
 * once. The last test calls the static applyWaterfallPrices and reads the stored prices back from
 * the BidCacheManager singleton.
 */
package com.anythink.core.headbidding;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.anythink.core.common.entity.BidRequestConfig;
import com.anythink.core.common.entity.UnitGroupInfo;
import com.anythink.core.headbidding.callback.BiddingCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Ad source ids differ between tests: BidCacheManager is a singleton that outlives a test.
@RunWith(RobolectricTestRunner.class)
public class HeadBiddingTest {
    /**
     * Records one round's outcome. won starts as an empty list so a test can check it even when
     * onSuccess never comes; lost stays null until onFail.
     */
    static class Rec implements BiddingCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Counts onFinished calls so a test can check that the round ended once and not twice,
         * which the latch alone would not show.
         */
        final AtomicInteger finished = new AtomicInteger();
        List<UnitGroupInfo> won = Collections.emptyList(), lost;

        public void onSuccess(List<UnitGroupInfo> units) {
            won = units;
        }

        public void onFail(List<UnitGroupInfo> units) {
            lost = units;
        }

        public void onFinished() {
            finished.incrementAndGet();
            done.countDown();
        }
    }

    static UnitGroupInfo unit(int nw, String adSourceId, boolean hb, double price) {
        // The unit id is "u" plus the ad source id. The first test expects each winner's
        // expireTime to be more than 50 s ahead, which the last argument, 60_000, has to allow.
        return new UnitGroupInfo(nw, adSourceId, "u" + adSourceId, hb, price, 60_000);
    }

    static HeadBidding bidding(String appId, UnitGroupInfo... units) {
        BidRequestConfig c = new BidRequestConfig();
        // The app id is the only field the tests vary: an empty one gets the request refused in
        // the third test.
        c.appId = appId;
        c.placementId = "p1";
        c.requestId = "r1";
        c.unitGroups = Arrays.asList(units);
        return new HeadBidding(c);
    }

    static Rec run(HeadBidding h) throws Exception {
        Rec r = new Rec();
        h.start(r);
        // Fails the test if onFinished does not arrive within 5 s, since the round may finish on
        // another thread.
        assertTrue(r.done.await(5, SECONDS));
        return r;
    }

    @Test
    public void roundSortsWinnersAndFailsTheRest() throws Exception {
        UnitGroupInfo low = unit(1, "a1", true, 3), wf = unit(2, "a2", false, 2),
                high = unit(3, "a3", true, 5), none = unit(4, "a4", true, 0);
        Rec r = run(bidding("app", low, wf, high, none));
        // Winners come back sorted by price, highest first: high (5) before low (3). The
        // non-header-bidding wf and the zero-priced none are left out.
        assertEquals(Arrays.asList(high, low), r.won);
        for (UnitGroupInfo u : r.won) {
            assertTrue(u.getBidResult().expireTime > System.currentTimeMillis() + 50_000);
        }
        // Losers keep their input order. wf, which is not header bidding, gets -9, and none,
        // priced at 0, gets -1.
        assertEquals(Arrays.asList(wf, none), r.lost);
        assertEquals(-9, wf.errorCode);
        assertEquals(-1, none.errorCode);
        assertEquals(1, r.finished.get());
    }

    @Test
    public void withoutTokensTheRoundEndsAtOnce() {
        // Only header-bidding units get tokens; the others fail with -9 (token code 2).
        UnitGroupInfo a = unit(5, "b1", false, 1);
        Rec r = new Rec();
        // No run() here: with no unit to request, start must finish before it returns, and the
        // immediate checks below rely on that.
        bidding("app", a).start(r);
        assertEquals(1, r.finished.get());
        assertTrue(r.won.isEmpty());
        assertEquals(Arrays.asList(a), r.lost);
        assertEquals(-9, a.errorCode);
    }

    @Test
    public void refusedTimedOutOrDatalessRequestFailsPendingBids() throws Exception {
        UnitGroupInfo refused = unit(6, "c1", true, 4);
        // With an empty app id the request is refused, and the pending unit fails with -4.
        Rec r = run(bidding("", refused));
        assertEquals(-4, refused.errorCode);
        assertEquals(Arrays.asList(refused), r.lost);

        UnitGroupInfo late = unit(7, "c2", true, 4);
        HeadBidding h = bidding("app", late);
        r = new Rec();
        // Holding h's monitor keeps the answer out of handleBidResponses until the timeout has landed.
        synchronized (h) {
            h.start(r);
            // The timeout lands while this thread holds the monitor, so it is handled before any
            // answer.
            h.onBidTimeout();
        }
        // Gives the real answer time to arrive after the timeout. It must change nothing: finished
        // stays at 1 and the unit keeps no bid result.
        Thread.sleep(500);
        assertEquals(1, r.finished.get());
        assertEquals(-3, late.errorCode);
        assertNull(late.getBidResult());
        assertTrue(r.won.isEmpty());

        // An answer without "data", such as a server's error reply, ends the round as a failure.
        UnitGroupInfo answered = unit(8, "c3", true, 4);
        h = bidding("app", answered);
        r = new Rec();
        synchronized (h) {
            h.start(r);
            // Calls the listener directly while holding the monitor, which is reentrant for this
            // thread. This answer is therefore handled before any real one, and the checks below
            // need no wait.
            new BidLoadListener(h).onLoadFinish(0, new JSONObject("{\"code\":500}"));
        }
        assertEquals(1, r.finished.get());
        assertEquals(Arrays.asList(answered), r.lost);
    }

    @Test
    public void unpricedWaterfallEntriesTakeNeighbourPrices() throws Exception {
        // All zero: the first gets the sentinel, the last half of the (updated) one before it.
        HeadBidding.applyWaterfallPrices(new JSONObject("{wf:[{ad_source_id:w1,price:0},{ad_source_id:w2,price:0}]}"));
        WaterfallPrice first = wf("w1"), last = wf("w2");
        assertEquals(Integer.MAX_VALUE, first.price, 0);
        // Both nextPrice values stay 0 because no priced entry follows either of them.
        assertEquals(0, first.nextPrice, 0);
        assertEquals(Integer.MAX_VALUE / 2.0, last.price, 0);
        assertEquals(0, last.nextPrice, 0);

        // Sorted 8, 0 (w4), 0 (w5): the middle is the mean of 8 and 0.
        HeadBidding.applyWaterfallPrices(new JSONObject("{wf:[{ad_source_id:w4,price:0},{ad_source_id:w3,price:8},{ad_source_id:w5,price:0}]}"));
        WaterfallPrice middle = wf("w4");
        last = wf("w5");
        // w4 sits between 8 and 0, so it gets (8 + 0) / 2 = 4. w5, the last, takes half of w4's
        // updated 4, giving 2, and records 4 as its previousPrice.
        assertEquals(4, middle.price, 0);
        assertEquals(8, middle.previousPrice, 0);
        assertEquals(0, middle.nextPrice, 0);
        assertEquals(2, last.price, 0);
        assertEquals(4, last.previousPrice, 0);
        // The priced entry w3 gets no stored WaterfallPrice.
        assertNull(wf("w3"));
    }

    static WaterfallPrice wf(String adSourceId) {
        return BidCacheManager.getInstance().getWaterfallPrice(adSourceId, 0);
    }
}
