/*
 * Runs SyncService with real port classes against the local API server and checks what reaches the
 * activity's callbacks or a listener. run sets the dialog flag, executes the task, then idles the
 * main looper until either callback has fired. mSuccess accumulates, so tests reset it before each
 * further run; otherwise the wait would end at once on the old count. The failure test points
 * ad-hoc ports at bad hosts, non-JSON bodies and missing pages, and finally cuts every network,
 * checking that each case reports its own message id.
 */
package com.evdafen.mlyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.bean.VersionBean;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.JqdqPort;
import com.evdafen.mlyz.port.LyzxPort;
import com.evdafen.mlyz.port.LyzxzwPort;
import com.evdafen.mlyz.port.Upload;
import com.evdafen.mlyz.port.VersionPort;
import com.evdafen.mlyz.port.WeatherPort;
import com.evdafen.mlyz.ui.BaseActivity;
import com.evdafen.mlyz.util.UrlLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	/** An activity that records what SyncService hands back to it. */
	public static class RecordingActivity extends BaseActivity {
		/**
		 * Counts rather than flags, so a duplicate success call would show up as 2.
		 */
		int mSuccess;
		ExceptionInfo mError;

		@Override
		public void onDataRequestSuccess() {
			mSuccess++;
		}

		@Override
		public void onDataRequestFail(ExceptionInfo result) {
			mError = result;
		}
	}

	private RecordingActivity mActivity;

	@Before
	public void setUp() {
		Waits.startServer();
		mActivity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
	}

	private void run(Upload port, boolean dialog) {
		SyncService ss = new SyncService(mActivity, port);
		// Set before execute so the flag is already in place when the task starts.
		ss.mIsShowLoadDialog = dialog;
		ss.execute();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return mActivity.mSuccess > 0 || mActivity.mError != null;
			}
		});
	}

	@Test
	public void newsListIsFilteredAndPaged() {
		// Category "6", no keyword, page 1. Pages 1, 2 and 3 give 10, 2 and 0 items, so the
		// category holds 12 items for this city, 10 per page, and page 3 starts past the end.
		LyzxPort all = new LyzxPort("6", "", 1, "1300");
		run(all, true);
		assertEquals(1, mActivity.mSuccess);
		assertEquals(10, all.getmList().size());
		// The dialog requested for the first run must be gone once the answer has arrived.
		assertFalse("the loading dialog closes with the answer", ShadowDialog.getLatestDialog().isShowing());

		mActivity.mSuccess = 0;
		LyzxPort second = new LyzxPort("6", "", 2, "1300");
		run(second, false);
		assertEquals(2, second.getmList().size());

		mActivity.mSuccess = 0;
		LyzxPort past = new LyzxPort("6", "", 3, "1300");
		run(past, false);
		assertEquals(0, past.getmList().size());

		mActivity.mSuccess = 0;
		// Every hotel result carries category "14", so the answer is filtered by category.
		LyzxPort hotels = new LyzxPort("14", "", 1, "1300");
		run(hotels, false);
		assertEquals(2, hotels.getmList().size());
		for (LyzxBean b : hotels.getmList()) {
			assertEquals("14", b.getCc_id());
		}

		mActivity.mSuccess = 0;
		// The keyword narrows the list to the single title containing it.
		LyzxPort keyword = new LyzxPort("6", "古城", 1, "1301");
		run(keyword, false);
		assertEquals(1, keyword.getmList().size());
		assertEquals("正定古城新增文创街区", keyword.getmList().get(0).getCi_title());
	}

	@Test
	public void spotsFilterByLevelAndCity() {
		// Asks for level "4" in city "1301"; both results must match both filters.
		JqdqPort port = new JqdqPort("", "4", "1301", 1, Upload.FLAG.JQDQ, null, null, null);
		run(port, false);
		assertEquals(2, port.getmList().size());
		for (ScenicBean b : port.getmList()) {
			assertEquals("4", b.getLevel());
			assertEquals("1301", b.getCitycode());
		}
	}

	@Test
	public void listenerGetsTheResultInsteadOfTheActivity() {
		final LyzxzwPort port = new LyzxzwPort("504");
		final boolean[] done = new boolean[1];
		SyncService ss = new SyncService(mActivity, port);
		// With a listener set, the result goes to it alone: the activity's success count stays 0.
		ss.setnSyncServiceListener(new SyncService.SyncServiceListener() {
			public void onDataRequestSuccess() {
				done[0] = true;
			}

			public void onDataRequestFail(ExceptionInfo result) {
			}
		});
		ss.execute();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		assertEquals(0, mActivity.mSuccess);
		assertEquals("邯郸广府古城举办太极文化周", port.getmLyzxzwBean().getCi_title());
	}

	@Test
	public void weatherByCityByPositionAndUnknown() {
		WeatherPort byName = new WeatherPort("承德市");
		run(byName, false);
		// Error 0, the city name without its "市" suffix, and 4 day entries are expected.
		assertEquals(0, byName.getWeatherBean().getError());
		assertEquals("承德", byName.getWeatherBean().getResults().get(0).getCurrentCity());
		assertEquals(4, byName.getWeatherBean().getResults().get(0).getWeather_data().size());

		mActivity.mSuccess = 0;
		// Longitude comes first, then latitude.
		WeatherPort byPosition = new WeatherPort("119.59", "39.93");
		run(byPosition, false);
		assertEquals("秦皇岛", byPosition.getWeatherBean().getResults().get(0).getCurrentCity());

		mActivity.mSuccess = 0;
		// An unknown city must give a non-zero error code and an empty result list.
		WeatherPort unknown = new WeatherPort("火星");
		run(unknown, false);
		assertTrue(unknown.getWeatherBean().getError() != 0);
		assertTrue(unknown.getWeatherBean().getResults().isEmpty());
	}

	@Test
	public void versionAnswer() {
		VersionBean bean = new VersionBean();
		// VersionPort fills the bean passed to it, so the assertions read that same object.
		run(new VersionPort("1", bean), false);
		assertEquals("0", bean.getError());
		assertEquals("2", bean.getVersion());
		assertEquals("http://download.tourguide.example/app/mlyz-2.apk", bean.getUrl());
	}

	/** A port on any URL that parses the body as one JSON object. */
	private static Upload port(final String url) {
		return new Upload() {
			public void getDataBase(InputStreamReader isr) throws Exception {
				// Only the first line is parsed, so a body that is not JSON throws here and sends
				// the run down the fail path.
				new JSONObject(new BufferedReader(isr).readLine());
			}

			protected String getUrl() {
				return url;
			}
		};
	}

	@Test
	public void failuresReachTheFailPathWithTheirReason() {
		// A host under ".invalid" never resolves. The expected message is the text of the same
		// string resource, and the requested dialog must close on failure as well.
		run(port("http://nowhere.invalid/json.do"), true);
		assertEquals(0, mActivity.mSuccess);
		assertEquals(R.string.url_error, mActivity.mError.getMessageId());
		assertEquals(mActivity.getString(R.string.url_error), mActivity.mError.getMessage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		mActivity.mError = null;
		// An image body fails JSON parsing, which gives parser_error.
		run(port("http://img.tourguide.example/logo/1_160x120.png"), false);
		assertEquals(R.string.parser_error, mActivity.mError.getMessageId());

		mActivity.mError = null;
		// A missing page gives nofound_error.
		run(port("http://api.tourguide.example/missing.html"), false);
		assertEquals(R.string.nofound_error, mActivity.mError.getMessageId());

		mActivity.mError = null;
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With every network marked disconnected, no_network is expected; the URL built from
		// all-null arguments carries only the view.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		run(port(UrlLib.UrlCreating("mtsdh", null, null, null, null, null, null, null)), false);
		assertEquals(R.string.no_network, mActivity.mError.getMessageId());
		assertEquals(0, mActivity.mSuccess);
	}

	@Test
	public void loadingDialogShowsWhileTheRequestRuns() {
		// The dialog flag is left at its default here.
		SyncService ss = new SyncService(mActivity, new LyzxPort("6", "", 1, "1300"));
		ss.execute();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The dialog is already showing before the looper idles, so it appears during execute
		// itself.
		assertTrue(dialog.isShowing());
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return mActivity.mSuccess > 0;
			}
		});
		assertFalse(dialog.isShowing());
		assertNull(mActivity.mError);
	}
}
