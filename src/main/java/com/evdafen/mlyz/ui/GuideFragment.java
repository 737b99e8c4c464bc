/*
 * Shows a paged list of scenic spots, filtered by keyword, level and city, and loads each page
 * through a DzdlPort request run by a SyncService. The level and city menus share one
 * PopContextMenu. Its item listener tells them apart by item count, maps the chosen position to a
 * level (JQDQ) or city code (JQTJ), and reloads. Results arrive in loadDataListener, which
 * replaces or appends to the adapter list depending on syncMore, and writes fetched rows to
 * MlyzApp.dbHelper. On failure it shows rows already stored there. A "more" click raises
 * currentPage before requesting and lowers it again if nothing usable comes back.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.SyncService.SyncServiceListener;
import com.evdafen.mlyz.adapter.DzdlAdapter;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.DzdlPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;
import com.evdafen.mlyz.ui.widget.PopContextMenu.ContextMenuAdapter;

public class GuideFragment extends Fragment implements View.OnClickListener{

	View guideLayout;
	
	PopContextMenu contextMenu;
	ContextMenuAdapter jqdqConMenuAdap;
	ContextMenuAdapter jqtjConMenuAdap;
	Drawable drawable;
	MediaPlayer mediaPlayer; 
	SeekBar seekBar;
	Resources res;
	boolean isPlay = false;
	int position;
	boolean isStartTrackingTouch;
	/**
	 * Index in this array is the menu position. Position 0 clears the level filter and positions 1
	 * to 5 map to levels 5 down to 1.
	 */
	String[] jqjb_string_array = new String[] { "全部", "5A", "4A", "3A", "2A","1A"};
	/**
	 * Twelve entries against six in the level array. The menu listener relies on this difference
	 * to know which menu was clicked.
	 */
	String[] jqtj_string_array = new String[] { "全部", "石家庄", "唐山", "秦皇岛", "邯郸","邢台","保定","张家口","承德","沧州","廊坊","衡水" };

	EditText key_et;
	Button search_btn;
	TextView scenic_level;
	TextView scenic_recommand;

	/**
	 * JQDQ is 0 for no level filter. JQTJ starts at 0, but after any city choice it lies in 1300
	 * to 1311. Both are sent as strings.
	 */
	int JQDQ=0;
	int JQTJ=0;
    
    //加载列表
    ListView scenic_list;
  	//更多加载
  	View mMoreView;
  	private RelativeLayout mMoreRelative;
  	private ProgressBar mMoreProgress;
  	/**
  	 * One-based page number for the next request. It is reset to 1 by search and by opening a
  	 * filter menu.
  	 */
  	private int currentPage = 1;
  	/**
  	 * True while a "more" request is in flight. It makes the result listener append instead of
  	 * replace.
  	 */
  	boolean syncMore = false;
  	
  	/**
  	 * Always the most recent request. The listener reads results from it, so a newer request
  	 * replaces what the listener sees.
  	 */
  	DzdlPort mDzdlPort;
  	DzdlAdapter ssAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		guideLayout = inflater.inflate(R.layout.scenic_guide, container, false);
		// Order matters: startLoad reads key_et, set in init_searchbar, and its results go into
		// ssAdapter, created in init_list. Both must run first.
		init_menu();
		init_searchbar(guideLayout);
		init_list(guideLayout);
		startLoad();
		return guideLayout;
	}
	
	private void init_menu(){
		drawable = getResources().getDrawable(R.color.menu_bg_color);
		jqdqConMenuAdap = new ContextMenuAdapter(getActivity(), jqjb_string_array,
				null, 14, R.color.menu_text_color);
		jqtjConMenuAdap = new ContextMenuAdapter(getActivity(), jqtj_string_array,
				null, 14, R.color.menu_text_color);
		contextMenu = new PopContextMenu(getActivity(),
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						contextMenu.dismiss();
						// Six items means the level menu, any other count means the city menu.
						// This works only while the two arrays differ in length.
						if(parent.getCount()==jqjb_string_array.length){
							String level = jqjb_string_array[position];
							scenic_level.setText(level);
							Drawable img_off = getResources().getDrawable(
									R.drawable.tablevel0);
							img_off.setBounds(0, 0, img_off.getMinimumWidth(),
									img_off.getMinimumHeight());
							scenic_level.setCompoundDrawables(img_off, null, null,
									null);
							// Example: position 1 ("5A") sets JQDQ to 5 and position 5 sets 1.
							// Position 0 sets 0 and puts the placeholder label back.
							switch (position){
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
							case 4:
								JQDQ = 2;
								break;
							case 5:
								JQDQ = 1;
								break;
							}
						}else{
							String rcmd = jqtj_string_array[position];
							scenic_recommand.setText(rcmd);
							Drawable img_off = getResources().getDrawable(
									R.drawable.tabcity0);
							img_off.setBounds(0, 0, img_off.getMinimumWidth(),
									img_off.getMinimumHeight());
							scenic_recommand.setCompoundDrawables(img_off, null, null,
									null);
							// Position p maps to code 1300 + p, so position 3 gives 1303. Position
							// 0 gives 1300 and puts the placeholder label back.
							switch (position){
							case 0:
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
						// Reloads with the current keyword and both filters. currentPage was set
						// to 1 when the menu opened, and syncMore is false, so the list is
						// replaced.
						mDzdlPort = new DzdlPort(key_et.getText().toString(), JQDQ+"", JQTJ+"", currentPage);
						SyncService ss = new SyncService(getActivity(), mDzdlPort);
						ss.setnSyncServiceListener(loadDataListener);
						ss.mIsShowLoadDialog=true;
						ss.execute();
					}
				}, 16445127, drawable,
				R.style.dialogWindowAnim);
		
		// In portrait (height greater than width) the menu takes half the screen width minus 20 px
		// and 430 px of height. On a 720x1280 screen that is 340 px wide. In landscape the size is
		// left unchanged.
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (height > width) {
			contextMenu.setWidth(width / 2-20);
			contextMenu.setHeight(430);
		}
		// update applies the new width and height to the popup.
		contextMenu.update();
	}
	
	private void init_searchbar(View layoutView){
		key_et = (EditText) layoutView.findViewById(R.id.keys_et);
		search_btn = (Button) layoutView.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(btn_listener);
		scenic_level = (TextView) layoutView.findViewById(R.id.scenic_level);
		scenic_recommand = (TextView) layoutView.findViewById(R.id.scenic_recommend);
		scenic_level.setOnClickListener(btn_listener);
		scenic_recommand.setOnClickListener(btn_listener);
	}
	
	private void init_list(View guideLayout){
		scenic_list = (ListView) guideLayout.findViewById(R.id.dzdl_list);
		initMoreView();
		ssAdapter = new DzdlAdapter(getActivity(), null, scenic_list, 0);
		scenic_list.setAdapter(ssAdapter);
		scenic_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Passes the tapped row's id and map value to the detail activity. The position
				// indexes the adapter's current list.
				intent.putExtra("ssid", ssAdapter.getmList().get(position).getSs_id());
				intent.putExtra("map", ssAdapter.getmList().get(position).getSs_map());
				intent.setClass(getActivity(),
						ScenicGuideMxActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化更多布局项
	 */
	private void initMoreView() {
		mMoreView = ((LayoutInflater) getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more, null,
				false);
		mMoreRelative = (RelativeLayout) mMoreView
				.findViewById(R.id.more_lrelative_whole);
		mMoreRelative.setOnClickListener(btn_listener);
		mMoreProgress = (ProgressBar) mMoreView
				.findViewById(R.id.more_vprogress_more);
		// The footer is added before init_list calls setAdapter. Older ListView versions accept
		// footers only before an adapter is set.
		scenic_list.addFooterView(mMoreView);
	}
	
	/**
	 * Shared by the search button, both filter labels and the footer, and dispatched on view id.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Drawable img_off;
			
			switch (v.getId()){
			case R.id.search_btn:
				// A search always restarts at page 1 and replaces the list, because syncMore stays
				// false.
				currentPage = 1;
				mDzdlPort = new DzdlPort(key_et.getText().toString(), JQDQ+"", JQTJ+"", currentPage);
				SyncService ss = new SyncService(getActivity(), mDzdlPort);
				ss.setnSyncServiceListener(loadDataListener);
				ss.mIsShowLoadDialog=true;
				ss.execute();
				break;
			case R.id.more_lrelative_whole:
				// syncMore is set before the request goes out, so the response is appended rather
				// than replacing the list.
				syncMore = true;
				startMore();
				break;
			case R.id.scenic_level:
				currentPage = 1;
				contextMenu.SetBodyAdapter(jqdqConMenuAdap);
				// Each click toggles the menu. When it is showing, the click closes it and
				// restores the "off" icon. Otherwise the menu opens at x 10, 50 px below the
				// label's top, with the "on" icon.
				if (contextMenu != null) {
					if(contextMenu.isShowing()){
						contextMenu.dismiss();
						img_off = getResources().getDrawable(R.drawable.tablevel0);
						img_off.setBounds(0, 0, img_off.getMinimumWidth(),
								img_off.getMinimumHeight());
						scenic_level.setCompoundDrawables(img_off, null, null, null);
					}else{
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						contextMenu.setHeight(430);
						Drawable img_on = getResources().getDrawable(R.drawable.tablevel1);
						img_on.setBounds(0, 0, img_on.getMinimumWidth(),
								img_on.getMinimumHeight());
						scenic_level.setCompoundDrawables(img_on, null, null, null);
						contextMenu.showAtLocation(guideLayout,
								Gravity.NO_GRAVITY, 10, location[1] + 50);
					}
				}
				break;
			case R.id.scenic_recommend:
				currentPage = 1;
				contextMenu.SetBodyAdapter(jqtjConMenuAdap);
				if (contextMenu != null) {
					if(contextMenu.isShowing()){
						contextMenu.dismiss();
						img_off = getResources().getDrawable(R.drawable.tabcity0);
						img_off.setBounds(0, 0, img_off.getMinimumWidth(),
								img_off.getMinimumHeight());
						scenic_recommand.setCompoundDrawables(img_off, null, null, null);
					}else{
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// The city menu gets 720 px of height to fit its twelve entries, against
						// 430 px for the six levels.
						contextMenu.setHeight(720);
						Drawable img_on = getResources().getDrawable(R.drawable.tabcity1);
						img_on.setBounds(0, 0, img_on.getMinimumWidth(),
								img_on.getMinimumHeight());
						scenic_recommand.setCompoundDrawables(img_on, null, null, null);
						contextMenu.showAtLocation(guideLayout,
								Gravity.NO_GRAVITY, location[0] + 10, location[1] + 50);
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	SyncServiceListener loadDataListener = new SyncServiceListener() {

		@Override
		public void onDataRequestSuccess() {
			if (syncMore) {
				if (mDzdlPort.getmList() != null
						&& mDzdlPort.getmList().size() > 0) {
					ssAdapter.addList(mDzdlPort.getmList());
					ssAdapter.notifyDataSetChanged();
					MlyzApp.dbHelper.insertDzdl(mDzdlPort.getmList());
				} else {
					// An empty page undoes the increment from syncMore(). For example, if page 3
					// comes back empty, currentPage returns to 2 and the next "more" asks for 3
					// again.
					--currentPage;
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
				stopMoreView();
				syncMore = false;
			} else {// 第一次加载
				if (mDzdlPort.getmList() != null
						&& mDzdlPort.getmList().size() > 0) {
					MlyzApp.dbHelper.insertDzdl(mDzdlPort.getmList());
					ssAdapter.setList(mDzdlPort.getmList());
				} else {
					ssAdapter.setList(null);
				}
			}
		}

		@Override
		public void onDataRequestFail(ExceptionInfo result) {
			// The stored rows are all rows inserted so far, not only those that match the current
			// filters.
			if(MlyzApp.dbHelper.getDzdlList().size()>0)
				ssAdapter.setList(MlyzApp.dbHelper.getDzdlList());
			else
				ssAdapter.setList(null);
			// A failed "more" leaves the page where it was and stops the footer spinner.
			if (syncMore) {
				--currentPage;
				stopMoreView();
				syncMore = false;
			}
		}
	};
	
    /**
	 * 加载数据
	 */
	private void startLoad() {
		// The first load uses page 1 with no level or city filter, and shows the loading dialog.
		mDzdlPort = new DzdlPort(key_et.getText().toString(), JQDQ+"", JQTJ+"", currentPage);
		SyncService ss = new SyncService(getActivity(),mDzdlPort);
		ss.setnSyncServiceListener(loadDataListener);
		ss.mIsShowLoadDialog=true;
		ss.execute();
	}
    
	/**
	 * 更多的同步服务
	 */
	private void syncMore() {
		// The page is raised before the request. The listener lowers it again on failure or on an
		// empty result.
		currentPage=currentPage + 1;
		mDzdlPort = new DzdlPort(key_et.getText().toString(), JQDQ+"", JQTJ+"", currentPage);
		SyncService ss = new SyncService(getActivity(), mDzdlPort);
		ss.setnSyncServiceListener(loadDataListener);
		// No loading dialog here, because the footer spinner shown by startMoreView marks progress
		// instead.
		ss.mIsShowLoadDialog=false;
		ss.execute();
	}

	/**
	 * 隐藏加载中组件
	 */
	private void stopMoreView() {
		mMoreProgress.setVisibility(View.GONE);
	}

	/**
	 * 展现加载中组件
	 */
	private void startMoreView() {
		// 开启加载中进度
		mMoreProgress.setVisibility(View.VISIBLE);
		// 将数据移动到最低下
		int thscount = ssAdapter.getmList().size()-1;
		// Scrolls to the last data row so the footer spinner is in view. With 20 items that is row
		// 19.
		scenic_list.setSelection(thscount);

	}

	/**
	 * 更多的开启
	 */
	private void startMore() {
		startMoreView();
		syncMore();
	}

	/**
	 * Clicks are handled by btn_listener, and this interface method does nothing.
	 */
	public void onClick(View v) {

	}

}
