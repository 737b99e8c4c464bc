/*
 * Tests the destinations list ScenicSpotActivity, its detail ScenicSpotMxActivity and
 * ImgPreviewActivity. The list holds six rows after its first load, and search, filters and menus
 * are checked by waiting for the adapter's count to change. A row tap is followed by building the
 * next activity from the intent the list started. Menus are popup windows whose content is a
 * ListView, tapped through pick. Service intents are read from the application shadow in the order
 * they were started.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.service.MusicService;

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

/** Destinations, the spot detail and its picture preview. */
@RunWith(RobolectricTestRunner.class)
public class ScenicSpotTest {

	@Before
	public void setUp() {
		Waits.startServer();
	}

	private static void waitRows(final ScenicSpotActivity activity, final int count) {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the adapter holds exactly count rows.
				return activity.ssAdapter.getCount() == count;
			}
		});
	}

	/** Taps a menu entry of the shown popup. */
	private static void pick(int position) {
		// The latest popup window is the menu just opened, and its content view must be a
		// ListView.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(menu).performItemClick(position);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list's first row opened: the detail, its pictures loaded. */
	private static ScenicSpotMxActivity openFirstSpot() {
		ScenicSpotActivity list = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitRows(list, 6);
		shadowOf(list.scenic_list).performItemClick(0);
		// The detail is built from the very intent the list started, so it gets row 0's bean.
		final ScenicSpotMxActivity detail = Robolectric.buildActivity(ScenicSpotMxActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Pictures load asynchronously; impvs becomes non-null once they are in.
				return detail.impvs != null;
			}
		});
		return detail;
	}

	@Test
	public void destinationsSearchFilterAndOpenASpot() {
		ScenicSpotActivity activity = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitRows(activity, 6);

		// "古" matches one of the six spots.
		activity.key_et.setText("古");
		activity.search_btn.performClick();
		waitRows(activity, 1);
		assertEquals("正定古城", activity.ssAdapter.getmList().get(0).getName());

		activity.key_et.setText("");
		activity.scenic_level.performClick();
		// Entry 2 of the level menu shows "4A" on the button and leaves two rows.
		pick(2);
		waitRows(activity, 2);
		assertEquals("4A", activity.scenic_level.getText().toString());
		assertEquals("赵州桥", activity.ssAdapter.getmList().get(0).getName());

		// Row 1 of the filtered list carries id "6".
		shadowOf(activity.scenic_list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicSpotMxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", ((ScenicBean) intent.getSerializableExtra("data")).getId());

		// Row 0's map icon, on a fresh row view, opens ScenicZhouBianActivity with that spot's
		// coordinates as strings.
		activity.ssAdapter.getView(0, null, activity.scenic_list).findViewById(R.id.scenic_item_map).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicZhouBianActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("114.7723", intent.getStringExtra("lng"));
		assertEquals("37.7053", intent.getStringExtra("lat"));
	}

	/** The city menu sends 1300 + its index and "全部" shows the placeholder; an empty next page is told. */
	@Test
	public void cityMenuAndTheMoreFooter() {
		ScenicSpotActivity activity = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitRows(activity, 6);
		activity.scenic_recommand.performClick();
		// Entry 8 sends 1300 + 8 = 1308, which shows "承德" and leaves one row.
		pick(8);
		waitRows(activity, 1);
		assertEquals("承德", activity.scenic_recommand.getText().toString());
		activity.scenic_recommand.performClick();
		// Entry 0 brings back all six rows and puts the placeholder text back on the button.
		pick(0);
		waitRows(activity, 6);
		assertEquals("城市景区", activity.scenic_recommand.getText().toString());

		// The next page is empty, so the toast appears and the count stays at six.
		activity.mMoreView.performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(6, activity.ssAdapter.getCount());
	}

	@Test
	public void detailFieldsFoldAndPicturesOpenThePreview() {
		ScenicSpotMxActivity activity = openFirstSpot();
		assertEquals("赵州桥", text(activity, R.id.content_titlebar_title));
		// Each field is shown with its label in front, so the price 40 reads "门票价格：40".
		assertEquals("开放时间：08:00~17:30", text(activity, R.id.scenic_mx_stime));
		assertEquals("门票价格：40", text(activity, R.id.scenic_mx_price));
		assertEquals("电话：0311-84961111", text(activity, R.id.scenic_mx_phone));

		// The first tap unfolds the intro to 100 lines and the second folds it back to 3, with the
		// label switching each time.
		activity.scenic_mx_spread.performClick();
		assertEquals(100, activity.intro.getMaxLines());
		assertEquals("收缩", text(activity, R.id.scenic_mx_zhankai));
		activity.scenic_mx_spread.performClick();
		assertEquals(3, activity.intro.getMaxLines());
		assertEquals("展开", text(activity, R.id.scenic_mx_zhankai));

		assertEquals("3张  ", text(activity, R.id.number_tv));
		// Three pictures; tapping the second passes index 1.
		activity.impvs.get(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgPreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index", -1));

		ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
		// The flag shows index + 1 over the total, so index 1 gives "2/3"; moving to page 2
		// updates both flag and title.
		assertEquals("2/3", text(preview, R.id.preview_flag));
		assertEquals("桥头", text(preview, R.id.preview_title));
		preview.viewPager.setCurrentItem(2);
		assertEquals("3/3", text(preview, R.id.preview_flag));
		assertEquals("远景", text(preview, R.id.preview_title));

		// The download button saves the shown picture through the media store, which leaves a row
		// of type image/jpeg.
		preview.findViewById(R.id.priview_down).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		Cursor row = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.MIME_TYPE }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("image/jpeg", row.getString(0));
	}

	/** A preview opened with no pictures stored (the spot's list came back empty) ignores the download button. */
	@Test
	public void previewWithoutPicturesIgnoresTheDownload() {
		// The preview's pictures come from MlyzApp.mList, cleared here so it opens with none.
		MlyzApp.mList = null;
		ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class).setup().get();
		preview.findViewById(R.id.priview_down).performClick();
		Cursor rows = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// With nothing to save, the media store holds no rows after the tap.
		assertEquals(0, rows.getCount());
		rows.close();
	}

	@Test
	public void detailButtonsCallPlayAndOpenTicketAndMap() {
		ScenicSpotMxActivity activity = openFirstSpot();

		activity.tel_iv.performClick();
		// The call must be confirmed in a dialog, whose OK button starts ACTION_CALL with the
		// spot's phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_ok).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:0311-84961111", intent.getDataString());

		String[] actions = { "PLAY_ACTION", "PAUSE_ACTION", "RESUME_ACTION" };
		// Three taps on the voice button give PLAY, PAUSE and RESUME in turn, each sent to
		// MusicService with the same url.
		for (String action : actions) {
			activity.voice_btn.performClick();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
			assertEquals("com.evdafen.mlyz." + action, intent.getAction());
			assertEquals("http://www.scenic-guide.example/voice/1.mp3", intent.getStringExtra("url"));
		}
		assertEquals("播放中...", activity.voice_btn_txt.getText().toString());

		activity.order_iv.performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicInformLyzxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(BaseActivity.Type.MPYD, intent.getSerializableExtra("FLAG"));
		// The ticket page opens ScenicInformLyzxActivity with flag MPYD and a url ending in the
		// spot's ssid=1.
		assertEquals("http://www.scenic-guide.example/tour/ticket.do?ssid=1", intent.getStringExtra("data"));

		activity.map_iv.performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicZhouBianActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("114.7723", intent.getStringExtra("lng"));
		assertEquals("37.7053", intent.getStringExtra("lat"));
	}

	/** A spot with audio but no pictures (西柏坡 given a voice file) plays; the closed page hears no calls. */
	@Test
	public void spotWithAudioButNoPicturesPlaysAndTheClosedPageHearsNoCalls() {
		ScenicSpotActivity list = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitRows(list, 6);
		ScenicBean spot = null;
		// Looks for the row with id "2"; the loop keeps the last match, and spot stays null if no
		// row has that id.
		for (ScenicBean bean : list.ssAdapter.getmList()) {
			if ("2".equals(bean.getId())) {
				spot = bean;
			}
		}
		// The voice file is appended to the same base as in the other detail test, giving
		// ".../voice/2.mp3".
		spot.setVoicefile("voice/2.mp3");
		ActivityController<ScenicSpotMxActivity> page = Robolectric.buildActivity(ScenicSpotMxActivity.class,
				new Intent().putExtra("data", spot));
		final ScenicSpotMxActivity detail = page.setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the detail's views exist before tapping the voice button.
				return detail.voice_btn != null;
			}
		});
		detail.voice_btn.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.evdafen.mlyz.PLAY_ACTION", intent.getAction());
		assertEquals("http://www.scenic-guide.example/voice/2.mp3", intent.getStringExtra("url"));

		// Destroying the page sends STOP_ACTION and stops it hearing calls, so a later ring starts
		// nothing.
		page.destroy();
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.evdafen.mlyz.STOP_ACTION", intent.getAction());
		TelephonyManager tm = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
