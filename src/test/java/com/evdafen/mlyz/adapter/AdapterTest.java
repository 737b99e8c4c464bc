/*
 * Checks the list adapters by rendering row 0 and comparing its visible, non-empty texts in layout
 * order, then follows a few click paths. row idles the main looper after getView, so anything the
 * adapter posted has run before the texts are read. collect adds a TextView's text and otherwise
 * descends into groups; buttons are TextViews, so button labels appear in the lists too. The other
 * tests cover the audio download queue, data-set notifications from setmList, the call
 * confirmation and page order in the full-screen pager.
 */
package com.evdafen.mlyz.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.Waits;
import com.evdafen.mlyz.bean.CxtsBean;
import com.evdafen.mlyz.bean.DzdlBean;
import com.evdafen.mlyz.bean.LyglBean;
import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.bean.TsdhBean;
import com.evdafen.mlyz.bean.YzmcBean;
import com.evdafen.mlyz.bean.ZttjBean;
import com.evdafen.mlyz.bean.ZysxBean;
import com.evdafen.mlyz.cache.MusicFileCache;
import com.evdafen.mlyz.ui.slide.ImgFullScreenAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	private Activity mActivity;
	private ListView mListView;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mListView = new ListView(mActivity);
	}

	/** The non-empty texts of the visible TextViews of row 0, in layout order. */
	private List<String> row(BaseAdapter adapter) {
		View row = adapter.getView(0, null, mListView);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		collect(row, texts);
		return texts;
	}

	private void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Copies into an ArrayList because Arrays.asList gives a fixed-size list, and one test adds a
	 * second bean.
	 */
	private static <T> ArrayList<T> list(T bean) {
		return new ArrayList<T>(Arrays.asList(bean));
	}

	@Test
	public void articleRowsShowTitleSummaryAndDate() {
		// Each article adapter is expected to strip the summary's HTML and format the date as
		// yyyy-MM-dd. The news bean's 14-digit time gives the same date as the 8-digit ones.
		List<String> expected = Arrays.asList("标题", "摘要", "2014-03-05");
		LyzxBean lyzx = new LyzxBean();
		lyzx.setCi_title("标题"); lyzx.setCi_summary("<b>摘要</b>"); lyzx.setCi_ctime("20140305120000");
		assertEquals(expected, row(new LyzxAdapter(mActivity, list(lyzx), mListView)));
		YzmcBean yzmc = new YzmcBean();
		yzmc.setCi_title("标题"); yzmc.setCi_summary("<b>摘要</b>"); yzmc.setCi_ctime("20140305");
		assertEquals(expected, row(new YzmcAdapter(mActivity, list(yzmc), mListView)));
		CxtsBean cxts = new CxtsBean();
		cxts.setCi_title("标题"); cxts.setCi_summary("<b>摘要</b>"); cxts.setCi_ctime("20140305");
		assertEquals(expected, row(new CxtsAdapter(mActivity, list(cxts))));
		ZysxBean zysx = new ZysxBean();
		zysx.setCi_title("标题"); zysx.setCi_summary("<b>摘要</b>"); zysx.setCi_ctime("20140305");
		assertEquals(expected, row(new ZysxAdapter(mActivity, list(zysx))));
		LyglBean lygl = new LyglBean();
		lygl.setCi_title("标题"); lygl.setCi_summary("<b>摘要</b>"); lygl.setCi_ctime("20140305");
		// Besides the three common texts, this row shows reply, like and favourite labels with the
		// counts listed here, none of which come from the bean fields set.
		assertEquals(Arrays.asList("标题", "摘要", "2014-03-05", "回复", "201", "赞", "20143", "收藏", "143"),
				row(new LyglAdapter(mActivity, list(lygl), mListView)));
	}

	@Test
	public void routePhoneAndGuideRows() {
		ZttjBean zttj = new ZttjBean();
		zttj.setLvl_title("线路"); zttj.setLvl_startcity("石家庄"); zttj.setLvl_date("20140305");
		// The start city and date are expected with their label prefixes, and the date in the same
		// yyyy-MM-dd form.
		assertEquals(Arrays.asList("线路", "出发城市：石家庄", "出发日期：2014-03-05"),
				row(new ZttjAdapter(mActivity, list(zttj), mListView)));
		TsdhBean tsdh = new TsdhBean();
		tsdh.setLvc_dept("旅游局"); tsdh.setLvc_address("中山路1号"); tsdh.setLvc_phone("12301");
		assertEquals(Arrays.asList("旅游局", "中山路1号", "12301", "拨打"), row(new TsdhAdapter(mActivity, list(tsdh))));
		DzdlBean dzdl = new DzdlBean();
		dzdl.setSs_id("99"); dzdl.setSs_name("赵州桥"); dzdl.setSs_level("3");
		// Level "3" is expected as "AAA", and the download label is compared with its leading
		// spaces.
		assertEquals(Arrays.asList("赵州桥", "级别：", "AAA", "      下载"),
				row(new DzdlAdapter(mActivity, list(dzdl), mListView, 0)));
	}

	@Test
	public void aGuideRowWithNoAudioLeavesTheDownloadQueue() {
		Waits.startServer();
		DzdlBean none = new DzdlBean();
		none.setSs_id("2"); none.setSs_name("西柏坡"); none.setSs_level("5");
		DzdlBean spot = new DzdlBean();
		spot.setSs_id("1"); spot.setSs_name("赵州桥"); spot.setSs_level("4");
		ArrayList<DzdlBean> beans = list(none);
		beans.add(spot);
		DzdlAdapter adapter = new DzdlAdapter(mActivity, beans, mListView, 0);
		// Both rows' download buttons are clicked, the first for spot "2" and the second for spot
		// "1". The wait passes only once an audio file of spot "1" is in the music cache, so the
		// first spot must not hold up the second.
		adapter.getView(0, null, mListView).findViewById(R.id.scenic_item_download).performClick();
		adapter.getView(1, null, mListView).findViewById(R.id.scenic_item_download).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return new MusicFileCache().getMusic("http://media.tourguide.example/voice/1_3.mp3") != null;
			}
		});
		// Stops the adapter's download before the test ends.
		adapter.stopDownload();
	}

	@Test
	public void setmListShowsTheNewList() {
		// One counter is shared by both adapters, so the final count of 2 means exactly one
		// notification per setmList call.
		final int[] changes = new int[1];
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		// Built with a null list, so the count and items come only from setmList.
		CxtsAdapter cxts = new CxtsAdapter(mActivity, null);
		cxts.registerDataSetObserver(observer);
		ArrayList<CxtsBean> tips = list(new CxtsBean());
		tips.add(new CxtsBean());
		cxts.setmList(tips);
		assertEquals(2, cxts.getCount());
		assertSame(tips.get(1), cxts.getItem(1));
		ZysxAdapter zysx = new ZysxAdapter(mActivity, null);
		zysx.registerDataSetObserver(observer);
		ArrayList<ZysxBean> notes = list(new ZysxBean());
		zysx.setmList(notes);
		assertSame(notes.get(0), zysx.getItem(0));
		assertEquals(2, changes[0]);
	}

	@Test
	public void phoneButtonAsksThenCalls() {
		TsdhBean tsdh = new TsdhBean();
		tsdh.setLvc_dept("旅游局"); tsdh.setLvc_phone("12301");
		View row = new TsdhAdapter(mActivity, list(tsdh)).getView(0, null, mListView);
		// The phone button first opens a confirmation dialog; its OK is expected to start
		// ACTION_CALL with a tel: URI built from the phone number.
		row.findViewById(R.id.tsdh_item_tel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialg_ok).performClick();
		Intent call = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12301", call.getDataString());
	}

	@Test
	public void fullScreenPagesComeInOrder() {
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(new View(mActivity));
		pages.add(new View(mActivity));
		ImgFullScreenAdapter adapter = new ImgFullScreenAdapter(pages, mActivity);
		FrameLayout pager = new FrameLayout(mActivity);
		assertEquals(2, adapter.getCount());
		// instantiateItem must return the page at that position and add it to the container.
		assertSame(pages.get(0), adapter.instantiateItem(pager, 0));
		assertSame(pages.get(1), adapter.instantiateItem(pager, 1));
		// The second page at child index 1 shows that pages are appended in the order they are
		// instantiated.
		assertSame(pages.get(1), pager.getChildAt(1));
	}
}
