/*
 * Drives the theme screen on Robolectric with a local server started before each test, switching
 * between the route tab, the event tab and the city tab and checking what each list shows. Lists
 * are read through the HeaderViewListAdapter that wraps whichever adapter is current, so waits
 * check both which adapter is wrapped and its row count. Taps are checked through the intents they
 * start: a city opens the article screen, and a route opens a detail screen that is then built
 * from that same intent. Network state is toggled through ScenicGuideTest between steps to make
 * loads fail and then succeed again.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.bean.ScenicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The themes: route tabs, the famous-city tab, a route's detail and its spots. */
@RunWith(RobolectricTestRunner.class)
public class ScenicThemeTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test finds the server up before its activity starts
		// loading.
		Waits.startServer();
	}

	/** Waits until the list shows this adapter with this many rows. */
	private static void waitList(final ScenicThemeActivity activity, final Object adapter, final int count) {
		// Both the wrapped adapter's identity and the count must match, so a tab switch only
		// passes once the list really shows that tab's adapter, not merely a list with the right
		// number of rows.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				HeaderViewListAdapter shown = (HeaderViewListAdapter) activity.zttj_list.getAdapter();
				// The wrapper reports one row more than the wrapped adapter, so that row is taken
				// off: waiting for 2 routes needs a wrapper count of 3, and waiting for 0 needs a
				// count of 1.
				return shown != null && shown.getWrappedAdapter() == adapter && shown.getCount() - 1 == count;
			}
		});
	}

	@Test
	public void tabsRouteDetailAndItsSpots() {
		// setup() carries the activity through create, start and resume, and its first load fills
		// zaAdapter with two routes.
		ScenicThemeActivity activity = Robolectric.buildActivity(ScenicThemeActivity.class).setup().get();
		waitList(activity, activity.zaAdapter, 2);

		activity.theme_jqhd_tv.performClick();
		// The event tab keeps zaAdapter, so the wait is on its own count instead of waitList.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.zaAdapter.getCount() == 1;
			}
		});
		assertEquals("山海关长城节", activity.zaAdapter.getmList().get(0).getLvl_title());
		// Index 3 of getCompoundDrawables is the bottom drawable, so only the selected tab carries
		// one.
		assertNotNull(activity.theme_jqhd_tv.getCompoundDrawables()[3]);
		assertNull(activity.theme_jplx_tv.getCompoundDrawables()[3]);

		activity.theme_yzmc_tv.performClick();
		waitList(activity, activity.yzmcAdapter, 3);
		// The shadow's click goes through the list's item listener at position 1, the second city.
		shadowOf(activity.zttj_list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicInformLyzxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(BaseActivity.Type.YZMC, intent.getSerializableExtra("FLAG"));
		assertEquals("1002", ((LyzxBean) intent.getSerializableExtra("data")).getCd_id());

		activity.theme_jplx_tv.performClick();
		waitList(activity, activity.zaAdapter, 2);
		shadowOf(activity.zttj_list).performItemClick(0);
		// The started intent is passed in, so the detail screen gets exactly the extras the tap
		// put on it.
		final ScenicThemeMxActivity detail = Robolectric.buildActivity(ScenicThemeMxActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("石家庄古迹二日游", ((TextView) detail.findViewById(R.id.content_titlebar_title)).getText().toString());
		assertEquals("旅行社：燕赵国旅", detail.theme_mx_lxsmc.getText().toString());
		assertEquals("报名电话：0311-86001111", detail.theme_mx_bmdh.getText().toString());

		// The spots arrive after the detail screen is set up, so the test waits for its two
		// children before reading them.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.scenicLayout.getChildCount() == 2;
			}
		});
		assertEquals("正定古城", ((TextView) detail.scenicLayout.getChildAt(1).findViewById(R.id.scenic_text)).getText().toString());
		// The click goes to the image inside the second spot's view, not to the whole row.
		detail.scenicLayout.getChildAt(1).findViewById(R.id.scenic_image).performClick();
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ScenicSpotMxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", ((ScenicBean) intent.getSerializableExtra("data")).getId());
	}

	/** A failed "more" stops its spinner, and the next tab replaces the list instead of adding to it. */
	@Test
	public void failedMoreLeavesTheNextTabWhole() {
		final ScenicThemeActivity activity = Robolectric.buildActivity(ScenicThemeActivity.class).setup().get();
		waitList(activity, activity.zaAdapter, 2);
		ScenicGuideTest.network(NetworkInfo.State.DISCONNECTED);
		final View spinner = activity.mMoreView.findViewById(R.id.more_vprogress_more);
		// With the network down, this "more" load fails.
		activity.mMoreView.performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// A GONE spinner shows the failure was handled, not just left running.
				return spinner.getVisibility() == View.GONE;
			}
		});
		ScenicGuideTest.network(NetworkInfo.State.CONNECTED);
		activity.theme_jqhd_tv.performClick();
		ScenicAideTest.waitLoaded();
		// A count of 1 rather than 3 shows the event row replaced the two routes instead of being
		// added after them.
		assertEquals(1, activity.zaAdapter.getCount());
	}

	/**
	 * The search on the city tab reloads the cities; after a failed tab switch a tap opens the city
	 * shown, and a route search without rows shows the empty route list instead of the cities.
	 */
	@Test
	public void cityTabSearchAndAnEmptyRouteSearch() {
		final ScenicThemeActivity activity = Robolectric.buildActivity(ScenicThemeActivity.class).setup().get();
		waitList(activity, activity.zaAdapter, 2);
		activity.theme_yzmc_tv.performClick();
		waitList(activity, activity.yzmcAdapter, 3);
		// the second page of cities is empty
		activity.mMoreView.performClick();
		// The toast is the only sign that the empty page was handled, so the wait is on its text.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		activity.search_btn.performClick();
		ScenicAideTest.waitLoaded();
		// After the search the city list again has exactly three rows.
		waitList(activity, activity.yzmcAdapter, 3);

		ScenicGuideTest.network(NetworkInfo.State.DISCONNECTED);
		// With the network down, the switch to the route tab fails and leaves the cities on
		// screen.
		activity.theme_jplx_tv.performClick();
		ScenicAideTest.waitLoaded();
		ScenicGuideTest.network(NetworkInfo.State.CONNECTED);
		// the cities are still shown, so a tap opens the city tapped
		activity.zttj_list.performItemClick(null, 2, 2);
		assertEquals(BaseActivity.Type.YZMC, shadowOf(activity).getNextStartedActivity().getSerializableExtra("FLAG"));
		// A key that matches no route, so the search comes back with no rows.
		activity.key_et.setText("无此路线");
		activity.search_btn.performClick();
		ScenicAideTest.waitLoaded();
		// An empty result still swaps in zaAdapter, so the wrapper ends up with only its extra
		// row.
		waitList(activity, activity.zaAdapter, 0);
	}
}
