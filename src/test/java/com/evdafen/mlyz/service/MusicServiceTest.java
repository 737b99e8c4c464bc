/*
 * Drives MusicService with start commands whose actions carry the package prefix, and reads its
 * state back from the broadcasts recorded on the application. The media info registered in setUp
 * gives the URL a 5000 ms duration and a 100 ms preparation delay. idle moves the main looper's
 * clock forward so the service's timed reports fire. last searches newest first, so each assertion
 * sees the latest report of an action.
 */
package com.evdafen.mlyz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private static final String URL = "http://www.scenic-guide.example/voice/2.mp3";

	private ServiceController<MusicService> mController;
	private int mStartId;

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
		mController = Robolectric.buildService(MusicService.class).create();
	}

	private void send(String action, int position) {
		Intent intent = new Intent("com.evdafen.mlyz." + action);
		intent.putExtra("listPosition", position);
		intent.putExtra("url", URL);
		// Each command gets the next start id, as a real service would receive.
		mController.withIntent(intent).startCommand(0, ++mStartId);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private List<Intent> sent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	/** The latest broadcast with this action, or null. */
	private Intent last(String action) {
		List<Intent> all = sent();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (("com.evdafen.mlyz." + action).equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		return null;
	}

	@Test
	public void pauseAndResumeGoOnWithTheSameTrackUntilItCompletes() {
		send("PLAY_ACTION", 2);
		idle(1600);
		assertEquals(2, last("UPDATE_ACTION").getIntExtra("current", -1));
		assertEquals(0, last("UPDATE_ACTION").getIntExtra("next", -1));
		assertEquals(5000, last("MUSIC_DURATION").getIntExtra("duration", 0));
		// After 1.6 s, including the 100 ms preparation, the latest progress report reads 1000 ms.
		assertEquals(1000, last("MUSIC_CURRENT").getIntExtra("currentTime", -1));

		send("PAUSE_ACTION", 2);
		int count = sent().size();
		idle(3000);
		assertEquals("nothing is sent while paused", count, sent().size());

		send("RESUME_ACTION", 2);
		idle(0);
		// Right after resuming, the report reads 1500 ms, so the position was kept across the 3 s
		// pause.
		assertEquals(1500, last("MUSIC_CURRENT").getIntExtra("currentTime", -1));
		assertNull(last("COMPLETE_ACTION"));

		// 4000 ms is more than the remaining 5000 − 1500 = 3500 ms, so the completion broadcast
		// must have arrived by now.
		idle(4000);
		assertEquals(2, last("COMPLETE_ACTION").getIntExtra("current", -1));
	}

	@Test
	public void stepsTellTheDirectionAndStopEndsPlayback() {
		// The direction is the action's, even where the service's own last position disagrees.
		send("PLAY_ACTION", 2);
		send("LAST_ACTION", 2);
		assertEquals(2, last("UPDATE_ACTION").getIntExtra("current", -1));
		// After a LAST_ACTION at position 2, "next" is expected to be 1, while the NEXT_ACTION
		// below gives -1.
		assertEquals(1, last("UPDATE_ACTION").getIntExtra("next", 0));
		send("NEXT_ACTION", 3);
		assertEquals(-1, last("UPDATE_ACTION").getIntExtra("next", 0));
		idle(1000);

		send("STOP_ACTION", 0);
		assertTrue(shadowOf(mController.get()).isStoppedBySelf());
		int count = sent().size();
		// Six seconds is longer than the whole 5 s track, yet nothing more must be broadcast once
		// the service has stopped itself.
		idle(6000);
		assertEquals(count, sent().size());
	}
}
