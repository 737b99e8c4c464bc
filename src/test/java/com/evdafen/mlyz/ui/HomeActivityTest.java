/*
 * Tests of HomeActivity and the screens it starts, run against the test server. They cover the
 * first-start intro versus the later splash, the banner pager with its dots, the screen each menu
 * button opens, weather fetched for a location fix and shared through the application, stopping
 * the location client, the silent update check, and a double Back to exit. Started screens are
 * read from the activity shadow's queue of started intents, which several tests drain first.
 * Server work is awaited with Waits.until, and timed behaviour is driven by idling the main looper
 * for fixed amounts.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.bean.LyhdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		Waits.startServer();
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms, running every task that falls due within that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The intro comes over the first start only and closes after its last page; later starts show the splash for 3 s. */
	@Test
	public void firstStartShowsIntroLaterOnesSplash() {
		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// HomeActivity only queues the intro intent; the test builds the intro from that same
		// intent to drive it.
		Intent intro = shadowOf(first).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
		View flipper = introActivity.findViewById(R.id.main_flipper);
		// Three clicks keep the intro open and the fourth finishes it, so each click moves one
		// page and the last page closes it.
		for (int i = 0; i < 3; i++) {
			flipper.performClick();
		}
		assertFalse(introActivity.isFinishing());
		flipper.performClick();
		assertTrue(introActivity.isFinishing());

		// A second HomeActivity in the same test sees the start already recorded by the first one,
		// so it queues the splash instead.
		HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent splash = shadowOf(later).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// 2900 ms and then 100 ms more bracket the 3 s delay: open at 2.9 s, finishing at 3.0 s.
		idleFor(2900);
		assertFalse(splashActivity.isFinishing());
		idleFor(100);
		assertTrue(splashActivity.isFinishing());
	}

	/** Three banner pages with three dots; paging moves the dot, and a tap opens that page's article. */
	@Test
	public void bannerPagesOpenTheirArticle() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Drains the intro or splash intent, so the next getNextStartedActivity returns only what
		// the test's own clicks start.
		shadowOf(home).getNextStartedActivity();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		// The adapter appears only once the banner data has arrived; the extra 100 ms lets the
		// pager lay out its pages.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		idleFor(100);
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.home_circle);
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(1);
		for (int i = 0; i < 3; i++) {
			// Each dot is the first child of its wrapper; only index 1, the current page, should
			// have dot_selected.
			View dot = ((ViewGroup) dots.getChildAt(i)).getChildAt(0);
			assertEquals(i == 1 ? R.drawable.dot_selected : R.drawable.dot_none,
					shadowOf(dot.getBackground()).getCreatedFromResId());
		}
		// pages are added in the order the pager builds them: the first, then its neighbour
		pager.getChildAt(1).findViewById(2014).performClick();
		// The tapped page's item reaches the article screen as the serializable "data" extra.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TourHeBeiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("长城文化旅游周", ((LyhdBean) intent.getSerializableExtra("data")).getCi_title());
	}

	@Test
	public void eachButtonOpensItsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).getNextStartedActivity();
		// buttons and screens are parallel arrays matched by index, so adding a button means
		// adding its screen at the same position.
		int[] buttons = { R.id.home_mdd, R.id.home_lyzx, R.id.home_zttj, R.id.home_lyzs, R.id.home_dzdl, R.id.home_lygl,
				R.id.home_title_setting, R.id.home_title_logo };
		Class<?>[] screens = { ScenicSpotActivity.class, ScenicInformActivity.class, ScenicThemeActivity.class,
				ScenicAideActivity.class, ScenicGuideActivity.class, MainActivity.class, SettingActivity.class,
				ScenicAideActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// the menu buttons open their screen when their 200 ms press animation ends
			idleFor(300);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the title logo sends "data" as true; for the others it is false or absent,
			// since getBooleanExtra defaults to false.
			assertEquals(buttons[i] == R.id.home_title_logo, intent.getBooleanExtra("data", false));
		}
	}

	/** A fix near Shijiazhuang loads that city's weather, shares it through MlyzApp and shows its picture. */
	@Test
	public void weatherIconFollowsTheFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.04);
		fix.setLongitude(114.51);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set before the screen is built so it is available as soon as location starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View icon = home.findViewById(R.id.home_title_logo);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// -1 means the background was not created from a resource id, which happens once
				// the weather picture has replaced the default icon.
				return shadowOf(icon.getBackground()).getCreatedFromResId() == -1;
			}
		});
		// Both lookups return the very same port object that the screen holds.
		assertSame(home.mWeatherPort, MlyzApp.getInstance().getmWeatherPort());
		// shared on the running Application, not on a bare instance of its own
		assertSame(home.mWeatherPort, ((MlyzApp) RuntimeEnvironment.getApplication()).getmWeatherPort());
		assertEquals("石家庄", home.mWeatherPort.getWeatherBean().getResults().get(0).getCurrentCity());
	}

	/** Leaving before the first fix stops the location client, so a later fix asks for no weather. */
	@Test
	public void locationClientStopsWithTheScreen() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// The screen is destroyed before any fix exists; the fix set afterwards and 2 s of looper
		// time must not lead to a weather request.
		c.pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.04);
		fix.setLongitude(114.51);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		idleFor(2000);
		assertNull(c.get().mWeatherPort);
	}

	/** With the newest version installed the automatic check shows no dialog and no toast. */
	@Test
	public void silentUpdateCheckShowsNothing() {
		((MlyzApp) RuntimeEnvironment.getApplication()).versionCode = 2;
		// The application's versionCode was set to 2 just above, before the screen starts, so the
		// automatic check finds nothing newer.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the version request runs before the banner's (onStart before onResume, one after the other)
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) home.findViewById(R.id.home_circle)).getChildCount() == 3;
			}
		});
		// Neither a dialog nor a toast may appear by the time the banner dots exist.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void backTwiceLeaves() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).getNextStartedActivity();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed with a toast and starts nothing.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// the second press ends with System.exit, which must not end the test JVM
		SecurityManager old = System.getSecurityManager();
		// checkPermission is overridden to allow everything, so only exit is blocked. checkExit
		// throws with the status, which turns System.exit(0) into an exception reading "exit 0".
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so a failed assertion cannot leave later tests under this
			// manager.
			System.setSecurityManager(old);
		}
		// The home intent and the process kill both happened before System.exit was reached, since
		// reaching exit threw.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
