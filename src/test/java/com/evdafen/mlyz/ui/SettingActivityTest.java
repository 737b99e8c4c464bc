/*
 * Checks the settings screen, which is built again before each test with the server up: clearing
 * the cache removes the image folder and reports success by toast, a manual update check shows the
 * update notice, and the contact and about rows open the article screen with a page name and a
 * type.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private SettingActivity mSetting;

	@Before
	public void setUp() {
		Waits.startServer();
		// A new activity per test, so toasts and started intents from one test do not carry into
		// another.
		mSetting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void clearingTheCacheDeletesTheImages() throws Exception {
		// A nested folder with a file in it shows that the clear removes subfolders and files, and
		// then the image root itself.
		File dir = new File(MlyzApp.IMG_PATH, "sub");
		dir.mkdirs();
		File image = new File(dir, "a.jpg");
		image.createNewFile();
		mSetting.findViewById(R.id.setting_cache).performClick();
		assertFalse(image.exists());
		assertFalse(new File(MlyzApp.IMG_PATH).exists());
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkingByHandOffersTheNewerVersion() {
		mSetting.findViewById(R.id.setting_update).performClick();
		// The check's answer comes later, so the test waits until an AlertDialog is the latest
		// dialog.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// The message is the string resource for an available update.
		assertEquals(mSetting.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
	}

	@Test
	public void contactAndAboutOpenTheirPages() {
		mSetting.findViewById(R.id.setting_contact).performClick();
		Intent contact = shadowOf(mSetting).getNextStartedActivity();
		assertEquals(ScenicInformLyzxActivity.class.getName(), contact.getComponent().getClassName());
		// The two rows differ only in the page name passed as data and the type passed as FLAG.
		assertEquals("about-12-141.html", contact.getStringExtra("data"));
		assertEquals(BaseActivity.Type.LXWM, contact.getSerializableExtra("FLAG"));
		mSetting.findViewById(R.id.setting_about).performClick();
		Intent about = shadowOf(mSetting).getNextStartedActivity();
		assertEquals("about-12-142.html", about.getStringExtra("data"));
		assertEquals(BaseActivity.Type.GYWM, about.getSerializableExtra("FLAG"));
	}
}
