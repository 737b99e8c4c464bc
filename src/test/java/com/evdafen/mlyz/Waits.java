package com.evdafen.mlyz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import tourguide.ApiServer;

/**
 * Test helpers: the stub server, and waiting for background work while the paused main looper
 * runs what it posts.
 */
public class Waits {

	public static void startServer() {
		try {
			ApiServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Idles the main looper until the condition holds, for at most 15 s.
	 */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// The main looper is paused, so results posted to it arrive only when it is idled
				// here.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// Lets background threads move on between checks.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Reached only after 15 s without the condition holding.
		fail("timed out waiting");
	}
}
