/*
 * Lists travel news items in a paged ListView and lets the user filter them by category, by city
 * and by a keyword. Each filter choice, search or footer tap builds a new LyzxPort from the shared
 * LYZX, CITY, keyword and currentPage state and runs it through a SyncService.
 * onDataRequestSuccess then reads that same mLyzxPort, replacing the list for a fresh query or
 * appending for a "more" page. The syncMore flag tells the callbacks which of the two cases is
 * pending. Tapping a row opens ScenicInformLyzxActivity with that row's item.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.evdafen.mlyz.adapter.LyzxAdapter;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.LyzxPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;
import com.evdafen.mlyz.ui.widget.PopContextMenu.ContextMenuAdapter;


/**
 * 旅游资讯界面
 */
public class ScenicInformActivity extends BaseActivity {

	private TextView title;
	private ImageView back_iv;
	private ImageView home_iv;
	private ListView scenic_list;
	private RelativeLayout mMoreRelative;
	private ProgressBar mMoreProgress;
	View mMoreView;

	Button search_btn;
	PopContextMenu contextMenu;
	ContextMenuAdapter lyzxConMenuAdap;
	ContextMenuAdapter cszxConMenuAdap;
	Drawable drawable;
	EditText key_et;

	/**
	 * Menu labels whose order fixes the codes chosen in init_menu; this array's length of 5 is
	 * also how the shared menu tells its two bodies apart.
	 */
	String[] lyzx_array = { "全部", "景区", "酒店", "行业", "旅行社" };
	String[] city_array = { "全部", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口",
			"承德", "沧州", "廊坊", "衡水" };
	private TextView scenic_level_tv;
	private TextView scenic_recommend_tv;
	LyzxPort mLyzxPort;
	private LyzxAdapter ssAdapter;

	/**
	 * 6 全部,13 景区,14 酒店,15 行业,16 旅行社
	 */
	int LYZX = 6;
	/**
	 * City code sent with each request; position p of city_array maps to 1300 + p, so 1300 goes
	 * with 全部.
	 */
	int CITY = 1300;

	/**
	 * 1-based page number; it is raised before a "more" request and lowered again when that page
	 * comes back empty or fails, so the next tap asks for the same page.
	 */
	private int currentPage = 1;// 当前页
	private int FLAG;// 请求什么数据

