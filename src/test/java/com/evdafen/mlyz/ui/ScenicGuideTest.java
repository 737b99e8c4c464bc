/*
 * Tests ScenicGuideActivity, whose ssAdapter rows load after Waits starts its server. The rows are
 * also stored through MlyzApp.dbHelper, so a later opening without network can show them. open
 * waits for a given row count, network sets every reported network to one state, and failMore
 * drives a failed "more" request. network and failMore are package-private and static, so the
 * other screen tests reuse them.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.cache.MusicFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The e-guide list: the spots with a map, search, paging, storage and audio download. */
@RunWith(RobolectricTestRunner.class)
public class ScenicGuideTest {

	@Before
	public void setUp() {
		Waits.startServer();
	}

	private static ActivityController<ScenicGuideActivity> open(final int rows) {
		// setup starts the list request; the controller is returned so tests can later pause, stop
		// and destroy the activity.
		final ActivityController<ScenicGuideActivity> c = Robolectric.buildActivity(ScenicGuideActivity.class).setup();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return c.get().ssAdapter.getCount() == rows;
			}
		});
		return c;
	}

	static void network(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the manager reports gets the same state, so none is left connected, or
		// none disconnected.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(state);
		}
	}

	/** Taps the "more" footer with no network and waits for its spinner to stop. */
	static void failMore(Activity a) {
		// The spinner is looked up before the tap so the wait can watch it go.
		final View progress = a.findViewById(R.id.more_vprogress_more);
		network(NetworkInfo.State.DISCONNECTED);
		a.findViewById(R.id.more_lrelative_whole).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		// The network is restored so the requests after this helper succeed.
		network(NetworkInfo.State.CONNECTED);
	}

	/** After a failed "more" a search replaces the rows. */
	@Test
	public void failedMoreThenSearchReplacesTheRows() {
		final ScenicGuideActivity a = open(2).get();
		failMore(a);
		((EditText) a.findViewById(R.id.keys_et)).setText("山庄");
		a.findViewById(R.id.search_btn).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.ssAdapter.getCount() == 1;
			}
		});
	}

	@Test
	public void listSearchMoreAndOpeningASpot() {
		final ScenicGuideActivity a = open(2).get();
		assertEquals("赵州桥", a.ssAdapter.getmList().get(0).getSs_name());
		// Loading also stored both rows through dbHelper.
		assertEquals(2, MlyzApp.dbHelper.getDzdlList().size());

		// With only two spots the next page is empty, and the screen says so in a toast.
		a.findViewById(R.id.more_lrelative_whole).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		((EditText) a.findViewById(R.id.keys_et)).setText("山庄");
		a.findViewById(R.id.search_btn).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.ssAdapter.getCount() == 1;
			}
		});
		ListView list = (ListView) a.findViewById(R.id.dzdl_list);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ScenicGuideMxActivity.class.getName(), intent.getComponent().getClassName());
		// The map screen gets the spot's ssid and map url, so spot 3 gives
		// ".../map/3_800x600.png".
		assertEquals("3", intent.getStringExtra("ssid"));
		assertEquals("http://img.tourguide.example/map/3_800x600.png", intent.getStringExtra("map"));
	}

	@Test
	public void failedRequestShowsTheStoredRowsOrNone() {
		// With nothing stored and no network, the list is empty once the loading dialog closes.
		network(NetworkInfo.State.DISCONNECTED);
		final ScenicGuideActivity a = Robolectric.buildActivity(ScenicGuideActivity.class).setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(0, a.ssAdapter.getCount());

		network(NetworkInfo.State.CONNECTED);
		// A connected load stores two rows, and the offline load after it shows those stored rows.
		open(2);
		network(NetworkInfo.State.DISCONNECTED);
		assertEquals("避暑山庄", open(2).get().ssAdapter.getmList().get(1).getSs_name());
	}

	@Test
	public void downloadButtonFetchesTheSpotsAudio() {
		ActivityController<ScenicGuideActivity> c = open(2);
		final ScenicGuideActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.dzdl_list);
		// The first row's button belongs to spot 1, whose three files are checked below.
		final TextView button = (TextView) list.getChildAt(0).findViewById(R.id.scenic_item_download);
		assertEquals("      下载", button.getText().toString());
		button.performClick();
		// Both taps come before the main looper runs, so the second is answered with the queue
		// toast.
		button.performClick();
		shadowOf(a.getMainLooper()).idle();
		assertTrue("a quick second click queues, starting no second loop", ShadowToast.showedToast("已加入下载队列"));
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// The button shows files done over files total, "3/3" once spot 1's three files
				// are in.
				return "3/3".equals(button.getText().toString());
			}
		});
		assertEquals(3, MlyzApp.dbHelper.getScenicVoice("1").size());
		for (int i = 1; i <= 3; i++) {
			assertNotNull(new MusicFileCache().getMusic("http://media.tourguide.example/voice/1_" + i + ".mp3"));
		}

		// Searching again rebuilds the rows, which now show the downloaded label.
		a.findViewById(R.id.search_btn).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				TextView first = (TextView) ((ListView) a.findViewById(R.id.dzdl_list)).getChildAt(0)
						.findViewById(R.id.scenic_item_download);
				return "已下载".equals(first.getText().toString());
			}
		});
		// Takes the activity to the end of its lifecycle once the download checks are done.
		c.pause().stop().destroy();
	}

	@Test
	public void aQueuedRowKeepsItsOwnSpotWhenItsViewIsReused() {
		ActivityController<ScenicGuideActivity> c = open(2);
		ScenicGuideActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.dzdl_list);
		final TextView first = (TextView) list.getChildAt(0).findViewById(R.id.scenic_item_download);
		first.performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "3/3".equals(first.getText().toString());
			}
		});
		// Spot 3 is queued while the loop sleeps, then its view is reused for spot 1.
		View second = list.getChildAt(1);
		second.findViewById(R.id.scenic_item_download).performClick();
		// Rebinding the second row's view to position 0 makes it spot 1's while spot 3's download
		// runs; the wait ends when spot 3's fourth file, 3_4.mp3, is cached.
		a.ssAdapter.getView(0, second, list);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return new MusicFileCache().getMusic("http://media.tourguide.example/voice/3_4.mp3") != null;
			}
		});
		shadowOf(a.getMainLooper()).idle();
		// The reused view must show spot 1's downloaded label, not spot 3's progress.
		assertEquals("已下载", ((TextView) second.findViewById(R.id.scenic_item_download)).getText().toString());
		c.pause().stop().destroy();
	}
}
