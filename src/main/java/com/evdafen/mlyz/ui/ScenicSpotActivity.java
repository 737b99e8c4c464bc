/*
 * Builds the spot search screen and drives paged loading through SyncService, which calls back
 * onDataRequestSuccess or onDataRequestFail on the UI thread. The query state is the keyword box,
 * JQDQ, JQTJ and currentPage. startLoad and syncMore() each build a fresh JqdqPort from that
 * state, and the callbacks read the results from the port in mJqdqPort. The syncMore flag decides
 * whether a result replaces the adapter's list or is appended to it.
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
import com.evdafen.mlyz.adapter.ScenicSpotAdapter;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.JqdqPort;
import com.evdafen.mlyz.port.Upload;
import com.evdafen.mlyz.ui.widget.PopContextMenu;

/**
 * 景区大全界面: the spot list (JqdqPort JQDQ) with keyword search, level and city menus and the
 * "more" footer; a row opens the spot's detail.
 */
public class ScenicSpotActivity extends BaseActivity {

	private TextView title;
	private ImageView back_iv, home_iv;
	EditText key_et;
	Button search_btn;
	TextView scenic_level, scenic_recommand;
	PopContextMenu contextMenu;
	PopContextMenu.ContextMenuAdapter jqdqConMenuAdap, jqtjConMenuAdap;
	ListView scenic_list;
	ScenicSpotAdapter ssAdapter;
	Drawable drawable;
	JqdqPort mJqdqPort;
	String jqjb_string_array[] = new String[] { "全部", "5A", "4A", "3A" },
			jqtj_string_array[] = new String[] { "全部", "石家庄", "唐山", "秦皇岛",
					"邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水" };
	/**
	 * JQDQ is the level sent to the server: 0 for all, else 5, 4 or 3 from the level menu. JQTJ
	 * starts at 0 and becomes 1300 plus the city menu index once a city is picked, so before any
	 * pick the request sends 0.
	 */
	int JQDQ = 0;
	int JQTJ = 0;
	private int currentPage = 1;
	private ProgressBar mMoreProgress;
	private RelativeLayout mMoreRelative;
	View mMoreView;
	/**
	 * True only while a footer request is pending; the footer click sets it and either callback
	 * clears it.
	 */
	boolean syncMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_spot);
		init_titlebar();
		init_menu();
		init_searchbar();
		init_list();
		// startLoad must stay last: it reads key_et, which init_searchbar sets, and its reply is
		// written into ssAdapter, which init_list sets.
		startLoad();
	}

	/**
	 * 初始化标题栏
	 */
	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) findViewById(R.id.content_titlebar_home);
		title.setText("景区大全");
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
						// The two menus are told apart by their item counts, as in ScenicGuideActivity.
						if (parent.getCount() == jqjb_string_array.length) {
							// The chosen label is shown first, and position 0 then overwrites it
							// with the placeholder text. For example, position 2 shows 4A and sets
							// JQDQ to 4.
							scenic_level.setText(jqjb_string_array[position]);
							switch (position) {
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
							scenic_recommand.setText(jqtj_string_array[position]);
							// Index i sends the city code 1300 + i; 1300 is "all".
							JQTJ = 1300 + position;
							// For example, picking 保定 at index 6 sends JQTJ 1306 and shows 保定,
							// while index 0 sends 1300 and puts back 城市景区.
							if (position == 0) {
								scenic_recommand.setText("城市景区");
							}
						}
						// Every menu choice reruns the query from page 1 (set by the menu-opening click).
						startLoad();
					}

				}, Color.rgb(72, 92, 112), drawable,
				R.style.dialogWindowAnim);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth(); // 屏幕宽度
		int height = display.getHeight(); // 屏幕高度
		// The menu gets a fixed size only when the screen is taller than wide: half the width less
		// 20 px, by 300 px. On a 1080-wide screen that is 520 by 300.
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
		scenic_list = (ListView) findViewById(R.id.scenic_list);
		initMoreView();
		ssAdapter = new ScenicSpotAdapter(this, null, scenic_list, 0);
		scenic_list.setAdapter(ssAdapter);
		scenic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position indexes getmList() directly, which lines up with the rows because the
				// list has no header view.
				intent.putExtra("data", ssAdapter.getmList().get(position));
				intent.setClass(ScenicSpotActivity.this,
						ScenicSpotMxActivity.class);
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
		// Added before setAdapter is called in init_list, which older ListView versions need for a
		// footer to show.
		scenic_list.addFooterView(mMoreView);
	}

	/**
	 * 开始加载
	 */
	private void startLoad() {
		// The keyword is read from the box at this moment, so a menu choice searches with whatever
		// text is typed even if search was never pressed.
		mJqdqPort = new JqdqPort(key_et.getText().toString(),
				String.valueOf(JQDQ), String.valueOf(JQTJ), currentPage,
				Upload.FLAG.JQDQ, null, null, null);
		SyncService ss = new SyncService(this, mJqdqPort);
		// Set before execute because SyncService reads it in onPreExecute; a full search shows the
		// loading dialog.
		ss.mIsShowLoadDialog = true;
		ss.execute();
	}

	/**
	 * 数据同步成功
	 */
	@Override
	public void onDataRequestSuccess() {
		// syncMore tells a footer "load more" request apart from a fresh search.
		if (syncMore) {
			if (mJqdqPort.getmList() != null && mJqdqPort.getmList().size() > 0) {
				// Appends the page after the rows already shown, so page 2's items follow page
				// 1's.
				ssAdapter.addList(mJqdqPort.getmList());
				ssAdapter.notifyDataSetChanged();
			} else {
				// An empty next page undoes the increment made in syncMore.
				currentPage--;
				Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
			stopMoreView();
			syncMore = false;
		} else {
			if (mJqdqPort.getmList() != null && mJqdqPort.getmList().size() > 0) {
				ssAdapter.setList(mJqdqPort.getmList());
			} else {
				ssAdapter.setList(null);
			}
		}
	}

	/**
	 * 数据同步失败
	 */
	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		// A failed "more" leaves the page where it was and stops the footer spinner.
		if (syncMore) {
			currentPage--;
			stopMoreView();
			syncMore = false;
		}
	}

	/**
	 * 监听器
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				currentPage = 1;
				startLoad();
				break;
			case R.id.scenic_level:
				currentPage = 1;
				// The popup is shared by both menus, so its body adapter must be set on every
				// open. A tap while the popup is showing only closes it.
				contextMenu.SetBodyAdapter(jqdqConMenuAdap);/* 动态设置不同的菜单项 */
				if (contextMenu.isShowing()) {
					contextMenu.dismiss();
				} else {
					int[] location = new int[2];
					v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
					// The level menu sits 10 px from the screen's left edge and 50 px below the
					// button's top; the city menu is offset from its own button's left edge
					// instead.
					contextMenu.showAtLocation(
							findViewById(R.id.scenic_daquan), Gravity.NO_GRAVITY,
							10, location[1] + 50);
				}
				break;
			case R.id.scenic_recommend:
				currentPage = 1;
				contextMenu.SetBodyAdapter(jqtjConMenuAdap);/* 动态设置不同的菜单项 */
				if (contextMenu.isShowing()) {
					contextMenu.dismiss();
				} else {
					int[] location = new int[2];
					v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
					contextMenu.showAtLocation(
							findViewById(R.id.scenic_daquan), Gravity.NO_GRAVITY,
							location[0] + 10, location[1] + 50);
				}
				break;
			case R.id.content_titlebar_back:
				finish();
				break;
			// Back and home both just finish this screen, returning to whatever started it.
			case R.id.content_titlebar_home:
				finish();
				break;
			case R.id.more_lrelative_whole:
				// Set before the request starts: onDataRequestSuccess reads it to append.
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
		// For example, with page 1 shown this asks for page 2; if page 2 comes back empty or
		// fails, currentPage returns to 1.
		currentPage++;
		mJqdqPort = new JqdqPort(key_et.getText().toString(),
				String.valueOf(JQDQ), String.valueOf(JQTJ), currentPage,
				Upload.FLAG.JQDQ, null, null, null);
		SyncService ss = new SyncService(ScenicSpotActivity.this, mJqdqPort);
		// No dialog for paging: the footer's progress bar shows the wait, and stopMoreView hides
		// it in either callback.
		ss.mIsShowLoadDialog = false;
		ss.execute();
	}

	/**
	 * 停止加载更多
	 */
	private void stopMoreView() {
		mMoreProgress.setVisibility(View.GONE);
	}

	/**
	 * 开始加载更多
	 */
	private void startMoreView() {
		mMoreProgress.setVisibility(View.VISIBLE);
		// Scrolls to the last data row so the footer and its spinner come into view.
		scenic_list.setSelection(ssAdapter.getmList().size() - 1);
	}

	/**
	 * 开始加载更多
	 */
	private void startMore() {
		startMoreView();
		syncMore();
	}
}
