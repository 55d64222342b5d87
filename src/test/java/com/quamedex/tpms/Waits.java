package com.quamedex.tpms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits in the tests for what other threads (the service, the stand-in server) hand to the main looper. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        poll(() -> shadowOf(Looper.getMainLooper()).idle(), condition);
    }

    /** The same, moving the main looper's clock on by a step each round (for tasks posted with a delay). */
    public static void waitFor(Duration step, BooleanSupplier condition) {
        poll(() -> shadowOf(Looper.getMainLooper()).idleFor(step), condition);
    }

    private static void poll(Runnable idle, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle.run();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
