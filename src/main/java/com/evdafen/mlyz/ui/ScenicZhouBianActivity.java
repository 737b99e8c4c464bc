/*
 * Shows scenic spots near a given coordinate as markers on a Baidu map, with a level menu, a
 * region menu and a keyword search. onCreate reads the "lng" and "lat" intent extras, builds the
 * views, centres the map and calls startLoad, which sends the coordinate and the current JQDQ and
 * JQTJ codes through a ZbjqPort run by SyncService. onDataRequestSuccess redraws the map from the
 * port's list and stores each bean on its marker under "data", which the marker click listener
 * reads back to build an info window. The menus only change JQDQ and JQTJ; a new request is made
 * only when the search button is tapped.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.bean.ZbjqBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.ZbjqPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;

public class ScenicZhouBianActivity extends BaseActivity {

	/**
	 * The level and region menus share one PopContextMenu; whichever of these adapters is set just
	 * before showing decides which list appears.
	 */
	PopContextMenu.ContextMenuAdapter jqdqConMenuAdap;
	PopContextMenu.ContextMenuAdapter jqtjConMenuAdap;

	/**
	 * Level code sent to ZbjqPort: 0 for "全部", otherwise 5, 4 or 3 to match "5A", "4A" or "3A";
	 * JQTJ below is the region code, 0 until the region menu sets a value from 1300 to 1311.
	 */
	int JQDQ = 0;
	int JQTJ = 0;

	private TextView title;
	private ImageView back_iv, home_iv;
	Drawable drawable;
	PopContextMenu contextMenu;//菜单
	EditText key_et;
	Button search_btn;
	TextView scenic_level;
	TextView scenic_recommand;

	/**
	 * Array positions map straight to the codes in init_menu's switch, and the click handler tells
	 * the menus apart by length (4 against 12), so the two arrays must keep different lengths.
	 */
	String[] jqjb_string_array = {"全部","5A","4A","3A"};
	String[] jqtj_string_array ={"全部","石家庄","唐山","秦皇岛","邯郸","邢台","保定","张家口","承德","沧州","廊坊","衡水"};

	MapView mapview;
	BaiduMap mBaiduMap;

	/**
	 * Replaced in onCreate by the intent extras, so they may be null; init_mapview checks them
	 * with TextUtils.isEmpty, which treats null as empty.
	 */
	String lng="";
	String lat="";
	LatLng cenpt;

	/**
	 * Only the most recently added marker stays here; each loop pass in onDataRequestSuccess
	 * overwrites it.
	 */
	Marker marker;

	ZbjqPort mZbjqPort;
	AsyncImageLoader mAsyncImageLoader;
	LayoutInflater li;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before setContentView so the map SDK is initialised before the layout holding the
		// MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_zhoubian);

		lng=getIntent().getStringExtra("lng");
		lat=getIntent().getStringExtra("lat");

		if (li == null) {
			li = LayoutInflater.from(this);
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(this);
		}

		// init_mapview must run before startLoad so that mBaiduMap exists when results arrive and
		// are drawn.
		init_titlebar();
		init_searchbar();
		init_menu();
		init_mapview();
		startLoad();
	}

	/**
	 * The first load passes a null keyword and the starting codes (both 0), and it does not set
	 * the loading-dialog flag that the search button sets.
	 */
	private void startLoad() {
		mZbjqPort = new ZbjqPort(lng, lat,
				JQDQ + "", JQTJ + "", null);
		SyncService ss = new SyncService(this, mZbjqPort);
		ss.execute();
	}

	private void init_mapview() {
		mapview = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mapview.getMap();
		mBaiduMap.setMapType(1);
		//设定中心点坐标
		if (!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)) {
			// Only emptiness is checked, so a non-numeric extra makes Double.parseDouble throw
			// NumberFormatException; if either extra is missing, the fixed fallback point below is
			// used, and the map opens at zoom 12.
			cenpt = new LatLng(Double.parseDouble(lat),	Double.parseDouble(lng));
		} else {
			cenpt = new LatLng(38.023976,114.447163);
		}
		//定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		//改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker clickedMarker) {
				// Every marker is created in onDataRequestSuccess with its ZbjqBean stored under
				// "data", so the extra info is there for any marker this listener sees.
				final ZbjqBean bean = (ZbjqBean) clickedMarker.getExtraInfo().getSerializable("data");
				View v = li.inflate(R.layout.map_pop, null);
				final ImageView iv = (ImageView) v.findViewById(R.id.pop_img);
				// The tag keeps the logo URL on the view; the load callback below sets iv directly.
				iv.setTag(bean.getSs_logo());
				TextView tv = (TextView) v.findViewById(R.id.pop_title);
				RatingBar bar = (RatingBar) v.findViewById(R.id.pop_ratingBar);

				final String url=bean.getSs_logo();
				// If loadDrawable returns a drawable it is shown at once; a null return leaves the
				// default image until the callback supplies one, or the default again if it brings
				// null.
				if (url!=null&&!"".equals(bean.getSs_logo())) {
					Drawable cachedImage = mAsyncImageLoader.loadDrawable(
							url, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable) {
									if (imageDrawable!=null) {
										iv.setBackgroundDrawable(imageDrawable);
									} else {
										iv.setBackgroundResource(R.drawable.default_image);
									}
								}
							});
					if (cachedImage!=null) {
						iv.setBackgroundDrawable(cachedImage);
					} else {
						iv.setBackgroundResource(R.drawable.default_image);
					}
				} else {
					iv.setBackgroundResource(R.drawable.default_image);
				}
				tv.setText(bean.getSs_name());
				// The level string must parse as a float or this throws; the bar is then hidden,
				// so the rating is set but never seen.
				bar.setRating(Float.parseFloat(bean.getSs_level()));
				bar.setVisibility(View.INVISIBLE);

				LatLng ll = clickedMarker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				mBaiduMap.getProjection().fromScreenLocation(p);
				// The window is anchored at the marker's own position, and tapping the window
				// hides it; returning true marks the marker click as handled.
				InfoWindow mInfoWindow = new InfoWindow(v, ll, new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				});
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The MapView is kept in step with the activity lifecycle by forwarding onResume, onPause
		// and onDestroy to it.
		mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapview.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDataRequestSuccess() {
		// Removes the old markers and any shown info window before the new result set is drawn,
		// so an empty result leaves an empty map.
		mBaiduMap.clear();
		// With a null or empty list the map stays empty after the clear above.
		if (mZbjqPort.getmList()!=null&&mZbjqPort.getmList().size()>0) {

			for (ZbjqBean bean:mZbjqPort.getmList()) {
				// LatLng takes latitude first, so Ss_lat goes before Ss_lng; a value that isn't
				// numeric makes the parse throw partway through the loop.
				LatLng point = new LatLng(Double.parseDouble(bean.getSs_lat()), Double.parseDouble(bean.getSs_lng()));
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ssflag);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				marker = (Marker) (mBaiduMap.addOverlay(option));
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", bean);
				marker.setExtraInfo(bundle);
			}
		}
	}
	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		super.onDataRequestFail(error);
	}
	@Override
	public void showToast(Activity context, String msg) {
		super.showToast(context, msg);
	}

	private void init_menu() {
		drawable = getResources().getDrawable(R.drawable.menu_bg);
		jqdqConMenuAdap = new PopContextMenu.ContextMenuAdapter(
				this,
				jqjb_string_array,
				null,
				18,
				Color.WHITE);

		jqtjConMenuAdap = new PopContextMenu.ContextMenuAdapter(
				this,
				jqtj_string_array,
				null,
				18,
				Color.WHITE);

		// One popup serves both menus: the listener closes it first, then uses the adapter's item
		// count to decide which menu the tap came from.
		contextMenu = new PopContextMenu(
				this,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						contextMenu.dismiss();
						// Count 4 means the level menu, for example position 1 ("5A") sets JQDQ to
						// 5; any other count is taken as the 12-item region menu.
						if(parent.getCount()==jqjb_string_array.length){
							String level = jqjb_string_array[position];
							scenic_level.setText(level);
							switch (position) {
								case 0:
									JQDQ = 0;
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
								// "全部" sends region code 1300 and replaces the label just set with
								// "城市景区"; other positions keep their city name, for example
								// position 2 ("唐山") gives 1302.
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
					}
				},
				0xFF485C70,
				drawable,
				R.style.dialogWindowAnim);
		// When the screen is taller than wide the popup is half the width minus 20 px (1080 wide
		// gives 520) and 300 px high; otherwise its size is left as built.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (height>width) {
			contextMenu.setWidth(width/2 - 20);
			contextMenu.setHeight(300);
		}
		contextMenu.update();
	}

	private void init_titlebar() {
		title = (TextView)findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView)findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView)findViewById(R.id.content_titlebar_home);
		title.setText("周边景区");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
	}

	private void init_searchbar() {
		key_et = (EditText)findViewById(R.id.keys_et);
		search_btn = (Button)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(btn_listener);

		scenic_level=(TextView)findViewById(R.id.scenic_level);
		scenic_recommand=(TextView)findViewById(R.id.scenic_recommend);
		scenic_level.setOnClickListener(btn_listener);
		scenic_recommand.setOnClickListener(btn_listener);
	}

	/**
	 * One listener serves the title bar, the search button and both filter labels, branching on
	 * the view id.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// Back and home both just finish this activity.
				case R.id.content_titlebar_back:
					finish();
					break;
				case R.id.content_titlebar_home:
					finish();
					break;
				case R.id.search_btn:
					// Uses the keyword and whatever filters are chosen at the moment of the click;
					// picking a menu item alone does not reload.
					mZbjqPort = new ZbjqPort(lng, lat,
										JQDQ + "", JQTJ + "", key_et.getText().toString());
					SyncService ss = new SyncService(ScenicZhouBianActivity.this, mZbjqPort);
					// Only a search asks SyncService to show its loading dialog; the first load in
					// startLoad does not.
					ss.mIsShowLoadDialog=true;
					ss.execute();
					break;
				case R.id.scenic_level:
					contextMenu.SetBodyAdapter(jqdqConMenuAdap);
					if(contextMenu!=null) {
						// Tapping the label while the popup is open closes it instead of reopening
						// it.
						if(contextMenu.isShowing()){
							contextMenu.dismiss();
						} else {
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							// Shown against the scenic_daquan view at x 10, 50 px below the top of
							// the tapped label; the region menu instead starts 10 px right of its
							// label's left edge.
							contextMenu.showAtLocation(
									findViewById(R.id.scenic_daquan),
									Gravity.NO_GRAVITY,
									10,
									location[1] + 50);
						}
					}
					break;
				case R.id.scenic_recommend:
					contextMenu.SetBodyAdapter(jqtjConMenuAdap);
					if(contextMenu!=null) {
						if(contextMenu.isShowing()){
							contextMenu.dismiss();
						}else{
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							contextMenu.showAtLocation(
									findViewById(R.id.scenic_daquan),
									0,
									location[0] + 10,
									location[1] + 50);
						}
					}
					break;
			}
		}
	};
}
