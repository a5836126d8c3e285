/*
 * Polling helpers for Robolectric tests: waitFor checks the condition and, while it fails, sleeps
 * 20 ms and runs all due main-looper work, until the condition holds or the time limit passes.
 */
package com.allspark.app;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper, and wait for work done off the main thread.
 */
public class TestSupport {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(10000, condition);
    }

    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a failed check, so a condition that already holds
            // never throws, even with a zero limit.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
