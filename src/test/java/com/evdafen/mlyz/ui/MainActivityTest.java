/*
 * Tests of MainActivity, a WebView screen with a bottom tab bar and a toolbar that pages control
 * through the JavaScript object registered as "chxapp". setUp starts the server, sets a GPS fix
 * near Shijiazhuang and builds the activity. It then takes the WebView and its chxapp object and
 * reports the home page as finished, so later calls act on a loaded page. The tests call chxapp
 * methods and WebViewClient callbacks directly and click toolbar buttons and popup-menu rows. The
 * WebView shadow's last loaded URL shows which page or javascript: call the activity issued.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.adapter.DzdlAdapter;
import com.evdafen.mlyz.util.JsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity mMain;
	private WebView mPage;
	private JsInterface mChxapp;

	@Before
	public void setUp() {
		Waits.startServer();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.04);
		fix.setLongitude(114.51);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted during creation before views are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		mPage = (WebView) mMain.findViewById(R.id.webview);
		// The object registered under the name "chxapp" is the one pages call, so the tests call
		// it the same way.
		mChxapp = (JsInterface) shadowOf(mPage).getJavascriptInterface("chxapp");
		// the home page has loaded
		shadowOf(mPage).getWebViewClient().onPageFinished(mPage, shadowOf(mPage).getLastLoadedUrl());
	}

	private TextView text(int id) {
		return (TextView) mMain.findViewById(id);
	}

	private ListView popupList() {
		// Reads the most recently shown popup, so it must be called right after the click that
		// opens the menu.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens tab 2 and waits for the two spots with a guide map, and the "more" footer. */
	private ListView guideTab() {
		mMain.findViewById(R.id.guide_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) mMain.findViewById(R.id.dzdl_list);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// The header-view adapter's count includes the footer, so 3 means two spots plus
				// "more".
				return list.getAdapter().getCount() == 3;
			}
		});
		return list;
	}

	/** Tab 2 shows the e-guide list from the server and marks its tab; the home tab loads its page. */
	@Test
	public void tabsShowTheirPages() {
		assertEquals("http://www.scenicguide.example/sy.html", shadowOf(mPage).getLastLoadedUrl());
		// The home tab's text starts in the selected colour; after switching to tab 2 it turns
		// grey (0xff8e8e8e below).
		assertEquals(mMain.getResources().getColor(R.color.tabTextSelected), text(R.id.home_text).getCurrentTextColor());
		ListView list = guideTab();
		assertEquals("赵州桥", ((DzdlAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getmList().get(0).getSs_name());
		assertEquals("电子导览", text(R.id.main_title).getText().toString());
		assertEquals(R.drawable.guide_select, shadowOf(((ImageView) mMain.findViewById(R.id.guide_image)).getDrawable()).getCreatedFromResId());
		assertEquals(0xff8e8e8e, text(R.id.home_text).getCurrentTextColor());
	}

	/** After a failed "more" in the e-guide tab a search replaces the rows. */
	@Test
	public void guideTabFailedMoreThenSearchReplaces() {
		final ListView list = guideTab();
		ScenicGuideTest.failMore(mMain);
		((EditText) mMain.findViewById(R.id.keys_et)).setText("山庄");
		mMain.findViewById(R.id.search_btn).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// The footer is still counted, so 2 means a single matching row replaced the
				// earlier ones.
				return list.getAdapter().getCount() == 2;
			}
		});
	}

	/** A phone link with no app for it is ignored; refreshing the error page retries the failed address. */
	@Test
	public void phoneLinkWithoutAnAppAndRefreshAfterAFailedLoad() {
		// checkActivities(true) makes startActivity throw when nothing handles an intent. A true
		// return shows the client still treated the tel: link as handled without crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(mPage).getWebViewClient().shouldOverrideUrlLoading(mPage, "tel:0311-84961111"));

		String url = "http://www.scenicguide.example/jqfb.html";
		// The failed address is passed in, so the client switches to the bundled 404 page and
		// remembers that address for the retry.
		shadowOf(mPage).getWebViewClient().onReceivedError(mPage, -2, "net::ERR_NAME_NOT_RESOLVED", url);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/404.html", shadowOf(mPage).getLastLoadedUrl());
		// The refresh listener is read from the layout's mListener field and called directly, as
		// if the page had been pulled down.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(mMain.findViewById(R.id.swipe_container), "mListener");
		refresh.onRefresh();
		assertEquals(url, shadowOf(mPage).getLastLoadedUrl());
	}

	/** Pages set the title and show toolbar buttons through chxapp; the favourite button calls the page. */
	@Test
	public void pagesSetTheToolbar() {
		View fav = mMain.findViewById(R.id.main_fav);
		assertEquals(View.INVISIBLE, fav.getVisibility());
		// Before this the favourite button is invisible; naming it in setToolbar shows it, and
		// clicking it calls chxFavorite with an empty argument.
		mChxapp.setToolbar("favorite", null);
		mChxapp.setToolbarTitle("景区攻略");
		assertEquals(View.VISIBLE, fav.getVisibility());
		assertEquals("景区攻略", text(R.id.main_title).getText().toString());
		fav.performClick();
		assertEquals("javascript:chxFavorite('')", shadowOf(mPage).getLastLoadedUrl());
	}

	@Test
	public void citySwitcherCallsThePage() {
		// The callback name given here is what the chosen city is reported to. Row 3 sets the
		// label to 秦皇岛 and calls onCity with the code the menu pairs with that row.
		mChxapp.setToolbar("cityswitch", "onCity");
		assertEquals("全省", text(R.id.main_cityswitchertext).getText().toString());
		mMain.findViewById(R.id.main_cityswitcher).performClick();
		shadowOf(popupList()).performItemClick(3);
		assertEquals("秦皇岛", text(R.id.main_cityswitchertext).getText().toString());
		assertEquals("javascript:onCity('1303')", shadowOf(mPage).getLastLoadedUrl());
	}

	/** A city from the weather menu gets its own weather; "当前位置" goes back to the fix's city. */
	@Test
	public void weatherMenuLoadsACitysWeather() {
		// The label must first show the fix's city from setUp, so the later return to the current
		// location can be told apart.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "石家庄".equals(text(R.id.main_weathertext).getText().toString());
			}
		});
		mChxapp.setToolbar("weather", null);
		mMain.findViewById(R.id.main_weather).performClick();
		// Row 3 loads that city's weather page and relabels the toolbar; row 0, the current
		// location, goes back to the fix's city and its page.
		shadowOf(popupList()).performItemClick(3);
		assertEquals("http://www.scenicguide.example/index.do?view=chengshitqxq&city=秦皇岛", shadowOf(mPage).getLastLoadedUrl());
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "秦皇岛".equals(text(R.id.main_weathertext).getText().toString());
			}
		});
		mMain.findViewById(R.id.main_weather).performClick();
		shadowOf(popupList()).performItemClick(0);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "石家庄".equals(text(R.id.main_weathertext).getText().toString());
			}
		});
		assertEquals("http://www.scenicguide.example/index.do?view=chengshitqxq&city=石家庄", shadowOf(mPage).getLastLoadedUrl());
	}

	/** The stand-in's platform refuses the sign-in, so the page's callback is never called. */
	@Test
	public void failedLoginLeavesThePage() {
		mChxapp.login("SinaWeibo", "onLogin");
		// The callback name is kept on the activity, and after idling the page URL is unchanged,
		// so no callback script was run.
		assertEquals("onLogin", mMain.getLogincallback());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.scenicguide.example/sy.html", shadowOf(mPage).getLastLoadedUrl());
	}

	/** Back goes back in the page first, then asks for a second press. */
	@Test
	public void backGoesBackInThePageFirst() {
		// Two history entries let the first Back call goBack once without a toast; the second Back
		// shows the press-again message.
		shadowOf(mPage).pushEntryToHistory("http://www.scenicguide.example/sy.html");
		shadowOf(mPage).pushEntryToHistory("http://www.scenicguide.example/jqfb.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(mPage).getGoBackInvocations());
		assertFalse(ShadowToast.shownToastCount() > 0);
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(mMain.getString(R.string.reclick_exit), ShadowToast.getTextOfLatestToast());
	}

	/** Without a fix, "当前位置" and leaving the screen stop the location clients, so a later fix asks for nothing. */
	@Test
	public void locationClientsStopWithoutAFix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A null last-known location means no fix. Choosing row 0 and destroying the screen must
		// then leave mWeatherPort null, even after a fix appears and 2 s pass.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.main_weather).performClick();
		shadowOf(popupList()).performItemClick(0);
		c.pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.93);
		fix.setLongitude(119.6);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(c.get().mWeatherPort);
	}
}
