package com.cyvavel.tlsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Helpers for tests whose jobs cross threads: the app's workers post back to the main looper. */
public final class TestSupport {
    /** Runs what is due on the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 30 s before failing.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Work posted to the main looper by worker threads runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the next started activity of the given class; others started before it are passed over. */
    public static Intent started(Class<?> type) throws InterruptedException {
        // A one-element array gives the lambda a slot it can write into.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes what it returns, so non-matching starts are dropped
            // and later calls never see them.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The messages logged under a tag so far. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** How many times a message was logged under a tag so far. */
    public static long count(String tag, String msg) {
        return logs(tag).stream().filter(msg::equals).count();
    }
}
