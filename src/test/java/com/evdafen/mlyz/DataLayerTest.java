/*
 * Tests the app's storage helpers under Robolectric: the shared DBHelper held by MlyzApp, the
 * image and music file caches, and the message dialog. The database tests go through
 * MlyzApp.dbHelper, and the first assertion expects an empty table, so each test relies on
 * starting from a fresh database file. One test closes that helper and rebuilds the file to check
 * that an older schema is completed. The dialog test records delegate calls in a string so their
 * order and count can be checked together.
 */
package com.evdafen.mlyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import com.evdafen.mlyz.bean.DzdlBean;
import com.evdafen.mlyz.bean.YybbBean;
import com.evdafen.mlyz.cache.ImageFileCache;
import com.evdafen.mlyz.cache.MusicFileCache;
import com.evdafen.mlyz.port.IDelegate;
import com.evdafen.mlyz.sqlite.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Fills only the id, the name and a map URL derived from the id, so id "1" gives a map ending
	 * in "/1.png".
	 */
	private static DzdlBean spot(String id, String name) {
		DzdlBean bean = new DzdlBean();
		bean.setSs_id(id);
		bean.setSs_name(name);
		bean.setSs_map("http://img.tourguide.example/map/" + id + ".png");
		return bean;
	}

	@Test
	public void dzdlRowsAreInsertedThenUpdatedById() {
		DBHelper db = MlyzApp.dbHelper;
		assertEquals("nothing stored yet", 0, db.getDzdlList().size());
		ArrayList<DzdlBean> list = new ArrayList<DzdlBean>();
		list.add(spot("1", "赵州桥"));
		list.add(spot("3", "避暑山庄"));
		// Two distinct ids, so two rows are expected afterwards.
		db.insertDzdl(list);
		assertEquals(2, db.getDzdlList().size());

		ArrayList<DzdlBean> again = new ArrayList<DzdlBean>();
		again.add(spot("1", "安济桥"));
		// The same id "1" goes in again under another name. The size stays 2 and the name changes,
		// so insertDzdl replaces a row by id rather than adding a duplicate.
		db.insertDzdl(again);
		ArrayList<DzdlBean> stored = db.getDzdlList();
		assertEquals(2, stored.size());
		// Index 0 is the id "1" row, so the assertion also expects rows in that order.
		assertEquals("安济桥", stored.get(0).getSs_name());
		assertEquals("http://img.tourguide.example/map/1.png", stored.get(0).getSs_map());
	}

	@Test
	public void voicesAreResetReadAndMarkedCached() throws Exception {
		DBHelper db = MlyzApp.dbHelper;
		// Two voice records for spot 1 that carry every key the reset reads. Only "ssv_id" 102 is
		// marked cached below.
		JSONObject answer = new JSONObject("{\"totalSize\":\"2\",\"list\":["
				+ "{\"ssv_id\":\"101\",\"ss_id\":\"1\",\"ssv_lng\":\"114.7723\",\"ssv_lat\":\"37.7053\",\"ssv_altitude\":\"0\",\"ssv_range\":\"60\","
				+ "\"ssv_xcoord\":\"150\",\"ssv_ycoord\":\"450\",\"ssv_name\":\"桥北入口\",\"ssv_logo\":\"l1\",\"ssv_audio\":\"a1\",\"ssv_tags\":\"t\"},"
				+ "{\"ssv_id\":\"102\",\"ss_id\":\"1\",\"ssv_lng\":\"114.7743\",\"ssv_lat\":\"37.7063\",\"ssv_altitude\":\"0\",\"ssv_range\":\"60\","
				+ "\"ssv_xcoord\":\"350\",\"ssv_ycoord\":\"350\",\"ssv_name\":\"大石桥\",\"ssv_logo\":\"l2\",\"ssv_audio\":\"a2\",\"ssv_tags\":\"t\"}]}");
		db.resetScenicVoice(1, answer);
		// Marks by voice id, so only the second row reads "1" and the first keeps "0".
		db.setVoiceCached("102");
		ArrayList<YybbBean> voices = db.getScenicVoice("1");
		assertEquals(2, voices.size());
		assertEquals("150", voices.get(0).getSsv_xcoord());
		// getLvm_name returns the record's "ssv_name" value.
		assertEquals("大石桥", voices.get(1).getLvm_name());
		assertEquals("0", voices.get(0).getCached());
		assertEquals("1", voices.get(1).getCached());

		// an answer whose record lacks a key fails, keeps the stored voices and leaves no transaction open
		try {
			// The record lacks every key but the two ids, so parsing fails partway. The checks
			// that follow expect a rollback: no open transaction, and both earlier voices still
			// stored.
			db.resetScenicVoice(1, new JSONObject("{\"totalSize\":\"1\",\"list\":[{\"ssv_id\":\"103\",\"ss_id\":\"1\"}]}"));
			fail("no JSONException");
		} catch (JSONException e) {
		}
		assertFalse(db.getWritableDatabase().inTransaction());
		assertEquals(2, db.getScenicVoice("1").size());

		// An empty list clears spot 1's voices, and the read then returns null rather than an
		// empty list.
		db.resetScenicVoice(1, new JSONObject("{\"totalSize\":\"0\",\"list\":[]}"));
		assertNull(db.getScenicVoice("1"));
	}

	@Test
	public void createDataBaseCompletesAnOlderFile() throws Exception {
		// Closes the shared helper before deleting the file, so no open handle is left on it.
		MlyzApp.dbHelper.close();
		File file = new File(MlyzApp.DB_PATH + MlyzApp.DB_NAME);
		assertTrue(file.delete());
		// Builds a version-1 file with a spot_table that has no map column and with no yybb_table.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table spot_table(id varchar(20),name varchar(20),logo varchar(20))");
		old.setVersion(1);
		old.close();

		// Same path and version, so createDataBase must add the missing table and column on its
		// own. Either query below would throw if it had not.
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), MlyzApp.DB_PATH + MlyzApp.DB_NAME, 1);
		db.createDataBase();
		SQLiteDatabase check = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor yybb = check.rawQuery("select * from yybb_table", null);
		Cursor map = check.rawQuery("select map from spot_table", null);
		assertEquals(0, yybb.getCount());
		assertEquals(0, map.getCount());
		yybb.close();
		map.close();
		check.close();
		db.close();
	}

	@Test
	public void cachesFindWhatTheySaved() throws Exception {
		ImageFileCache images = new ImageFileCache();
		String url = "http://img.tourguide.example/logo/1_160x120.jpg";
		assertNull(images.getImage(url));
		// Saving one 16×12 bitmap must leave exactly one file in the image directory. Lookups then
		// go by URL, so a different URL finds nothing.
		images.saveBitmap(Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888), url);
		assertTrue(new File(MlyzApp.IMG_PATH).listFiles().length == 1);
		Bitmap found = images.getImage(url);
		assertNotNull(found);
		assertEquals(16, found.getWidth());
		assertNull(images.getImage("http://img.tourguide.example/logo/2_160x120.jpg"));

		MusicFileCache music = new MusicFileCache();
		String audio = "http://media.tourguide.example/voice/1_1.mp3";
		assertNull(music.getMusic(audio));
		// saveMusic returns the written path, and a lookup by the same URL must give that path
		// with all 3 bytes.
		String path = music.saveMusic(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), audio);
		assertEquals(path, music.getMusic(audio));
		assertEquals(3, new File(path).length());
		assertNull(music.getMusic("http://media.tourguide.example/voice/1_2.mp3"));
	}

	@Test
	public void msgDialogButtonsReachTheDelegate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final StringBuilder calls = new StringBuilder();
		IDelegate delegate = new IDelegate() {
			public void cancleEvent() {
				calls.append("cancel;");
			}

			public void queRenEvent() {
				calls.append("ok;");
			}
		};
		// The message contains HTML bold tags. The assertion below expects them rendered away,
		// leaving plain text.
		MlyzApp.msgDialong(activity, "拨打 <b>0311-1234</b>?", "拨打", "取消", delegate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("拨打 0311-1234?", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		Button ok = (Button) dialog.findViewById(R.id.dialg_ok);
		assertEquals("拨打", ok.getText().toString());
		// OK must close the dialog and call queRenEvent. Cancel on the second dialog must call
		// cancleEvent, so "ok;cancel;" shows one call each, in order.
		ok.performClick();
		assertTrue(!dialog.isShowing());

		MlyzApp.msgDialong(activity, "?", "拨打", "取消", delegate);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialg_cancel).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals("ok;cancel;", calls.toString());
	}
}
