/*
 * Runs UpdateManager against the test server. When a newer version is served, the notice's
 * positive button gives way to a progress dialog, and the finished download starts an ACTION_VIEW
 * for an APK file under external storage. Its bytes are compared with the same file fetched
 * directly. When the installed version code is raised, only the manager built with true reports
 * "no update", by toast and with a loading dialog.
 */
package com.evdafen.mlyz.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private Activity mActivity;

	@Before
	public void setUp() {
		Waits.startServer();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		new UpdateManager(mActivity, false).checkUpdate();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mActivity.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted work, so the notice is gone and the progress
		// dialog is the latest.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.update_progress) != null);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place for getNextStartedActivity below.
				return shadowOf(mActivity).peekNextStartedActivity() != null;
			}
		});
		// The progress dialog is closed before the install starts.
		assertFalse(progress.isShowing());
		Intent install = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The served APK is downloaded again here and compared byte for byte with the file the
		// manager saved.
		Path served = Files.createTempFile("served", ".apk");
		InputStream in = new URL("http://download.tourguide.example/app/mlyz-2.apk").openStream();
		Files.copy(in, served, StandardCopyOption.REPLACE_EXISTING);
		in.close();
		assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void upToDateIsToldOnlyWhenAsked() {
		((MlyzApp) mActivity.getApplication()).versionCode = 2;
		// The manager built with false must stay silent; the one built with true must report.
		new UpdateManager(mActivity, false).checkUpdate();
		new UpdateManager(mActivity, true).checkUpdate();
		// The requests run one after the other, so the automatic one has answered with the other.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		// Exactly one toast, so the silent check did not add a second one.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(mActivity.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		// only the asked check's loading dialog, no notice
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
