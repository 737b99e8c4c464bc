/*
 * Shows a paged list of travel guides, filtered by a category code (LYGL), a city code (CITY) and
 * an optional keyword. Each query builds a new LyglPort and runs it through a SyncService. The
 * results come back through onDataRequestSuccess or onDataRequestFail, which read whichever
 * mLyglPort was built last. The syncMore flag separates a footer "load more" request, which
 * appends a page, from a fresh query, which replaces the list. Tapping a row opens
 * ScenicTipsMxActivity with that row's item.
 */
package com.evdafen.mlyz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.LyglAdapter;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.LyglPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;


public class ScenicTipsActivity  extends BaseActivity {

	private TextView title, scenic_level_tv, scenic_recommend_tv;

	private ImageView back_iv, home_iv;

	EditText key_et;

	private ListView scenic_list;

	Button search_btn;

	Drawable drawable;

	private LyglAdapter ssAdapter;

	LyglPort mLyglPort;

	PopContextMenu contextMenu;
	PopContextMenu.ContextMenuAdapter lyglConMenuAdap, cszxConMenuAdap;

	/**
	 * Labels for the category menu. The shared menu listener tells the two menus apart by item
	 * count, so this length (3) must stay different from city_array's (12).
	 */
	String[] lygl_array = { "全部", "自驾游", "跟团游" };

	/**
	 * City labels. The menu listener maps index i to CITY code 1300 + i.
	 */
	String[] city_array = { "全部", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定",
			"张家口", "承德", "沧州", "廊坊", "衡水" };

	// 旅游攻略的翻页操作
	private ProgressBar mMoreProgress;
	View mMoreView;
	private RelativeLayout mMoreRelative;

	/**
	 * Category code, sent as the first LyglPort argument. The category menu sets it to 7, 17 or
	 * 18.
	 */
	int LYGL = 7;

	/**
	 * 1-based page of the latest request. A "load more" request advances it first, and it is wound
	 * back if that page is empty or the request fails.
	 */
	private int currentPage = 1;

	/**
	 * True while a footer "load more" request is pending. It decides whether a response is
	 * appended to the list or replaces it.
	 */
	boolean syncMore = false;

