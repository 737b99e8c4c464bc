/*
 * Robolectric tests drive ScenicAideActivity through its tabs and its complaint buttons, after
 * Waits starts its server before each test. Row taps are checked through the next activity the
 * shadow recorded, and the weather tab through a WeatherPort that SyncService fills and that is
 * stored on MlyzApp. The voice and photo buttons start activities for result, and the test feeds
 * their answer back with receiveResult. Every test first opens a fresh activity into mAide. Each
 * assertArticle or getNextStarted… call consumes one recorded intent, so the assertions must
 * follow the order in which the activity started them.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.port.WeatherPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.concurrent.Callable;

/** The travel assistant and how it hands a picture or a recording to the complaint form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ScenicAideTest.PlatformTabHost.class, ScenicAideTest.PlatformTabSpec.class })
public class ScenicAideTest {

	/**
	 * The platform's TabHost and TabSpec in place of Robolectric's stand-ins, which neither select the
	 * first tab on addTab (so the listener never hears of it) nor show the current tab's content.
	 */
	@Implements(TabHost.class)
	public static class PlatformTabHost extends ShadowViewGroup {
	}

	// Like PlatformTabHost it declares no methods, so the real TabSpec code runs; the class's
	// @Config registers both.
	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}

	/** The media store's images: a row per insert, a row's uri queries that row. */
	public static class Gallery extends ContentProvider {
		/**
		 * In-memory SQLite database created in onCreate; each provider built by
		 * buildContentProvider gets its own, so it starts with an empty images table.
		 */
		private SQLiteDatabase mDb;

		public boolean onCreate() {
			mDb = SQLiteDatabase.create(null);
			// The _data column is the one MediaStore.Images.Media.DATA names, so ContentValues
			// keyed by DATA are stored here as they are.
			mDb.execSQL("create table images (_id integer primary key, _data text)");
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the caller's uri: the first insert into the empty
			// table gets id 1, so EXTERNAL_CONTENT_URI comes back ending in "/1"; a failed insert
			// returns -1 and yields ".../-1".
			return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored, and the row is chosen only by the uri's
			// last path segment: ".../1" finds row 1, while the bare EXTERNAL_CONTENT_URI, whose
			// last segment is not a number, finds nothing.
			return mDb.query("images", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}

		public String getType(Uri uri) {
			// Types, deletes and updates are not supported; these calls report nothing and change
			// no rows.
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// The activity under test; every call to open replaces it, and the helpers read it.
	private ScenicAideActivity mAide;

	@Before
	public void setUp() {
		Waits.startServer();
		// The recording test expects its file under the external storage directory, so storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void open(Intent intent) {
		// setup() takes the activity through create, start and resume; a null intent gives the
		// default opening, and the weather test passes the "data" flag instead.
		mAide = Robolectric.buildActivity(ScenicAideActivity.class, intent).setup().get();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for the list to fill and gives the text of its row's view. */
	private String row(final ListView list, int position, int id) {
		// Each list checked here is expected to hold exactly three rows, so the wait ends only
		// once the asynchronous load has filled it.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 3;
			}
		});
		// The row view is built fresh from the adapter with no recycled view, so its text comes
		// from the adapter's data at that position whether or not the list has laid that row out.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Waits until the request's loading dialog has closed. */
	static void waitLoaded() {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the most recent dialog, so it must follow an action that shows one; if no
				// dialog was ever shown, getLatestDialog gives null and this throws.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private void assertArticle(BaseActivity.Type flag, String cdId) {
		// Takes the next started activity off the shadow's queue, so two calls in a row check two
		// different taps.
		Intent article = shadowOf(mAide).getNextStartedActivity();
		assertEquals(ScenicInformLyzxActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(flag, article.getSerializableExtra("FLAG"));
		assertEquals(cdId, ((LyzxBean) article.getSerializableExtra("data")).getCd_id());
	}

	@Test
	public void tabsLoadTheirListsAndRowsOpenTheArticle() {
		open(null);
		TabHost tabHost = (TabHost) mAide.findViewById(R.id.tabhost);
		ListView cxts = (ListView) mAide.findViewById(R.id.cxts_listview);
		// Tab 0's list loads on opening; in it position 1 carries cd_id "802".
		assertEquals("冬季出行防寒提示", row(cxts, 0, R.id.cxts_title));
		cxts.performItemClick(null, 1, 1);
		assertArticle(BaseActivity.Type.CXTS, "802");

		// In this file tab 0 holds cxts_listview, tab 1 the weather page, tab 2 tsdh_listview and
		// tab 3 zysx_listview; clicking a tab selects it and loads its list.
		tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		assertEquals("承德市文旅局", row((ListView) mAide.findViewById(R.id.tsdh_listview), 1, R.id.tsdh_item_name));

		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		ListView zysx = (ListView) mAide.findViewById(R.id.zysx_listview);
		assertEquals("冰雪项目安全须知", row(zysx, 2, R.id.zysx_title));
		zysx.performItemClick(null, 2, 2);
		assertArticle(BaseActivity.Type.ZYSX, "903");
	}

	/** A failed reload keeps the shown rows, and a tap opens the row shown. */
	@Test
	public void failedReloadKeepsTheShownRowsTappable() {
		open(null);
		TabHost tabHost = (TabHost) mAide.findViewById(R.id.tabhost);
		ListView cxts = (ListView) mAide.findViewById(R.id.cxts_listview);
		ListView zysx = (ListView) mAide.findViewById(R.id.zysx_listview);
		// Both article lists load while the network is up, so the reloads below have rows to keep.
		row(cxts, 0, R.id.cxts_title);
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		row(zysx, 0, R.id.zysx_title);

		// Every network goes down, so the reload started by the next tab switch fails.
		ScenicGuideTest.network(NetworkInfo.State.DISCONNECTED);
		tabHost.getTabWidget().getChildTabViewAt(0).performClick();
		// Switching back to tab 0 reloads behind a loading dialog; tapping only after it closes
		// checks the rows the failed request left, where position 1 still gives "802".
		waitLoaded();
		cxts.performItemClick(null, 1, 1);
		assertArticle(BaseActivity.Type.CXTS, "802");
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		waitLoaded();
		zysx.performItemClick(null, 2, 2);
		assertArticle(BaseActivity.Type.ZYSX, "903");
	}

	@Test
	public void weatherTabShowsTheSharedWeatherAndOpensFirstOnData() {
		final WeatherPort port = new WeatherPort("114.51", "38.04");
		// SyncService runs against a throwaway activity to fill the port, and the wait ends once
		// the port holds at least one result.
		new SyncService(Robolectric.buildActivity(Activity.class).setup().get(), port).execute();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return port.getWeatherBean().getResults().size() > 0;
			}
		});
		// The filled port is stored on the application before the screen opens, so the weather tab
		// shows its data.
		MlyzApp.getInstance().setmWeatherPort(port);
		// A true "data" extra makes the screen open on tab 1, and the weather content must be
		// visible.
		open(new Intent().putExtra("data", true));
		assertEquals(1, ((TabHost) mAide.findViewById(R.id.tabhost)).getCurrentTab());
		View weather = mAide.findViewById(R.id.tab2);
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("晴", text(weather, R.id.weather_tv));
		// The expected texts put the day's high before its low, so 8 and -3 read "8 ~ -3℃"; each
		// forecast line joins the weather and its range with a line break.
		assertEquals("8 ~ -3℃", text(weather, R.id.now_temperature_tv));
		assertEquals("北风3-4级", text(weather, R.id.wind_tv));
		assertEquals("周六 12月12日 (实时：5℃)", text(weather, R.id.now_date_tv));
		assertEquals("PM2.5:85", text(weather, R.id.pm_tv));
		assertEquals("周日", text(weather, R.id.one_day_tv));
		assertEquals("多云\n7 ~ -4℃", text(weather, R.id.one_day_weather_tv));
		assertEquals("晴\n6 ~ -5℃", text(weather, R.id.two_day_weather_tv));
		assertEquals("周二", text(weather, R.id.three_day_tv));
		assertEquals("阴\n5 ~ -6℃", text(weather, R.id.three_day_weather_tv));
	}

	@Test
	public void voiceButtonRecordsAndTheRecordingGoesToTheComplaint() {
		open(null);
		mAide.findViewById(R.id.complaint_voice).performClick();
		IntentForResult record = shadowOf(mAide).getNextStartedActivityForResult();
		assertEquals(ScenicAideActivity.TO_RECORD_VOICE, record.requestCode);
		assertEquals(RecordActivity.class.getName(), record.intent.getComponent().getClassName());

		// The recorder is built from the very intent the aide started, so it sees the same extras.
		RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, record.intent).setup().get();
		recorder.findViewById(R.id.btn_recordfinish).performClick();
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		Intent result = shadowOf(recorder).getResultIntent();
		String path = result.getStringExtra(RecordActivity.KEY_VOICE_PATH);
		// The path doubles as the failure message, and the file must exist by the time the result
		// is returned.
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/evdafen/voice/"));
		assertTrue(new File(path).exists());

		// The shadow finds the request code by matching record.intent, so the started intent
		// itself must be passed back; the aide then starts the upload screen with TO_UPLOAD.
		shadowOf(mAide).receiveResult(record.intent, Activity.RESULT_OK, result);
		IntentForResult upload = shadowOf(mAide).getNextStartedActivityForResult();
		assertEquals(ScenicAideActivity.TO_UPLOAD, upload.requestCode);
		assertEquals(ComplaintUploadActivity.class.getName(), upload.intent.getComponent().getClassName());
		assertEquals(path, upload.intent.getStringExtra("filePath"));
	}

	@Test
	public void photoButtonPicksAnImageWhoseFileGoesToTheComplaint() {
		open(null);
		mAide.findViewById(R.id.complaint_photo).performClick();
		IntentForResult pick = shadowOf(mAide).getNextStartedActivityForResult();
		assertEquals(ScenicAideActivity.TO_SELECT_PHOTO, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		// Gallery is registered under the media store authority before the insert, so this insert
		// and any query on the returned uri reach its table.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/IMG_0007.jpg");
		Uri image = mAide.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The pick result carries only the row's uri, and the upload screen must receive the DATA
		// path stored in that row.
		shadowOf(mAide).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

		IntentForResult upload = shadowOf(mAide).getNextStartedActivityForResult();
		assertEquals(ComplaintUploadActivity.class.getName(), upload.intent.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/Camera/IMG_0007.jpg", upload.intent.getStringExtra("filePath"));
	}
}
