/*
 * Builds each web-backed screen from an intent with a "data" extra and an optional "FLAG" type,
 * then checks its title, the URL its WebView was asked for, share and close. No server is started,
 * since pages are never fetched; checkPage stands in for a finished load by calling the WebView
 * client's onPageFinished itself. shared follows the share button into the chooser it starts and
 * returns the text it would send.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.LyhdBean;
import com.evdafen.mlyz.bean.LyzxBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/** The web screens: the URL each asks its WebView for, the page swap, share and close. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/** The page is asked for and stays hidden behind the progress bar until it has finished. */
	static void checkPage(Activity a, int web, int progress, String url) {
		WebView view = (WebView) a.findViewById(web);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(progress).getVisibility());
		// Robolectric does not load pages, so the client's onPageFinished is called directly to
		// trigger the swap from progress bar to page.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, a.findViewById(progress).getVisibility());
	}

	/** Taps share and gives the text of the ACTION_SEND in the chooser it starts. */
	static String shared(Activity a) {
		a.findViewById(R.id.content_titlebar_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static Activity start(Class<? extends Activity> screen, BaseActivity.Type flag, Serializable data) {
		Intent intent = new Intent().putExtra("data", data);
		// FLAG is left out when null, for screens started without a type.
		if (flag != null) {
			intent.putExtra("FLAG", flag);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.content_titlebar_title)).getText().toString();
	}

	@Test
	public void articleScreenLoadsThePageOfEachType() {
		String site = "http://www.travel-portal.example/";
		String ticket = "http://www.scenic-guide.example/tour/ticket.do?ssid=3";
		LyzxBean tip = new LyzxBean();
		tip.setCc_id("11");
		tip.setCd_id("801");
		// Each row is type, data, expected title, expected URL. Page names are joined to the site
		// root, an absolute URL is used as given, and a bean gives "con-", its cc id, "-", its cd
		// id and ".html", so 11 and 801 give con-11-801.html.
		Object[][] cases = { { BaseActivity.Type.MPYD, ticket, "门票预定", ticket },
				{ BaseActivity.Type.LXWM, "about-12-141.html", "联系我们", site + "about-12-141.html" },
				{ BaseActivity.Type.GYWM, "about-12-142.html", "关于我们", site + "about-12-142.html" },
				{ BaseActivity.Type.DZDL, "dzdl-1.html", "电子导览介绍", site + "dzdl-1.html" },
				{ BaseActivity.Type.CXTS, tip, "出行贴士正文", site + "con-11-801.html" } };
		for (Object[] c : cases) {
			Activity a = start(ScenicInformLyzxActivity.class, (BaseActivity.Type) c[0], (Serializable) c[1]);
			assertEquals(c[2], title(a));
			checkPage(a, R.id.content_view, R.id.progressBar1, (String) c[3]);
			// The shared text is the same URL the page was loaded from.
			assertEquals(c[3], shared(a));
			a.findViewById(R.id.content_titlebar_back).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void webMessageAndBannerScreens() {
		String url = "http://www.travel-portal.example/topic.html";
		Activity web = start(WebActivity.class, null, url);
		checkPage(web, R.id.content_view, R.id.progressBar1, url);
		assertEquals(url, shared(web));
		web.findViewById(R.id.content_titlebar_back).performClick();
		assertTrue(web.isFinishing());

		// The same page-name pattern as the article screen, but this screen joins it to a
		// different host.
		Activity msg = start(MsgContentActivity.class, BaseActivity.Type.DZDL, "guide-intro.html");
		assertEquals("电子导览介绍", title(msg));
		checkPage(msg, R.id.content_msgview, R.id.progressBarMsg, "http://www.tourguide.example/guide-intro.html");
		assertEquals("http://www.tourguide.example/guide-intro.html", shared(msg));
		// The OK button finishes the screen as well.
		msg.findViewById(R.id.msg_ok).performClick();
		assertTrue(msg.isFinishing());
		// A new instance, since the first one is already finishing.
		msg = start(MsgContentActivity.class, BaseActivity.Type.DZDL, "guide-intro.html");
		msg.findViewById(R.id.content_titlebar_back).performClick();
		assertTrue(msg.isFinishing());

		LyhdBean banner = new LyhdBean();
		banner.setCc_id("10");
		banner.setCd_id("701");
		Activity tour = start(TourHeBeiActivity.class, null, banner);
		assertEquals("畅游河北", title(tour));
		assertEquals(View.GONE, tour.findViewById(R.id.content_titlebar_mx_stroe).getVisibility());
		// The banner bean's ids 10 and 701 give con-10-701.html.
		checkPage(tour, R.id.content_view, R.id.progressBar1, "http://www.tour-site.example/con-10-701.html");
		tour.findViewById(R.id.content_titlebar_share).performClick();
		// On this screen the share button finishes the screen.
		assertTrue("the share place is a home button here", tour.isFinishing());
		// No chooser is started.
		assertNull(shadowOf(tour).getNextStartedActivity());
		tour = start(TourHeBeiActivity.class, null, banner);
		tour.findViewById(R.id.content_titlebar_back).performClick();
		assertTrue(tour.isFinishing());
	}
}
