/*
 * Shows a four-tab travel helper screen with tips, weather, complaint phone numbers and notes,
 * plus buttons to send a photo or voice complaint. onCreate builds the title bar and tabs, fills
 * the weather tab from the app-wide weather port when one exists, and moves to the weather tab
 * when the "data" extra is true. Each time one of the three list tabs is selected, a new port and
 * SyncService request are made, and a successful non-empty result replaces that tab's adapter
 * list. The photo and voice buttons start picker or recorder activities, and onActivityResult
 * turns the result into a file path for the upload screen.
 */
package com.evdafen.mlyz.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.SyncService.SyncServiceListener;
import com.evdafen.mlyz.adapter.CxtsAdapter;
import com.evdafen.mlyz.adapter.TsdhAdapter;
import com.evdafen.mlyz.adapter.ZysxAdapter;
import com.evdafen.mlyz.bean.CxtsBean;
import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.bean.WeatherBean;
import com.evdafen.mlyz.bean.ZysxBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.cache.AsyncImageLoader.ImageCallback;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.CxtsPort;
import com.evdafen.mlyz.port.TsdhPort;
import com.evdafen.mlyz.port.WeatherPort;
import com.evdafen.mlyz.port.ZysxPort;
import com.evdafen.mlyz.ui.BaseActivity.Type;

import java.util.Calendar;

/**
 * ActivityGroup supplies the LocalActivityManager that init_tabs hands to TabHost.setup.
 */
public class ScenicAideActivity extends ActivityGroup {
	private final static String TAG = "ScenicAide";
	
	private TextView title; // 标题栏的控件
	private ImageView back_iv, home_iv; // 标题栏的控件
	View cxtsTv, zysxTv, tsdhTv, tqTv; // tab对象
	private TabHost tabHost;// 选项卡
	private LayoutInflater mLayoutInflater;

	CxtsPort mCxtsPort;
	TsdhPort mTsdhPort;
	ZysxPort mZysxPort;
	CxtsAdapter mCxtsAdapter;
	TsdhAdapter mTsdhAdapter;
	ZysxAdapter mZysxAdapter;
	ListView tsdh_listview, cxts_listview, zysx_listview; // 列表
	
	WeatherPort mWeatherPort;

