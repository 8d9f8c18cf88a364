package com.fenrelor.shonenbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Lets the work that Shonenbox hands to other threads finish, under Robolectric's paused looper. */
final class Settle {

    private Settle() {
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the AsyncTasks and the GL thread's work queued so far, then runs the main looper. */
    static void all(Shonenbox activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(2);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
