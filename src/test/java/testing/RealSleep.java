/*
 * A Robolectric shadow of SystemClock that keeps its superclass's paused-clock behaviour but makes
 * sleep block the calling thread for real. It also offers a polling helper for tests that wait on
 * worker threads.
 */
package testing;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.function.BooleanSupplier;

/**
 * Lets SystemClock.sleep really sleep, for worker loops that pace themselves with it (Robolectric
 * only moves its clock on). Also waits for a condition met by other threads.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so a paced worker loop can
            // still notice the interrupt and stop.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits up to timeoutMs for the condition; true when it came. */
    public static boolean await(long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms against wall-clock time, so a failing wait can end up to about 20 ms
        // past the timeout; a condition that is already true returns at once without sleeping.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
