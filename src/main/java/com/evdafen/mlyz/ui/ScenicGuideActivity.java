/*
 * Shows a filterable, paged list of scenic spots, loads it through SyncService requests and caches
 * the results in the local database. Every request builds a DzdlPort from the keyword, level code,
 * city code and page, and stores it in mDzdlPort. It then executes the request, and the success
 * and failure callbacks read that shared port. Startup, a search or a menu choice loads page 1 and
 * replaces the list, while a footer tap sets syncMore, advances currentPage and appends the next
 * page. When a request fails, the list falls back to the locally cached rows, and tapping a row
 * opens the detail screen with that spot's id and map.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.DzdlAdapter;
import com.evdafen.mlyz.bean.DzdlBean;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.DzdlPort;
import com.evdafen.mlyz.port.YybbPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;

import java.util.ArrayList;

/**
 * 电子导览界面
 * 
 */
public class ScenicGuideActivity extends BaseActivity {

	private TextView title;
	private ImageView back_iv, home_iv;
	EditText key_et;
	Button search_btn;
	TextView scenic_level, scenic_recommand;
	PopContextMenu contextMenu;
	PopContextMenu.ContextMenuAdapter jqdqConMenuAdap, jqtjConMenuAdap;
	ListView scenic_list;
	SeekBar seekBar;
	DzdlAdapter ssAdapter;
	Drawable drawable;
	Resources res;
	/**
	 * Holds the most recent request; both callbacks read its list, so each new request replaces
	 * the one they will see.
	 */
	DzdlPort mDzdlPort;
	boolean isStartTrackingTouch;
	boolean isPlay = false;
	/**
	 * The popup click handler tells the two menus apart only by item count (4 versus 12), so these
	 * arrays must keep different lengths.
	 */
	String jqjb_string_array[] = new String[] { "全部", "5A", "4A", "3A" },
			jqtj_string_array[] = new String[] { "全部", "石家庄", "唐山", "秦皇岛",
					"邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水" };
	/**
	 * Level filter sent with each request: 0 for all, otherwise 5, 4 or 3 for 5A, 4A or 3A.
	 */
	int JQDQ = 0;
	/**
	 * City filter sent with each request: 0 until a menu choice, 1300 once 全部 is picked, otherwise
	 * 1300 plus the menu position, e.g. 唐山 at position 2 gives 1302.
	 */
	int JQTJ = 0;
	/**
	 * One-based page sent with each request; reset to 1 by a search or by opening a menu, raised
	 * by a "more" request, and lowered again when that request returns nothing or fails.
	 */
	private int currentPage = 1;
	int position;
	private ProgressBar mMoreProgress;
	private RelativeLayout mMoreRelative;
	View mMoreView;
	MediaPlayer mediaPlayer;
	/**
	 * True only while a "more" request is running; it makes the callbacks append or roll back
	 * instead of replacing the list.
	 */
	boolean syncMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_guide);
		init_menu();
		init_searchbar();
		init_list();
		// Runs last because the request reads key_et and its callback writes into ssAdapter, both
		// set up by the calls above.
		startLoad();
	}

	/**
	 * 初始化标题栏
	 */
	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) findViewById(R.id.content_titlebar_home);
		title.setText("电子导览");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
	}

	/**
	 * 初始化菜单
	 */
	@SuppressWarnings("deprecation")
	private void init_menu() {
		drawable = getResources().getDrawable(R.drawable.menu_bg);
		jqdqConMenuAdap = new PopContextMenu.ContextMenuAdapter(this,
				jqjb_string_array, null, 18, Color.WHITE);
		jqtjConMenuAdap = new PopContextMenu.ContextMenuAdapter(this,
				jqtj_string_array, null, 18, Color.WHITE);
		contextMenu = new PopContextMenu(this,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
						contextMenu.dismiss();
						// Only the level menu has 4 items, so the count of the clicked list tells
						// which adapter the popup is showing.
						if (parent.getCount() == jqjb_string_array.length) {
							String level = jqjb_string_array[position];
							scenic_level.setText(level);
							switch (position) {
							// Picking 全部 clears the filter and puts the placeholder label back
							// over the item text set just above.
							case 0:
								JQDQ = 0;
								scenic_level.setText("景区级别");
								break;
							case 1:
								JQDQ = 5;
								break;
							case 2:
								JQDQ = 4;
								break;
							case 3:
								JQDQ = 3;
								break;
							}
						} else {
							String rcmd = jqtj_string_array[position];
							scenic_recommand.setText(rcmd);
							switch (position) {
							case 0:
								// 全部 in the city menu sends 1300 rather than the initial 0.
								JQTJ = 1300;
								scenic_recommand.setText("城市景区");
								break;
							case 1:
								JQTJ = 1301;
								break;
							case 2:
								JQTJ = 1302;
								break;
							case 3:
								JQTJ = 1303;
								break;
							case 4:
								JQTJ = 1304;
								break;
							case 5:
								JQTJ = 1305;
								break;
							case 6:
								JQTJ = 1306;
								break;
							case 7:
								JQTJ = 1307;
								break;
							case 8:
								JQTJ = 1308;
								break;
							case 9:
								JQTJ = 1309;
								break;
							case 10:
								JQTJ = 1310;
								break;
							case 11:
								JQTJ = 1311;
								break;
							}
						}
						// currentPage was already reset to 1 when the menu opened, so this fetches
						// the first page with the new filter and the result replaces the list.
						mDzdlPort = new DzdlPort(key_et.getText().toString(),
								String.valueOf(JQDQ), String.valueOf(JQTJ),
								currentPage);
						SyncService ss = new SyncService(
								ScenicGuideActivity.this, mDzdlPort);
						ss.mIsShowLoadDialog = true;
						ss.execute();

					}

				}, Color.rgb(72, 92, 112), drawable,
				R.style.dialogWindowAnim);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth(); // 屏幕宽度
		int height = display.getHeight(); // 屏幕高度
		// In portrait the popup is half the screen width less 20 px and 300 px tall, e.g. a width
		// of 720 gives 340; in landscape its size stays as built.
		if (height > width) {
			contextMenu.setWidth(width / 2 - 20);
			contextMenu.setHeight(300);
		}
		contextMenu.update();
	}

	/**
	 * 初始化搜索栏
	 */
	private void init_searchbar() {
		key_et = (EditText) findViewById(R.id.keys_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(btn_listener);
		scenic_level = (TextView) findViewById(R.id.scenic_level);
		scenic_recommand = (TextView) findViewById(R.id.scenic_recommend);
		scenic_level.setOnClickListener(btn_listener);
		scenic_recommand.setOnClickListener(btn_listener);
	}

	/**
	 * 初始化列表
	 */
	private void init_list() {
		scenic_list = (ListView) findViewById(R.id.dzdl_list);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to show.
		initMoreView();
		ssAdapter = new DzdlAdapter(this, null, scenic_list, 0);
		scenic_list.setAdapter(ssAdapter);
		scenic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				Intent intent = new Intent();
				// position indexes the adapter's list directly; taps on the footer go to the
				// footer's own click listener instead.
				intent.putExtra("ssid", ssAdapter.getmList().get(position)
						.getSs_id());
				intent.putExtra("map", ssAdapter.getmList().get(position)
						.getSs_map());
				intent.setClass(ScenicGuideActivity.this,
						ScenicGuideMxActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载更多初始化
	 */
	private void initMoreView() {
		mMoreView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more, null, false);
		mMoreRelative = (RelativeLayout) mMoreView
				.findViewById(R.id.more_lrelative_whole);
		mMoreRelative.setOnClickListener(btn_listener);
		mMoreProgress = (ProgressBar) mMoreView
				.findViewById(R.id.more_vprogress_more);
		scenic_list.addFooterView(mMoreView);
	}

	/**
	 * 开始加载
	 */
	private void startLoad() {
		mDzdlPort = new DzdlPort(key_et.getText().toString(),
				String.valueOf(JQDQ), String.valueOf(JQTJ), currentPage);
		SyncService ss = new SyncService(this, mDzdlPort);
		ss.mIsShowLoadDialog = true;
		ss.execute();
	}

	/**
	 * 数据同步成功
	 */
	@Override
	public void onDataRequestSuccess() {
		if (syncMore) {
			// A non-empty page is appended and cached.
			if (mDzdlPort.getmList() != null && mDzdlPort.getmList().size() > 0) {
				ssAdapter.addList(mDzdlPort.getmList());
				ssAdapter.notifyDataSetChanged();
				MlyzApp.dbHelper.insertDzdl(mDzdlPort.getmList());
			} else {
				// An empty page undoes the increment made by syncMore(), so the next tap asks for
				// the same page again, e.g. an empty page 3 leaves currentPage at 2.
				currentPage--;
				Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
			stopMoreView();
			syncMore = false;
		} else {
			// A fresh load replaces the list, and an empty result clears it instead of keeping the
			// old rows.
			if (mDzdlPort.getmList() != null && mDzdlPort.getmList().size() > 0) {
				MlyzApp.dbHelper.insertDzdl(mDzdlPort.getmList());
				ssAdapter.setList(mDzdlPort.getmList());
			} else {
				ssAdapter.setList(null);
			}
		}
	}

	/**
	 * 数据同步失败，读取本地数据
	 */
	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		// Any failure, a failed "more" included, replaces the shown list with every cached row, or
		// clears it when nothing is cached.
		if (MlyzApp.dbHelper.getDzdlList().size() > 0) {
			ssAdapter.setList(MlyzApp.dbHelper.getDzdlList());
		} else {
			ssAdapter.setList(null);
		}
		// A failed "more" leaves the page where it was and stops the footer spinner.
		if (syncMore) {
			currentPage--;
			stopMoreView();
			syncMore = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the adapter's downloads before the activity is torn down.
		ssAdapter.stopDownload();
		super.onDestroy();
	}

	@Override
	public void showToast(Activity context, String msg) {
		super.showToast(context, msg);
	}

	/**
	 * 监听器
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				// A new search always starts from page 1 and replaces the list on success.
				currentPage=1;
				mDzdlPort = new DzdlPort(key_et.getText().toString(),
						String.valueOf(JQDQ), String.valueOf(JQTJ), currentPage);
				SyncService ss = new SyncService(ScenicGuideActivity.this,
						mDzdlPort);
				ss.mIsShowLoadDialog = true;
				ss.execute();
				break;
			case R.id.scenic_level:
				// Opening a filter menu resets the page, so the later menu choice loads page 1.
				currentPage=1;
				contextMenu.SetBodyAdapter(jqdqConMenuAdap);/* 动态设置不同的菜单项 */
				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
						// The level menu opens at x 10 and the city menu 10 px right of its label,
						// both 50 px below the tapped label's top edge.
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_guide), Gravity.NO_GRAVITY,
								10, location[1] + 50);
					}
				}
				break;
			case R.id.scenic_recommend:
				currentPage=1;
				contextMenu.SetBodyAdapter(jqtjConMenuAdap);/* 动态设置不同的菜单项 */
				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_guide), Gravity.NO_GRAVITY,
								location[0] + 10, location[1] + 50);
					}
				}
				break;
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_home:
				finish();
				break;
			case R.id.more_lrelative_whole:
				// Set before the request starts so that whichever callback runs appends or rolls
				// back instead of replacing the list.
				syncMore = true;
				startMore();
				break;
			}
		}
	};

	/**
	 * 同步更多数据
	 */
	private void syncMore() {
		// Advances the page before the port is built, and no loading dialog is shown because the
		// footer spinner is visible instead.
		currentPage++;
		mDzdlPort = new DzdlPort(key_et.getText().toString(),
				String.valueOf(JQDQ), String.valueOf(JQTJ), currentPage);
		SyncService ss = new SyncService(ScenicGuideActivity.this, mDzdlPort);
		ss.mIsShowLoadDialog = false;
		ss.execute();
	}

	/**
	 * 停止加载更多
	 */
	private void stopMoreView() {
		// Hides the footer spinner; both callbacks call this once a "more" request ends.
		mMoreProgress.setVisibility(View.GONE);
	}

	/**
	 * 开始加载更多
	 */
	private void startMoreView() {
		mMoreProgress.setVisibility(View.VISIBLE);
		// Selects the last data row, just above the footer, e.g. 20 rows select index 19.
		int thscount = ssAdapter.getmList().size() - 1;
		scenic_list.setSelection(thscount);
	}

	/**
	 * 开始加载更多
	 */
	private void startMore() {
		startMoreView();
		syncMore();
	}

	/**
	 * 下载状态提示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows a short toast for each download state code: 0 started, 1 finished, 2 already
			// downloading; any other code shows nothing.
			switch (msg.what) {
			case 0:
				Toast.makeText(ScenicGuideActivity.this, "开始下载", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(ScenicGuideActivity.this, "下载完成",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ScenicGuideActivity.this, "正在下载中",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Starts one YybbPort request per bean, keyed by its ss_id, each with its own listener. On
	 * success that port's list is stored in the same bean, and failures are ignored, so one bean's
	 * failure leaves the others untouched.
	 */
	public void loadYY(ArrayList<DzdlBean> list) {
		for (final DzdlBean dzdlBean : list) {
			final YybbPort yybbPort = new YybbPort(dzdlBean.getSs_id());
			SyncService ss = new SyncService(ScenicGuideActivity.this, yybbPort);
			ss.setnSyncServiceListener(new SyncService.SyncServiceListener() {
				@Override
				public void onDataRequestSuccess() {
					dzdlBean.setmList(yybbPort.getmList());
				}

				@Override
				public void onDataRequestFail(ExceptionInfo result) {
				}
			});
			ss.execute();
		}
	}
}