	/**
	 * City code, sent as the fourth LyglPort argument. The default 1300 pairs with the first city
	 * label.
	 */
	int CITY = 1300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_tips);
		init_menu();
		init_titlebar();
		init_searchbar();
		init_list();

		// Runs after init_list so the adapter exists to receive the first result. That result is
		// page 1 with no keyword and the default codes, and the load dialog is shown.
		startLoad();
	}

	private void startLoad() {
		mLyglPort = new LyglPort("" + LYGL, null, currentPage, CITY + "");
		SyncService ss = new SyncService(this, mLyglPort);
		ss.mIsShowLoadDialog = true;
		ss.execute();
	}

	private void init_menu() {
		drawable = getResources().getDrawable(R.drawable.menu_bg);

		lyglConMenuAdap = new PopContextMenu.ContextMenuAdapter(this,
				lygl_array, null, 18, Color.WHITE);
		cszxConMenuAdap = new PopContextMenu.ContextMenuAdapter(this,
				city_array, null, 18, Color.WHITE);
		// Both filter menus share this one popup. The adapter that btn_listener swaps in decides
		// which array the clicked position indexes.
		contextMenu = new PopContextMenu(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contextMenu.dismiss();
				// The category adapter has 3 items and the city adapter has 12, so the count picks
				// the branch. For example, position 2 in the 3-item list sets LYGL to 18.
				if (parent.getCount() == lygl_array.length) {
					scenic_level_tv.setText(lygl_array[position]);
					switch (position) {
					case 0:
						LYGL = 7;
						// Picking the first entry restores the placeholder heading instead of
						// showing that entry's label.
						scenic_level_tv.setText("攻略分类");
						break;
					case 1:
						LYGL = 17;
						break;
					case 2:
						LYGL = 18;
						break;

					}
				} else {
					// For example, position 3 shows city_array[3] and sets CITY to 1303.
					String rcmd = city_array[position];
					scenic_recommend_tv.setText(rcmd);
					switch (position) {
					case 0:
						CITY = 1300;
						scenic_recommend_tv.setText("城市攻略");
						break;
					case 1:
						CITY = 1301;
						break;
					case 2:
						CITY = 1302;
						break;
					case 3:
						CITY = 1303;
						break;
					case 4:
						CITY = 1304;
						break;
					case 5:
						CITY = 1305;
						break;
					case 6:
						CITY = 1306;
						break;
					case 7:
						CITY = 1307;
						break;
					case 8:
						CITY = 1308;
						break;
					case 9:
						CITY = 1309;
						break;
					case 10:
						CITY = 1310;
						break;
					case 11:
						CITY = 1311;
						break;
					}
				}

				// Re-queries with the current keyword and both codes. currentPage was reset to 1
				// when the menu opened, and syncMore is false, so the result replaces the list.
				mLyglPort = new LyglPort("" + LYGL, key_et.getText().toString(),
						currentPage, CITY + "");
				SyncService ss = new SyncService(ScenicTipsActivity.this,
						mLyglPort);
				ss.mIsShowLoadDialog = true;
				ss.execute();
			}
		}, 0xff485c70, drawable, R.style.dialogWindowAnim);

		// 设置窗口的宽度
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The popup is resized only in portrait, to half the width minus 20 px and 300 px high.
		// For example, a width of 1080 gives 520.
		if (height > width) {
			contextMenu.setWidth(width / 2 - 20);
			contextMenu.setHeight(300);
		}

		contextMenu.update();
	}

	private void init_titlebar() {
		title = (TextView) this.findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) this.findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) this.findViewById(R.id.content_titlebar_home);

		title.setText("旅游攻略");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
	}

	private void init_searchbar() {

		key_et = (EditText) this.findViewById(R.id.keys_et);
		search_btn = (Button) this.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(btn_listener);

		scenic_level_tv = (TextView) this.findViewById(R.id.scenic_level);
		scenic_recommend_tv = (TextView) this
				.findViewById(R.id.scenic_recommend);
		scenic_level_tv.setText("攻略分类");
		scenic_recommend_tv.setText("城市攻略");
		scenic_level_tv.setOnClickListener(btn_listener);
		scenic_recommend_tv.setOnClickListener(btn_listener);
	}

	private void init_list() {
		scenic_list = (ListView) this.findViewById(R.id.scenic_list);

		// initMoreView reads scenic_list, so that field must be assigned first. The footer is also
		// added before setAdapter, which older ListView versions require.
		initMoreView();
		// Starts with no data. onDataRequestSuccess fills the list later.
		ssAdapter = new LyglAdapter(this, null, scenic_list);
		scenic_list.setAdapter(ssAdapter);
		scenic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item travels as the "data" extra that
				// ScenicTipsMxActivity reads back.
				intent.putExtra("data", ssAdapter.getmList().get(position));
				intent.setClass(ScenicTipsActivity.this,
						ScenicTipsMxActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initMoreView() {
		mMoreView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more, null, false);
		mMoreRelative = (RelativeLayout) this.mMoreView
				.findViewById(R.id.more_lrelative_whole);
		// Tapping the footer starts a "load more" request through btn_listener.
		mMoreRelative.setOnClickListener(btn_listener);
		mMoreProgress = (ProgressBar) mMoreView
				.findViewById(R.id.more_vprogress_more);

		scenic_list.addFooterView(mMoreView);
	}

	@Override
	public void onDataRequestSuccess() {
		// The response belongs to the request held in mLyglPort, the one built last.
		if (syncMore) {
			if (mLyglPort.getmList() != null && mLyglPort.getmList().size() > 0) {
				ssAdapter.addList(mLyglPort.getmList());
				ssAdapter.notifyDataSetChanged();
			} else {
				// An empty page steps back so the next "more" asks for the same page again. For
				// example, an empty page 3 returns currentPage to 2.
				currentPage = currentPage - 1;
				Toast.makeText(ScenicTipsActivity.this, "没有更多数据了",
						Toast.LENGTH_SHORT).show();
			}
			stopMoreView();
			syncMore = false;
		} else {
			if (mLyglPort.getmList() != null && mLyglPort.getmList().size() > 0) {
				ssAdapter.setmList(mLyglPort.getmList());
			} else {
				// A fresh query with no results clears the list.
				ssAdapter.setmList(null);
			}
		}
	}

	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		super.onDataRequestFail(error);
		// A failed "more" leaves the page where it was and stops the footer spinner.
		if (syncMore) {
			currentPage--;
			stopMoreView();
			syncMore = false;
		}
	}

	private void syncMore() {
		// The page advances before the request is sent. Both callbacks undo this on an empty page
		// or a failure.
		currentPage = this.currentPage + 1;
		mLyglPort = new LyglPort("" + LYGL, key_et.getText().toString(),
				currentPage, CITY + "");
		SyncService ss = new SyncService(this, mLyglPort);
		// No load dialog here, because the footer spinner shows the progress.
		ss.mIsShowLoadDialog = false;
		ss.execute();
	}

	private void stopMoreView() {
		this.mMoreProgress.setVisibility(View.GONE);
	}

	private void startMoreView() {
		this.mMoreProgress.setVisibility(View.VISIBLE);
		// Scrolls to the last data row so the footer spinner is in view. With 10 rows, this
		// selects index 9.
		int thscount = ssAdapter.getmList().size() - 1;
		scenic_list.setSelection(thscount);
	}

	private void startMore() {
		startMoreView();
		syncMore();
	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back and home buttons both just close this screen.
			case R.id.content_titlebar_back:
				ScenicTipsActivity.this.finish();
				break;
			case R.id.content_titlebar_home:
				ScenicTipsActivity.this.finish();
				break;
			case R.id.more_lrelative_whole:
				// The flag is set before the request so the callbacks treat the response as a page
				// to append.
				syncMore = true;
				startMore();
				break;
			case R.id.search_btn:
				// A new search starts again from page 1 and replaces the list.
				currentPage = 1;
				mLyglPort = new LyglPort("" + LYGL, key_et.getText().toString(),
						currentPage, CITY + "");
				SyncService ss = new SyncService(ScenicTipsActivity.this,
						mLyglPort);
				ss.mIsShowLoadDialog = true;
				ss.execute();
				break;
			case R.id.scenic_level:
				currentPage = 1;
				// Swaps in the category items, and a second tap while the popup is open closes it.
				// It opens 10 px from the left and 50 px below the top of the tapped label.
				contextMenu.SetBodyAdapter(lyglConMenuAdap);
				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_gonglv), Gravity.NO_GRAVITY, 10,
								location[1] + 50);
					}
				}
				break;
			case R.id.scenic_recommend:
				currentPage = 1;
				// Same as the category menu, but the x position also follows the label's own left
				// edge plus 10 px.
				contextMenu.SetBodyAdapter(cszxConMenuAdap);
				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_gonglv),
								Gravity.NO_GRAVITY, location[0] + 10,
								location[1] + 50);
					}
				}
				break;
			}
		}
	};
}
