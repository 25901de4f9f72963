/*
 * Polls a condition up to 1000 times. Each poll runs the main looper first and is followed by a 10
 * ms sleep, and the test fails with "timed out" if the condition never holds.
 */
package com.xm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for a condition while the main looper runs and the library's threads work. */
public final class Wait {
	/** The main looper's clock moves on, so delayed messages, such as the players' timer restarts, run. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		wait(condition, Duration.ofMillis(10));
	}

	/**
	 * Only messages already due run. A player's first picture comes this way while its timer restart,
	 * posted with a delay, waits: the thread that posted it is done before the new timer starts.
	 */
	public static void untilNow(BooleanSupplier condition) throws InterruptedException {
		wait(condition, Duration.ZERO);
	}

	private static void wait(BooleanSupplier condition, Duration step) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			// idleFor runs every message due within the step; a zero step runs only the messages
			// already due.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.getAsBoolean()) {
				return;
			}
			// The real sleep gives the library's threads time, since moving the looper clock alone
			// does not run them.
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
