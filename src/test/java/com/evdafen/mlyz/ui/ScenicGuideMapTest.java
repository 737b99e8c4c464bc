/*
 * Tests ScenicGuideMxActivity for spot 1. Once it has laid out the map and fetched the points'
 * audio, the tests check taps, player buttons, GPS locations and call states through the service
 * intents it starts. nextService takes the next started service intent from the application's
 * shadow and returns null when none is left. Each test therefore reads the intents in the order
 * they were started and uses assertNull to show that nothing was sent. The test sends the
 * broadcasts that report playback itself and idles the main looper so that their receivers run.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.cache.AsyncFileLoader;
import com.evdafen.mlyz.cache.MusicFileCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The guide map: its voice points, the player through MusicService, GPS and calls. */
@RunWith(RobolectricTestRunner.class)
public class ScenicGuideMapTest {

	/**
	 * Prefix of each point's audio url: the point at list position p plays AUDIO + (p + 1) +
	 * ".mp3", so position 1 plays ".../1_2.mp3".
	 */
	private static final String AUDIO = "http://media.tourguide.example/voice/1_";

	@Before
	public void setUp() {
		Waits.startServer();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is on by default so that opening the map does not start the location settings
		// screen; the settings test turns it off first.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Spot 1's map, as its list row opens it. */
	private static ActivityController<ScenicGuideMxActivity> map() {
		Intent intent = new Intent().putExtra("ssid", "1").putExtra("map", "http://img.tourguide.example/map/1_800x600.png");
		// The controller is returned before setup, so a test can replace fields such as
		// asyncFileLoader before the activity is created.
		return Robolectric.buildActivity(ScenicGuideMxActivity.class, intent);
	}

	private static ScenicGuideMxActivity open() {
		return open(map());
	}

	/** Opens the map and waits for the map, 3 points, the marker and the audio downloads. */
	private static ScenicGuideMxActivity open(ActivityController<ScenicGuideMxActivity> map) {
		final ScenicGuideMxActivity a = map.setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Five children are the map, three points and the marker; isrun must also be
				// false, so the audio downloads have ended too.
				return ((ViewGroup) a.findViewById(R.id.mapViewer)).getChildCount() == 5 && !a.isrun;
			}
		});
		return a;
	}

	private static Intent nextService() {
		// Null when no further service intent was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static void assertService(String action, int position, Intent intent) {
		assertEquals("com.evdafen.mlyz." + action, intent.getAction());
		assertEquals(position, intent.getIntExtra("listPosition", -1));
		// For example, position 2 must carry AUDIO + "3.mp3".
		assertEquals(AUDIO + (position + 1) + ".mp3", intent.getStringExtra("url"));
	}

	@Test
	public void pointsFromTheServerWithTheCachedCount() throws Exception {
		// One byte saved under 2.mp3 before opening leaves only two files to download, yet
		// finishCount reaches 3 because the cached file counts.
		new MusicFileCache().saveMusic(new ByteArrayInputStream(new byte[] { 1 }), AUDIO + "2.mp3");
		ScenicGuideMxActivity a = open();
		assertEquals("the cached file and the two downloaded", 3, a.finishCount);
		assertEquals(3, a.count);
		// Point views carry their list position as id, so id 1 is the point at position 1.
		a.findViewById(1).performClick();
		// The service receives the cache's value for that url rather than the remote url, so
		// assertService is not used here.
		assertEquals("the cached file plays", new MusicFileCache().getMusic(AUDIO + "2.mp3"), nextService().getStringExtra("url"));
	}

	@Test
	public void storedPointsWhenTheRequestFails() throws Exception {
		// Stores two points for spot 1: a, with a .wav file, and b, with AUDIO + "2.mp3", at
		// position 1.
		MlyzApp.dbHelper.resetScenicVoice(1, new JSONObject("{\"list\":["
				+ "{\"ssv_id\":101,\"ss_id\":1,\"ssv_lng\":114.7723,\"ssv_lat\":37.7053,\"ssv_altitude\":0,\"ssv_range\":60,"
				+ "\"ssv_xcoord\":150,\"ssv_ycoord\":450,\"ssv_name\":\"a\",\"ssv_logo\":\"\",\"ssv_audio\":\"" + AUDIO + "1.wav\",\"ssv_tags\":\"a\"},"
				+ "{\"ssv_id\":102,\"ss_id\":1,\"ssv_lng\":114.7743,\"ssv_lat\":37.7063,\"ssv_altitude\":0,\"ssv_range\":60,"
				+ "\"ssv_xcoord\":350,\"ssv_ycoord\":350,\"ssv_name\":\"b\",\"ssv_logo\":\"\",\"ssv_audio\":\"" + AUDIO + "2.mp3\",\"ssv_tags\":\"b\"}]}"));
		// With every network down the points request fails, and the screen falls back to these
		// stored rows.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		Intent intent = new Intent().putExtra("ssid", "1").putExtra("map", "http://img.tourguide.example/map/1_800x600.png");
		final ScenicGuideMxActivity a = Robolectric.buildActivity(ScenicGuideMxActivity.class, intent).setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Four children are the map, the two stored points and the marker; a finishCount
				// of 1 counts b's download only.
				return ((ViewGroup) a.findViewById(R.id.mapViewer)).getChildCount() == 4 && a.finishCount == 1 && !a.isrun;
			}
		});
		// point a's audio is not on the server: its failed download is not counted and ends the waiting
		assertEquals("语音文件下载失败", ShadowToast.getTextOfLatestToast());
		// Id 1 is point b, whose stored url AUDIO + "2.mp3" is exactly what assertService derives
		// for position 1.
		a.findViewById(1).performClick();
		assertService("PLAY_ACTION", 1, nextService());
		shadowOf(a.getMainLooper()).idle();
		// The name is followed by position + 1 and the point count, so b at position 1 of 2 gives
		// "b2/2".
		assertEquals("b2/2", ((TextView) a.findViewById(R.id.voice_name)).getText().toString());
	}

	@Test
	public void pointTapNextLastAndTheServiceBroadcasts() {
		ScenicGuideMxActivity a = open();
		a.findViewById(1).performClick();
		assertService("PLAY_ACTION", 1, nextService());
		// From position 1, player_next starts LAST_ACTION at 2 and player_last starts NEXT_ACTION
		// back at 1; the play button then alternates PAUSE_ACTION and RESUME_ACTION for the
		// current point.
		a.findViewById(R.id.player_next).performClick();
		assertService("LAST_ACTION", 2, nextService());
		a.findViewById(R.id.player_last).performClick();
		assertService("NEXT_ACTION", 1, nextService());
		a.findViewById(R.id.player_play).performClick();
		assertService("PAUSE_ACTION", 1, nextService());
		a.findViewById(R.id.player_play).performClick();
		assertService("RESUME_ACTION", 1, nextService());

		a.sendBroadcast(new Intent("com.evdafen.mlyz.MUSIC_DURATION").putExtra("duration", 5000));
		a.sendBroadcast(new Intent("com.evdafen.mlyz.MUSIC_CURRENT").putExtra("currentTime", 1200));
		a.sendBroadcast(new Intent("com.evdafen.mlyz.UPDATE_ACTION").putExtra("current", 2).putExtra("next", 1));
		// The receivers run on the main looper, so it is idled before the views are read.
		shadowOf(a.getMainLooper()).idle();
		SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekBar);
		assertEquals(5000, seekBar.getMax());
		assertEquals(1200, seekBar.getProgress());
		// UPDATE_ACTION with current 2 shows the third point's name followed by "3/3".
		assertEquals("桥南碑廊3/3", ((TextView) a.findViewById(R.id.voice_name)).getText().toString());
	}

	/** A GPS fix at the given second; the screen asks for one every 15 s. */
	private static Location fix(double lng, double lat, long second) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		// Elapsed time is set in nanoseconds, so second 16 becomes 16 000 000 000; the tests space
		// their locations 15 s apart to match the screen's interval.
		location.setElapsedRealtimeNanos(second * 1000000000L);
		return location;
	}

	@Test
	public void gpsFixInsideAPointsRangePlaysIt() {
		ScenicGuideMxActivity a = open();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// This first location lies outside every point's range, so no service is started.
		shadowOf(lm).simulateLocation(fix(114.7800, 37.7100, 1));
		shadowOf(a.getMainLooper()).idle();
		assertNull(nextService());
		// Fifteen seconds later, a location inside position 0's range plays it.
		shadowOf(lm).simulateLocation(fix(114.7723, 37.7053, 16));
		shadowOf(a.getMainLooper()).idle();
		assertService("PLAY_ACTION", 0, nextService());
		// Position 0 is reported finished before the next location, which lies in position 1's
		// range.
		a.sendBroadcast(new Intent("com.evdafen.mlyz.COMPLETE_ACTION").putExtra("current", 0));
		shadowOf(lm).simulateLocation(fix(114.77435, 37.70632, 31));
		shadowOf(a.getMainLooper()).idle();
		assertService("PLAY_ACTION", 1, nextService());
	}

	@Test
	public void gpsTurnedOnInTheSettingsIsFollowed() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off at opening, the screen starts the location settings activity.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ScenicGuideMxActivity a = open();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Even with RESULT_CANCELED, the location that follows is acted on, since the provider was
		// enabled before the result came back.
		shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(114.77435, 37.70632, 1));
		shadowOf(a.getMainLooper()).idle();
		assertService("PLAY_ACTION", 1, nextService());
	}

	/** Play waits while the missing audio files download (held here until the gate opens). */
	@Test
	public void playWaitsForTheAudioDownloads() {
		final CountDownLatch gate = new CountDownLatch(1);
		ExecutorService downloads = Executors.newSingleThreadExecutor();
		// The first task on the single-thread executor blocks until the gate opens or 15 s pass,
		// so the loader's downloads queue behind it.
		downloads.submit(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return gate.await(15, TimeUnit.SECONDS);
			}
		});
		ActivityController<ScenicGuideMxActivity> map = map();
		// The loader is replaced before setup, so the downloads started on opening go to the held
		// executor.
		map.get().asyncFileLoader = new AsyncFileLoader();
		map.get().asyncFileLoader.setExecutorService(downloads);
		final ScenicGuideMxActivity a = map.setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the child count is awaited, because isrun stays true while the downloads
				// are held.
				return ((ViewGroup) a.findViewById(R.id.mapViewer)).getChildCount() == 5;
			}
		});
		// Play during the downloads starts nothing and shows a toast instead.
		a.findViewById(R.id.player_play).performClick();
		assertNull(nextService());
		assertEquals("正在下载语音文件", ShadowToast.getTextOfLatestToast());

		gate.countDown();
		// shutdown still runs the tasks already queued, so the held downloads finish once the gate
		// is open.
		downloads.shutdown();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return !a.isrun;
			}
		});
		assertEquals(3, a.finishCount);
		a.findViewById(R.id.player_play).performClick();
		// With no point chosen yet, play starts position 0.
		assertService("PLAY_ACTION", 0, nextService());
	}

	@Test
	public void ringingCallPausesAndIdleResumes() {
		ActivityController<ScenicGuideMxActivity> map = map();
		ScenicGuideMxActivity a = open(map);
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		a.findViewById(2).performClick();
		// Consumes point 2's PLAY_ACTION, so the next intent read is the one the call causes.
		nextService();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertService("PAUSE_ACTION", 2, nextService());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertService("RESUME_ACTION", 2, nextService());

		// The user's own pause: its PAUSE_ACTION is consumed, and the ring and idle that follow
		// must start nothing.
		a.findViewById(R.id.player_play).performClick();
		nextService();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull("audio the user paused stays paused", nextService());

		a.findViewById(R.id.player_play).performClick();
		nextService();
		// Destroying the map sends STOP_ACTION and stops it hearing the call state, so a later
		// ring starts no service.
		map.destroy();
		assertEquals("com.evdafen.mlyz.STOP_ACTION", nextService().getAction());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull("a closed map no longer hears calls", nextService());
	}
}