	/**
	 * True only while a footer "more" request is pending; it makes the result callbacks append
	 * rather than replace.
	 */
	boolean syncMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_inform);
		init_menu();
		init_titlebar();
		init_searchbar();
		init_list();
		// The first load always asks for category 6 on page 1 for the default city, with no
		// keyword, and shows the loading dialog.
		startLoad();
	}

	/** 初始化LIST */
	private void init_list() {
		scenic_list = (ListView) findViewById(R.id.scenic_list);
		initMoreView();
		ssAdapter = new LyzxAdapter(this, null, scenic_list);
		scenic_list.setAdapter(ssAdapter);
		scenic_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item at position is passed whole as "data"; ScenicInformLyzxActivity reads
				// it back as a LyzxBean, because Type.LYZX sends it down its bean branch.
				intent.putExtra("data",
						ssAdapter.getmList().get(position));
				intent.putExtra("FLAG", Type.LYZX);
				intent.setClass(ScenicInformActivity.this,
						ScenicInformLyzxActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initMoreView() {
		mMoreView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more, null, false);
		mMoreRelative = (RelativeLayout) mMoreView
				.findViewById(R.id.more_lrelative_whole);
		mMoreRelative.setOnClickListener(btn_listener);
		mMoreProgress = (ProgressBar) mMoreView
				.findViewById(R.id.more_vprogress_more);
		// The footer is added here, before init_list calls setAdapter, which older ListView
		// versions require for footer views.
		scenic_list.addFooterView(mMoreView);
	}

	private void startLoad() {
		mLyzxPort = new LyzxPort("6", null, currentPage, CITY + "");
		SyncService ss = new SyncService(this, mLyzxPort);
		ss.mIsShowLoadDialog = true;
		ss.execute();
	}

	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) findViewById(R.id.content_titlebar_home);
		title.setText("旅游资讯");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
	}

	/** 初始化搜索布局 */
	private void init_searchbar() {
		key_et = (EditText) findViewById(R.id.keys_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(btn_listener);

		scenic_level_tv = (TextView) findViewById(R.id.scenic_level);
		scenic_recommend_tv = (TextView) findViewById(R.id.scenic_recommend);
		scenic_level_tv.setText("旅游资讯");
		scenic_recommend_tv.setText("城市资讯");

		scenic_level_tv.setOnClickListener(btn_listener);
		scenic_recommend_tv.setOnClickListener(btn_listener);

	}

	/**
	 * 初始化弹出菜单
	 * */
	private void init_menu() {
		drawable = getResources().getDrawable(R.drawable.menu_bg);

		lyzxConMenuAdap = new ContextMenuAdapter(this, lyzx_array, null, 18,
				Color.WHITE);
		cszxConMenuAdap = new ContextMenuAdapter(this, city_array, null, 18,
				Color.WHITE);
		contextMenu = new PopContextMenu(this, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				contextMenu.dismiss();
				// One popup serves both filters, so its body is told apart by row count: 5 rows
				// means the category menu, and any other count means the 12-row city menu.
				if (parent.getCount() == lyzx_array.length) {
					// Row 0 then overrides this label with the default heading, so 全部 is not left
					// showing.
					scenic_level_tv.setText(lyzx_array[position]);
					switch (position) {
					case 0:
						LYZX = 6;
						scenic_level_tv.setText("旅游资讯");
						break;
					case 1:
						LYZX = 13;
						break;
					case 2:
						LYZX = 14;
						break;
					case 3:
						LYZX = 15;
						break;
					case 4:
						LYZX = 16;
						break;
					default:
						break;
					}
				} else {
					// For example, tapping row 3 (秦皇岛) sets CITY to 1303 and shows that name on
					// the label.
					String rcmd = city_array[position];
					scenic_recommend_tv.setText(rcmd);
					switch (position) {
					case 0:CITY = 1300;scenic_recommend_tv.setText("城市资讯");break;
					case 1:CITY = 1301;break;
					case 2:CITY = 1302;break;
					case 3:CITY = 1303;break;
					case 4:CITY = 1304;break;
					case 5:CITY = 1305;break;
					case 6:CITY = 1306;break;
					case 7:CITY = 1307;break;
					case 8:CITY = 1308;break;
					case 9:CITY = 1309;break;
					case 10:CITY = 1310;break;
					case 11:CITY = 1311;break;
					default: break;
					}
					
				}

				// Any menu choice re-queries at once with the current keyword; currentPage is 1
				// here because tapping either label reset it before the menu opened.
				mLyzxPort = new LyzxPort(LYZX + "", key_et.getText()
						.toString(), currentPage, CITY + "");
				SyncService ss = new SyncService(
						ScenicInformActivity.this, mLyzxPort);
				ss.mIsShowLoadDialog = true;
				ss.execute();

			}
		}, Color.rgb(72, 92, 112), drawable, R.style.dialogWindowAnim);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The menu is resized only in portrait: a 720x1280 screen gives a popup 340 wide and 300
		// high, while in landscape it keeps its own size.
		if (height > width) {
			contextMenu.setWidth(width / 2 - 20);
			contextMenu.setHeight(300);
		}
		contextMenu.update();
	}

	/** 点击监听器 */
	private OnClickListener btn_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_home:
				finish();
				break;
			case R.id.scenic_level:
				currentPage = 1;

				// Swapping the body adapter lets one popup show either list; a tap while it is
				// already showing just closes it.
				contextMenu.SetBodyAdapter(lyzxConMenuAdap);

				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];
						v.getLocationOnScreen(location);

						// The popup is placed 50 px below the tapped label's top edge and 10 px in
						// from the left.
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_zixun), Gravity.NO_GRAVITY, 10,
								location[1] + 50);
					}

				}

				break;

			case R.id.scenic_recommend:
				currentPage = 1;

				contextMenu.SetBodyAdapter(cszxConMenuAdap);
				if (contextMenu != null) {
					if (contextMenu.isShowing()) {
						contextMenu.dismiss();
					} else {
						int[] location = new int[2];

						v.getLocationOnScreen(location);
						contextMenu.showAtLocation(
								findViewById(R.id.scenic_zixun), Gravity.NO_GRAVITY,
								location[0] + 10, location[1] + 50);
					}

				}

				break;
			case R.id.search_btn:
				// A search starts over from page 1 with the chosen category and city plus the
				// typed keyword.
				currentPage = 1;
				mLyzxPort = new LyzxPort(LYZX + "",
						key_et.getText().toString(), currentPage, CITY + "");

				SyncService ss = new SyncService(ScenicInformActivity.this,
						mLyzxPort);
				ss.mIsShowLoadDialog = true;
				ss.execute();

				break;
			// 更多数据
			case R.id.more_lrelative_whole:
				syncMore = true;
				startMore();
			default:
				break;
			}
		}

	};

	/*
	 * 接口请求数据回调
	 */
	@Override
	public void onDataRequestSuccess() {

		// Every request path replaces mLyzxPort before running it, so this reads the list of the
		// latest request.
		if (syncMore) {
			if (mLyzxPort.getmList() != null && mLyzxPort.getmList().size() > 0) {
				ssAdapter.addList(mLyzxPort.getmList());
				ssAdapter.notifyDataSetChanged();
			} else {
				// An empty next page undoes the increment made in syncMore().
				currentPage--;
				Toast.makeText(ScenicInformActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
			stopMoreView();
			syncMore = false;
		} else {
			if (mLyzxPort.getmList() != null && mLyzxPort.getmList().size() > 0) {
				ssAdapter.setmList(mLyzxPort.getmList());
			} else {
				// An empty result clears the list instead of keeping the previous rows.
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

	// 开始同步更多
	private void syncMore() {
		currentPage++;
		mLyzxPort = new LyzxPort(LYZX + "", key_et.getText().toString(), currentPage,
				CITY + "");
		SyncService ss = new SyncService(ScenicInformActivity.this, mLyzxPort);
		// No loading dialog is shown for paging; the footer spinner from startMoreView() is shown
		// instead.
		ss.mIsShowLoadDialog = false;
		ss.execute();
	}

	// 加载更多停止
	private void stopMoreView() {
		mMoreProgress.setVisibility(View.GONE);
	}

	// 加载更多开始
	private void startMoreView() {
		mMoreProgress.setVisibility(View.VISIBLE);
		// Scrolls to the last loaded row so the footer spinner stays in view; with 20 rows it
		// selects index 19.
		int thscount = ssAdapter.getmList().size() - 1;
		scenic_list.setSelection(thscount);
	}

	// 开始同步更多
	private void startMore() {
		startMoreView();
		syncMore();
	}

}
