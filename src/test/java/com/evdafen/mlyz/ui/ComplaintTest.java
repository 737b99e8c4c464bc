/*
 * Tests of RecordActivity and ComplaintUploadActivity, with the test server started and external
 * storage reported as mounted before each test. The recorder tests count the files in the voice
 * folder on external storage. Opening the recorder creates one file, cancelling by tap or by Back
 * removes it, and with storage unmounted the screen cancels at once. The form tests fill the
 * person and mobile fields through submit() and check the toast for each missing field. They then
 * follow the loading dialog and progress bar while an upload fails on a missing file or succeeds.
 * After a success, the parts stored for the newest complaint are read back and compared.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import tourguide.ApiServer;

/** The complaint screens: the recorder's cancel, and the complaint form's checks, failure and upload. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	@Before
	public void setUp() {
		Waits.startServer();
		// RecordActivity needs mounted storage to create its file; the second test switches this
		// to unmounted to check the cancel path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void recordingCancelledByTapOrBackIsDeleted() {
		File voice = new File(Environment.getExternalStorageDirectory(), "evdafen/voice");
		RecordActivity tap = Robolectric.buildActivity(RecordActivity.class).setup().get();
		// One file right after setup shows that opening the recorder already created the
		// recording.
		assertEquals(1, voice.list().length);
		// A tap on the record layout cancels: the screen finishes with RESULT_CANCELED and its
		// file is deleted.
		tap.findViewById(R.id.record_layout).performClick();
		assertTrue(tap.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tap).getResultCode());
		assertEquals(0, voice.list().length);

		RecordActivity back = Robolectric.buildActivity(RecordActivity.class).setup().get();
		assertEquals(1, voice.list().length);
		// Back is sent as a down and then an up event, the way a real key press arrives.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		assertEquals(0, voice.list().length);
	}

	@Test
	public void recorderEndsWithoutStorageAndIsLetGoWhenTheScreenGoes() {
		ActivityController<RecordActivity> left = Robolectric.buildActivity(RecordActivity.class).setup();
		// The screen is taken through pause, stop and destroy, then the looper is drained so that
		// any self-reposting poll would still be queued.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// the mic level poll no longer reposts itself
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// With storage unmounted the recorder finishes during setup itself; it is still torn down
		// so nothing keeps running into later tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ActivityController<RecordActivity> none = Robolectric.buildActivity(RecordActivity.class).setup();
		assertTrue(none.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none.get()).getResultCode());
		none.pause().stop().destroy();
	}

	/**
	 * The path travels as the "filePath" extra, which the upload screen takes as the file to send.
	 */
	private ComplaintUploadActivity open(String filePath) {
		return Robolectric.buildActivity(ComplaintUploadActivity.class, new Intent().putExtra("filePath", filePath))
				.setup().get();
	}

	/**
	 * Only person and mobile are filled here; memo is left as it is, and OK is then clicked.
	 */
	private void submit(ComplaintUploadActivity upload, String person, String mobile) {
		((EditText) upload.findViewById(R.id.person_edit)).setText(person);
		((EditText) upload.findViewById(R.id.mobile_edit)).setText(mobile);
		upload.findViewById(R.id.upload_ok).performClick();
	}

	@Test
	public void formNeedsNameAndMobileAndAFailedUploadSaysWhy() {
		final ComplaintUploadActivity upload = open("/sdcard/evdafen/voice/gone.amr");
		// A name of one space is refused like an empty one.
		submit(upload, " ", "13800138000");
		assertEquals("请输入投诉人姓名！", ShadowToast.getTextOfLatestToast());
		submit(upload, "张三", "");
		assertEquals("请输入您的手机号，方便我们与您联系！", ShadowToast.getTextOfLatestToast());
		// No dialog at all means failed field checks stop before any upload starts.
		assertNull(ShadowDialog.getLatestDialog());

		// the file is gone, so the upload fails: the screen says so and stays usable
		submit(upload, "张三", "13800138000");
		// The latest dialog is the loading dialog the upload shows while it runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a null latest-toast text into "null", so polling before any
				// toast appears does not throw.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败，服务器错误：");
			}
		});
		// On failure the loading dialog is dismissed but the screen stays open for another try.
		assertFalse(loading.isShowing());
		assertFalse(upload.isFinishing());
	}

	@Test
	public void fullFormUploadsTheComplaintWithItsFile() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0007.jpg");
		photo.getParentFile().mkdirs();
		// The 3000 bytes follow i cast to byte, which wraps (255 gives -1, 256 gives 0), so the
		// server's copy can be checked byte for byte.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(photo.toPath(), bytes);
		// The coordinates are set on MlyzApp's static fields before the screen opens; only lng is
		// checked on the server side.
		MlyzApp.lng = "114.51";
		MlyzApp.lat = "38.04";
		ComplaintUploadActivity upload = open(photo.getPath());
		((EditText) upload.findViewById(R.id.memo_edit)).setText("排队太久");
		submit(upload, "张三", "13800138000");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// one message at a time, to see the bar while the file goes out
		ProgressBar bar = (ProgressBar) upload.findViewById(R.id.progress_upload);
		// The loop runs one main-looper task at a time and ORs in whether the bar was visible with
		// progress above 0. Idling everything at once could skip past the moment the bar shows. A
		// 15 s wall-clock limit keeps a stuck upload from looping forever.
		boolean progressShown = false;
		long end = System.currentTimeMillis() + 15000;
		while (!upload.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			progressShown |= bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0;
		}
		assertTrue(progressShown);
		assertTrue(upload.isFinishing());
		assertFalse(loading.isShowing());
		assertEquals("上传成功，我们会尽快转到相关部门！", ShadowToast.getTextOfLatestToast());

		// The newest complaint is the subfolder with the largest numeric name. Integer.parseInt
		// throws if any entry in COMPLAINTS has a non-numeric name.
		File newest = null;
		for (File d : ApiServer.COMPLAINTS.listFiles()) {
			if (newest == null || Integer.parseInt(d.getName()) > Integer.parseInt(newest.getName())) {
				newest = d;
			}
		}
		assertEquals("张三", read(newest, "person"));
		assertEquals("13800138000", read(newest, "mobile"));
		assertEquals("排队太久", read(newest, "memo"));
		assertEquals("114.51", read(newest, "lng"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(newest, "complaintFile").toPath()));
	}

	private String read(File complaint, String part) throws Exception {
		// Each field is stored as its own file inside the complaint folder, read back here as
		// UTF-8 text.
		return new String(Files.readAllBytes(new File(complaint, part).toPath()), StandardCharsets.UTF_8);
	}
}