    /**
     * This initializer copies the four view fields while they are still null; init_tabs writes the
     * inflated views into the array slots, not into these named fields.
     */
    View[] tabs = {cxtsTv, tqTv, tsdhTv, zysxTv}; // 自定义Tab
	/**
	 * The four arrays are parallel by index: slot i gives a tab's content id, title and icon, and
	 * the titles also serve as tab tags that onTabChanged compares against.
	 */
	int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}; // Tab对应的内容
	String[] titles = {"出行贴士", "天气", "投诉电话", "注意事项"}; // Tab的标题
	int[] drawables = {R.drawable.tab_cxts, R.drawable.tab_tq, R.drawable.tab_tsdh,
                        R.drawable.tab_zysx}; // Tab的图片

	private Button complaintPhoto, complaintVoice;
	/**
	 * Request codes that onActivityResult uses to tell the picker, recorder and upload results
	 * apart.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_RECORD_VOICE = 4;
	public static final int TO_UPLOAD = 5;
	private String filePath = null;
	
	private LocationClient mLocationClient;
	/**
	 * Location mode and coordinate type that InitLocation passes to the location client.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_aide);

		init_titlebar();
		init_tabs();
		
		// 更新天气布局
		mWeatherPort = MlyzApp.getInstance().getmWeatherPort();
		// The weather tab is filled only when the app holds a weather port; otherwise it keeps its
		// layout defaults.
		if (mWeatherPort != null) {
			initWeatherView();
		}

		boolean flag = getIntent().getBooleanExtra("data", false);
		// Index 1 is the weather tab, which matches no branch in onTabChanged, so switching to it
		// starts no request.
		if (flag) {// 跳转到天气布局
			tabHost.setCurrentTab(1);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void init_tabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// The TabHost must be set up before any tab is added.
		tabHost.setup(getLocalActivityManager());
		// The listener is registered before the tabs are added, so when the first addTab makes tab
		// 0 current, the listener fires with the first title and the tips load starts during init.
		tabHost.setOnTabChangedListener(mOnTabChangeListener); 

		cxts_listview = (ListView) findViewById(R.id.cxts_listview);
		// Adapters start with a null list and get rows only from a successful request in
		// onTabChanged.
		mCxtsAdapter = new CxtsAdapter(this, null);
		cxts_listview.setAdapter(mCxtsAdapter);
		cxts_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情界面
                Intent intent = new Intent(ScenicAideActivity.this, ScenicInformLyzxActivity.class); 
                LyzxBean bean = new LyzxBean();
                // position indexes the rows the adapter shows, which a failed or empty reload leaves
                // in place while mCxtsPort holds the new, null or empty list.
                bean.setCd_id(((CxtsBean) mCxtsAdapter.getItem(position)).getCd_id());
                bean.setCc_id(((CxtsBean) mCxtsAdapter.getItem(position)).getCc_id());
                intent.putExtra("data", bean);
                // The FLAG extra tells the detail screen which kind of list the two ids came from.
                intent.putExtra("FLAG", Type.CXTS);
                startActivity(intent);
			}

		});

		zysx_listview = (ListView) findViewById(R.id.zysx_listview);
		mZysxAdapter = new ZysxAdapter(this, null);
		zysx_listview.setAdapter(mZysxAdapter);
		zysx_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情界面
                Intent intent = new Intent(ScenicAideActivity.this, ScenicInformLyzxActivity.class); 
                LyzxBean bean = new LyzxBean();
                bean.setCd_id(((ZysxBean) mZysxAdapter.getItem(position)).getCd_id());
                bean.setCc_id(((ZysxBean) mZysxAdapter.getItem(position)).getCc_id());
                intent.putExtra("data", bean);
                // Same as the tips list, but with the notes adapter and the ZYSX flag.
                intent.putExtra("FLAG", Type.ZYSX);
                startActivity(intent);
			}

		});

		tsdh_listview = (ListView) findViewById(R.id.tsdh_listview);
		mTsdhAdapter = new TsdhAdapter(this, null);
		// The phone list has no item click handler, so its rows only display.
		tsdh_listview.setAdapter(mTsdhAdapter);

		mLayoutInflater = LayoutInflater.from(this);
		// The bound of 4 matches the length of every parallel array above.
		for (int i = 0; i < 4; i++) {
			tabs[i] = mLayoutInflater.inflate(R.layout.tab, null);
            View line = tabs[i].findViewById(R.id.tab_line);
            TextView tv = (TextView) tabs[i].findViewById(R.id.tab_title);
			ImageView iv = (ImageView) tabs[i].findViewById(R.id.tab_image);
			tv.setTextColor(R.color.body_text_color);
			tv.setText(titles[i]);
			// This later call sets the color that takes effect, so tab titles show black.
			tv.setTextColor(Color.BLACK);
			iv.setImageResource(drawables[i]);

			// The last tab hides its divider line, so no line is drawn after the rightmost tab.
			if (i == 3) {
				line.setVisibility(View.INVISIBLE);
			}

			// Each tab's tag is its title, and its content is the view with the matching tabIds
			// entry.
			tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(tabs[i])
					.setContent(tabIds[i]));
		}
	}

	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) findViewById(R.id.content_titlebar_home);
		complaintPhoto = (Button) findViewById(R.id.complaint_photo);
		complaintVoice = (Button) findViewById(R.id.complaint_voice);

		title.setText("旅游助手");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
		complaintPhoto.setOnClickListener(btn_listener);
		complaintVoice.setOnClickListener(btn_listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 录音或选图完成后，带着文件路径去填写投诉
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TO_RECORD_VOICE) {
			filePath = data.getStringExtra(RecordActivity.KEY_VOICE_PATH);
		} else if (requestCode == TO_SELECT_PHOTO) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
			cursor.close();
		} else {
			return;
		}
		// Both the voice and photo branches reach this point with filePath set and open the upload
		// screen for it.
		Intent intent = new Intent(ScenicAideActivity.this, ComplaintUploadActivity.class);
		intent.putExtra("filePath", filePath);
		startActivityForResult(intent, TO_UPLOAD);
	}

	private OnClickListener btn_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back and home both just close this screen.
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_home:
				finish();
				break;
			case R.id.complaint_photo:// 选择图片
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), TO_SELECT_PHOTO);
				break;
			case R.id.complaint_voice:// 录音
				startActivityForResult(new Intent(ScenicAideActivity.this,
						RecordActivity.class), TO_RECORD_VOICE);
				break;
			}
		}
	};

	private void initWeatherView() {
		WeatherBean weatherBean =mWeatherPort.getWeatherBean();
		// Views are filled only when the bean exists and reports error 0; otherwise the layout's
		// defaults stay.
		if (weatherBean!=null&&weatherBean.getError()==0) {
			final AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(this);
			
			// 当前天气图标
			final ImageView nowWeahtherImage = (ImageView) findViewById(R.id.now_day_iv);
            Calendar cal=Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            String picUrl;
			// Daytime is hours 7 to 17. For example, hour 12 uses the day icon, while hours 6 and
			// 18 both use the night icon.
			if(hour<18&&hour > 6){//白天 
				picUrl = weatherBean.getResults().get(0).getWeather_data().get(0).getDayPictureUrl();
			}else{//晚上 
        		picUrl = weatherBean.getResults().get(0).getWeather_data().get(0).getNightPictureUrl();

        	}
			// A non-null return is shown at once. On null, a placeholder is shown, and the
			// callback sets the same view when the image is loaded.
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(picUrl,
					new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							nowWeahtherImage.setBackgroundDrawable(imageDrawable);
						}
					});
			if (cachedImage == null) {
				nowWeahtherImage.setBackgroundResource(R.drawable.tianqitu);
            } else {
				nowWeahtherImage.setBackgroundDrawable(cachedImage);
            }

			// 当前天气
			TextView weatherTv = (TextView) findViewById(R.id.weather_tv);
			// Entry 0 of weather_data is today and entries 1 to 3 are the following days, so the
			// list must hold at least four entries or get(3) throws.
			weatherTv.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getWeather());

			// 当前气温
			TextView nowTemperatureTv = (TextView) findViewById(R.id.now_temperature_tv);
			nowTemperatureTv.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getTemperature());

			// 当前风向
			TextView windTv = (TextView) findViewById(R.id.wind_tv);
			windTv.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getWind());

			// 当前日期
			TextView nowDateTv = (TextView) findViewById(R.id.now_date_tv);
			nowDateTv.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getDate());

			// 当前pm25
			TextView pmTv = (TextView) findViewById(R.id.pm_tv);
			pmTv.setText("PM2.5:" + weatherBean.getResults().get(0).getPm25());

			// 后一天的信息
			// 日期和天气icon
			TextView oneDayTv = (TextView) findViewById(R.id.one_day_tv);
			oneDayTv.setText(weatherBean.getResults().get(0).getWeather_data().get(1).getDate());
			final ImageView  oneDayWeather = (ImageView) findViewById(R.id.one_day_weather_iv);
			// Forecast days always use the day icon, whatever the current hour.
			Drawable oneDayWeatherImage = mAsyncImageLoader.loadDrawable(weatherBean.getResults().get(0).getWeather_data().get(1)
							.getDayPictureUrl(), new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							oneDayWeather.setBackgroundDrawable(imageDrawable);
						}
					});
			if (oneDayWeatherImage == null) {
				oneDayWeather.setBackgroundResource(R.drawable.tianqi);
            } else {
				oneDayWeather.setBackgroundDrawable(oneDayWeatherImage);
            }
			// 天气和气温
			TextView oneDayWeaherTv = (TextView) findViewById(R.id.one_day_weather_tv);
			oneDayWeaherTv.setText(weatherBean.getResults().get(0).getWeather_data().get(1)
					.getWeather()
					+ "\n"
					+ weatherBean.getResults().get(0).getWeather_data().get(1)
							.getTemperature());

            // 后两天的信息
			// 日期和天气icon
			TextView twoDayTv = (TextView) findViewById(R.id.two_day_tv);
			twoDayTv.setText(weatherBean.getResults().get(0).getWeather_data().get(2).getDate());
			final ImageView twoDayWeather = (ImageView) findViewById(R.id.two_day_weather_iv);
			Drawable twoDayWeatherImage = mAsyncImageLoader.loadDrawable(weatherBean.getResults().get(0).getWeather_data().get(2)
					.getDayPictureUrl(), new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable) {
					twoDayWeather.setBackgroundDrawable(imageDrawable);
				}
			});
			if (twoDayWeatherImage == null) {
				twoDayWeather.setBackgroundResource(R.drawable.tianqi);
			} else {
				twoDayWeather.setBackgroundDrawable(twoDayWeatherImage);
			}
			// 天气和气温
			TextView twoDayWeaherTv = (TextView) findViewById(R.id.two_day_weather_tv);
			twoDayWeaherTv.setText(weatherBean.getResults().get(0).getWeather_data().get(2)
					.getWeather()
					+ "\n"
					+ weatherBean.getResults().get(0).getWeather_data().get(2)
							.getTemperature());

            // 后三天的信息
			// 日期和天气icon
			TextView threeDayTv = (TextView) findViewById(R.id.three_day_tv);
			threeDayTv.setText(weatherBean.getResults().get(0).getWeather_data().get(3).getDate());
			final ImageView  threeDayWeather = (ImageView) findViewById(R.id.three_day_weather_iv);
			Drawable threeDayWeatherImage = mAsyncImageLoader.loadDrawable(weatherBean.getResults().get(0).getWeather_data().get(3)
					.getDayPictureUrl(), new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable) {
					threeDayWeather.setBackgroundDrawable(imageDrawable);
				}
			});
			if (threeDayWeatherImage == null) {
				threeDayWeather.setBackgroundResource(R.drawable.tianqi);
			} else {
				threeDayWeather.setBackgroundDrawable(threeDayWeatherImage);
			}
			// 天气和气温
			TextView  threeDayWeaherTv = (TextView) findViewById(R.id.three_day_weather_tv);
			threeDayWeaherTv.setText(weatherBean.getResults().get(0).getWeather_data().get(3)
					.getWeather()
					+ "\n"
					+ weatherBean.getResults().get(0).getWeather_data().get(3)
							.getTemperature());

		}
	}


	// 提取当前温度
	private String getNowTemperature(String text) {
		// Returns the text between the first full-width colon and the first ")". For example, "周一
		// (实时：25℃)" gives "25℃". Without a colon, start is 0. Without ")", end is -1 and substring
		// throws.
		int start = text.indexOf("：")+1;
		int end = text.indexOf(")");
		return text.substring(start, end);
	}

	// 提取当前日期
	private String getNowDate(String text) {
		// Returns everything before the first "(". For example, "周一 (实时：25℃)" gives "周一 ". Without
		// "(", end is -1 and substring throws.
		int end = text.indexOf("(");
		return text.substring(0, end);
	}

	private OnTabChangeListener mOnTabChangeListener = new OnTabChangeListener() { 
		@SuppressLint("ResourceAsColor")
		public void onTabChanged(String tabId) {
			// Tab ids are the titles, so titles[1], the weather tab, falls through every branch
			// and loads nothing.
			if (titles[0].equals(tabId)) {// 出行贴士
				// A new port is built on every switch to this tab, so coming back to it fetches
				// again. The callback reads the field, which a later switch replaces.
				mCxtsPort = new CxtsPort();
				SyncService ss = new SyncService(ScenicAideActivity.this, mCxtsPort);
				ss.mIsShowLoadDialog = true;
				ss.setnSyncServiceListener(new SyncServiceListener() {

					@Override
					public void onDataRequestFail(ExceptionInfo result) {

					}

					@Override
					public void onDataRequestSuccess() {
						// A null or empty result keeps the rows already shown instead of clearing
						// them.
						if (mCxtsPort.getmList() != null
								&& mCxtsPort.getmList().size() > 0) {
							mCxtsAdapter.setmList(mCxtsPort.getmList());
						}
					}
				});
				ss.execute();
			} else if (titles[2].equals(tabId)) {// 投诉电话
				mTsdhPort = new TsdhPort();
				SyncService ss = new SyncService(ScenicAideActivity.this, mTsdhPort);
				ss.mIsShowLoadDialog = true;
				ss.setnSyncServiceListener(new SyncServiceListener() {

					@Override
					public void onDataRequestFail(ExceptionInfo result) {

					}

					@Override
					public void onDataRequestSuccess() {
						if (mTsdhPort.getmList() != null
								&& mTsdhPort.getmList().size() > 0) {
							mTsdhAdapter.setmList(mTsdhPort.getmList());
						}
					}
				});
				ss.execute();
			} else if (titles[3].equals(tabId)) {// 注意事项
				mZysxPort = new ZysxPort();
				SyncService ss = new SyncService(ScenicAideActivity.this, mZysxPort);
				ss.mIsShowLoadDialog = true;
				ss.setnSyncServiceListener(new SyncServiceListener() {

					@Override
					public void onDataRequestFail(ExceptionInfo result) {

					}

					@Override
					public void onDataRequestSuccess() {
						if (mZysxPort.getmList() != null
								&& mZysxPort.getmList().size() > 0) {
							mZysxAdapter.setmList(mZysxPort.getmList());
						}
					}
				});
				ss.execute();
			}
		}
	};
	
	/**
	 * 定位服务客户端
	 */
	private void InitLocation() {

		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Appending the double to the buffer gives its decimal string form.
				StringBuffer lat = new StringBuffer(256);
				lat.append(location.getLatitude());
				StringBuffer lng = new StringBuffer(256);
				lng.append(location.getLongitude());
				
				MlyzApp.lng = lng.toString();
				MlyzApp.lat = lat.toString();
				
				// Stopping inside the listener means only the first fix is stored, even though the
				// scan span asks for a fix every 1000 ms.
				mLocationClient.stop();
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式

		option.setCoorType(tempcoor); // 设置返回的坐标类型
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();// 调用此方法开始定位
	}

}
