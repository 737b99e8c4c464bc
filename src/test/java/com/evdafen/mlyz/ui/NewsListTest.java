/*
 * Tests of three list screens on the test server: news, travel guides and tips. rows() reaches
 * through the HeaderViewListAdapter that carries the "more" footer to the wrapped adapter's own
 * list, so its counts leave out the footer. waitRows() polls until that list reaches an expected
 * size. pick() opens a filter label's popup menu and taps one row, and search() types keywords and
 * presses search. The tests cover filter menus, search replacing the rows, paging with "more", the
 * end-of-data toast, and the intent and page an opened item leads to.
 */
package com.evdafen.mlyz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.adapter.LyglAdapter;
import com.evdafen.mlyz.adapter.LyzxAdapter;
import com.evdafen.mlyz.bean.CxtsBean;
import com.evdafen.mlyz.bean.LyglBean;
import com.evdafen.mlyz.bean.LyzxBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The news list, the travel-guide list and the tips list on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Before
	public void setUp() {
		Waits.startServer();
	}

	/** The rows behind a list with the "more" footer. */
	private static List<?> rows(Activity a) {
		// The wrapped adapter must be a LyzxAdapter or a LyglAdapter; anything else fails the
		// LyglAdapter cast.
		Object adapter = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.scenic_list)).getAdapter())
				.getWrappedAdapter();
		return adapter instanceof LyzxAdapter ? ((LyzxAdapter) adapter).getmList() : ((LyglAdapter) adapter).getmList();
	}

	private static void waitRows(final Activity a, final int count) {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the size of the wrapped list, for example 10 after the first page and
				// 12 after "more".
				return rows(a).size() == count;
			}
		});
	}

	private static String title(Activity a, int row) {
		Object bean = rows(a).get(row);
		// Beans split the same way as adapters: LyzxBean for news, LyglBean for guides.
		return bean instanceof LyzxBean ? ((LyzxBean) bean).getCi_title() : ((LyglBean) bean).getCi_title();
	}

	/** Opens the filter menu behind the given bar label and taps a row of it. */
	private static void pick(Activity a, int label, int position) {
		a.findViewById(label).performClick();
		// The menu is the latest popup on the application, so it has to be read right after the
		// label is clicked.
		ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(menu).performItemClick(position);
	}

	private static void search(Activity a, String keys) {
		((EditText) a.findViewById(R.id.keys_et)).setText(keys);
		a.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void newsFirstPageSearchAndArticle() {
		Activity news = Robolectric.buildActivity(ScenicInformActivity.class).setup().get();
		waitRows(news, 10);
		assertEquals("石家庄冬季旅游节开幕", title(news, 0));

		search(news, "承德");
		waitRows(news, 1);
		assertEquals("承德避暑山庄推出冬季研学线路", title(news, 0));

		((ListView) news.findViewById(R.id.scenic_list)).performItemClick(null, 0, 0);
		// Tapping row 0 of the search result starts the article screen with FLAG LYZX and the
		// row's bean as "data"; the article then loads a URL built from that bean's id.
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(ScenicInformLyzxActivity.class.getName(), intent.getComponent().getClassName());
		assertSame(BaseActivity.Type.LYZX, intent.getSerializableExtra("FLAG"));
		assertEquals("508", ((LyzxBean) intent.getSerializableExtra("data")).getCd_id());
		Activity article = Robolectric.buildActivity(ScenicInformLyzxActivity.class, intent).setup().get();
		assertEquals("http://www.travel-portal.example/con-13-508.html",
				shadowOf((WebView) article.findViewById(R.id.content_view)).getLastLoadedUrl());
	}

	/** Each menu sets its own filter; position 0 goes back to all and to the bar's heading. */
	@Test
	public void newsMenusReloadWithTheirFilter() {
		Activity news = Robolectric.buildActivity(ScenicInformActivity.class).setup().get();
		waitRows(news, 10);
		// Row 2 of the level menu filters down to 2 rows, and the label takes the chosen row's
		// text.
		pick(news, R.id.scenic_level, 2);
		waitRows(news, 2);
		assertEquals("酒店", ((TextView) news.findViewById(R.id.scenic_level)).getText().toString());
		assertEquals("秦皇岛滨海酒店淡季优惠", title(news, 0));

		pick(news, R.id.scenic_recommend, 7);
		waitRows(news, 1);
		assertEquals("张家口", ((TextView) news.findViewById(R.id.scenic_recommend)).getText().toString());
		assertEquals("张家口滑雪场陆续开板", title(news, 0));

		// Clearing the city filter first leaves the level filter (2 rows); clearing the level too
		// restores all 10 rows and both headings.
		pick(news, R.id.scenic_recommend, 0);
		waitRows(news, 2);
		pick(news, R.id.scenic_level, 0);
		waitRows(news, 10);
		assertEquals("旅游资讯", ((TextView) news.findViewById(R.id.scenic_level)).getText().toString());
		assertEquals("城市资讯", ((TextView) news.findViewById(R.id.scenic_recommend)).getText().toString());
	}

	/** "More" appends page 2; past the end it says so and keeps the rows. */
	@Test
	public void newsMoreAppendsThenSaysNoMore() {
		final Activity news = Robolectric.buildActivity(ScenicInformActivity.class).setup().get();
		waitRows(news, 10);
		news.findViewById(R.id.more_lrelative_whole).performClick();
		// Page 2 adds two rows, 10 to 12, so the last one is at index 11.
		waitRows(news, 12);
		assertEquals("正定古城新增文创街区", title(news, 11));

		// A third page has no data: the toast says so and the 12 rows stay.
		news.findViewById(R.id.more_lrelative_whole).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(12, rows(news).size());
	}

	/** After a failed "more" the next "more" asks for page 2, and a search replaces the rows. */
	@Test
	public void failedMoreLeavesThePageAndTheNextSearchReplaces() {
		Activity news = Robolectric.buildActivity(ScenicInformActivity.class).setup().get();
		waitRows(news, 10);
		ScenicGuideTest.failMore(news);
		// After a failed "more" the next one still adds page 2, giving 12 rather than skipping
		// ahead.
		news.findViewById(R.id.more_lrelative_whole).performClick();
		waitRows(news, 12);
		search(news, "承德");
		waitRows(news, 1);

		// The guide screen starts with 4 rows; its failed "more" followed by a search must also
		// replace them with the single match.
		Activity guides = Robolectric.buildActivity(ScenicTipsActivity.class).setup().get();
		waitRows(guides, 4);
		ScenicGuideTest.failMore(guides);
		search(guides, "承德");
		waitRows(guides, 1);
	}

	@Test
	public void guidesMenuMoreAndGuidePage() {
		final Activity guides = Robolectric.buildActivity(ScenicTipsActivity.class).setup().get();
		waitRows(guides, 4);
		// Row 1 of the level menu leaves 2 rows, and row 3 of the city menu narrows them to 1.
		pick(guides, R.id.scenic_level, 1);
		waitRows(guides, 2);
		assertEquals("自驾游", ((TextView) guides.findViewById(R.id.scenic_level)).getText().toString());
		pick(guides, R.id.scenic_recommend, 3);
		waitRows(guides, 1);
		assertEquals("自驾秦皇岛海滨路线", title(guides, 0));

		// With only one filtered row, "more" finds nothing further and keeps that row.
		guides.findViewById(R.id.more_lrelative_whole).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, rows(guides).size());

		((ListView) guides.findViewById(R.id.scenic_list)).performItemClick(null, 0, 0);
		// The tapped row's LyglBean travels as "data" to the detail screen, which shows the page
		// for that id.
		Intent intent = shadowOf(guides).getNextStartedActivity();
		assertEquals(ScenicTipsMxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("603", ((LyglBean) intent.getSerializableExtra("data")).getCd_id());
		Activity page = Robolectric.buildActivity(ScenicTipsMxActivity.class, intent).setup().get();
		WebScreensTest.checkPage(page, R.id.content_view, R.id.progressBar1,
				"http://www.travel-guide.example/con-17-603.html");
		assertEquals("http://www.travel-guide.example/con-17-603.html", WebScreensTest.shared(page));
		// The title bar's back button closes the detail page.
		page.findViewById(R.id.content_titlebar_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void tipsListShowsTheTips() {
		Activity tips = Robolectric.buildActivity(ScenicCxtsActivity.class).setup().get();
		final ListView list = (ListView) tips.findViewById(R.id.scenic_cxts_listview);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// This list has no footer-wrapping helper, so the adapter's count of 3 is read
				// directly and getItem returns a CxtsBean.
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("景区预约购票须知", ((CxtsBean) list.getAdapter().getItem(1)).getCi_title());
	}
}
