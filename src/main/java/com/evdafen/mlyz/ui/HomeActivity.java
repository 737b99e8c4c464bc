/*
 * Builds the home screen. On create it starts either an intro or a splash activity, depending on
 * MlyzApp.isFirstStart, then wires the navigation buttons and starts a location client. The first
 * location fix stops the client, stores the coordinates on MlyzApp and requests weather; a
 * successful weather request sets the title icon. Every resume requests the carousel list through
 * a fresh LyhdPort, and onDataRequestSuccess rebuilds the ViewPager and its dot indicators from
 * that list. The back key exits only when it is pressed twice within two seconds.
 */
package com.evdafen.mlyz.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.bean.LyhdBean;
import com.evdafen.mlyz.bean.WeatherBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.LyhdPort;
import com.evdafen.mlyz.port.WeatherPort;
import com.evdafen.mlyz.ui.slide.SlideImageAdapter;
import com.evdafen.mlyz.ui.slide.SlideImageLayout;
import com.evdafen.mlyz.ui.slide.ViewPagerHelper;
import com.evdafen.mlyz.util.UpdateManager;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeActivity extends BaseActivity {

	// 分页指示圆点
	private ImageView[] imageCircleViews;
	// 轮播图分页控件
	private ViewPager viewPager;
	// 圆点容器
	private ViewGroup imageCircleView = null;
	// 分页视图的容器列表
	private ArrayList<View> imagePageViews;
	// 分页的适配器
	private SlideImageAdapter slideImageAdapter;
	// 分页的自定义复杂视图
	private SlideImageLayout slideLayout;
	// 创建分页的工具
	private ViewPagerHelper viewPagerHelper;
	// 记录退出时间
	private long exitTime = 0;

	private ImageButton mdd_ib, lvzx_ib, lygl_ib, zttj_ib, lyzs_ib, dzdl_ib;

	private ImageView setting_iv;

	private ImageView nowWeahtherImage;

	private LocationClient mLocationClient;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private String tempcoor = "gcj02";

	Animation scaleAnimation;

	LyhdPort mLyhdPort;

	WeatherPort mWeatherPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MlyzApp app = ((MlyzApp) this.getApplication());

		// The chosen start-up screen is launched before setContentView, so the home layout,
		// buttons and location client are set up on either branch.
		if (app.isFirstStart()) {

			// 首次启动进入
			Intent intentIntro = new Intent(this, IntroActivity.class);
			this.startActivity(intentIntro);
		} else {
			// 非首次，进入Splash界面
			Intent splash = new Intent();
			splash.setClass(this, SplashActivity.class);
			this.startActivity(splash);
		}
		setContentView(R.layout.home);
		init_views();
		InitLocation();
	}

	/* 初始化定位 */
	private void InitLocation() {
		// The client is kept in a field so the listener and onDestroy can stop it.
		mLocationClient = new LocationClient(this);
		BDLocationListener myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each double is appended to a buffer to become a string; for example, a latitude
				// of 30.5 becomes "30.5".
				StringBuffer Slat = new StringBuffer(256);
				Slat.append(location.getLatitude());
				StringBuffer Slng = new StringBuffer(256);
				Slng.append(location.getLongitude());
				// Weather is requested before the coordinates are stored on MlyzApp, so both use
				// the same fix.
				initWeather(Slng.toString(), Slat.toString());
				MlyzApp.lng = Slng.toString();
				MlyzApp.lat = Slat.toString();
				// Stopping here means only the first fix is used, even though the client is set to
				// rescan.
				mLocationClient.stop();
			}
		};
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// With the client stopped in the listener, this 1000 ms rescan interval only matters while
		// no fix has arrived yet.
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a WeatherPort from the coordinates and runs it without a loading dialog. On success
	 * it publishes the port on the app instance and refreshes the title icon. A failure leaves the
	 * icon unchanged.
	 */
	private void initWeather(String Lng, String Lat) {
		mWeatherPort = new WeatherPort(Lng, Lat);
		SyncService ss = new SyncService(this, mWeatherPort);
		ss.mIsShowLoadDialog = false;
		ss.setnSyncServiceListener(new SyncService.SyncServiceListener() {

			@Override
			public void onDataRequestSuccess() {
				MlyzApp.getInstance().setmWeatherPort(mWeatherPort);
				initTitleWeather();
			}

			@Override
			public void onDataRequestFail(ExceptionInfo result) {
			}
		});
		ss.execute();
	}

	/**
	 * Uses only a bean whose error code is 0. It takes the first day of the first result and picks
	 * the day or night picture URL by the current hour.
	 */
	private void initTitleWeather() {
		WeatherBean weatherBean = mWeatherPort.getWeatherBean();
		if (weatherBean != null && weatherBean.getError() == 0) {
			/* 显示当前天气 */
			AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(HomeActivity.this);
			Calendar mCalendar = Calendar.getInstance();
			// Day means hours 7 through 17. At 06:00 or 18:00, for example, the night picture is
			// used.
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			String imageurl;
			// If results or weather data are missing, the index error is swallowed here and the
			// icon keeps its previous background.
			try {
				if (hour < 18 && hour > 6) {// 白天
					imageurl = weatherBean.getResults().get(0).getWeather_data().get(0).getDayPictureUrl();
				} else {// 晚上
					imageurl = weatherBean.getResults().get(0).getWeather_data().get(0).getNightPictureUrl();
				}
				// A non-null return is applied at once. On a null return the local weather
				// drawable is shown, and imageLoaded sets the fetched drawable whenever it is
				// invoked.
				Drawable cached_image = mAsyncImageLoader.loadDrawable(imageurl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						nowWeahtherImage.setBackgroundDrawable(imageDrawable);
					}
				});
				if (cached_image == null) {
					nowWeahtherImage.setBackgroundResource(R.drawable.weather);
				} else {
					nowWeahtherImage.setBackgroundDrawable(cached_image);
				}
			} catch (Exception e) {

			}
		}
	}

	// 检测应用是否有更新
	@Override
	protected void onStart() {
		// The update check runs on every onStart. Any exception it throws is ignored, so start-up
		// continues.
		try {
			UpdateManager upm = new UpdateManager(HomeActivity.this, false);
			upm.checkUpdate();
		} catch (Exception e) {

		}
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The carousel is requested again on every resume, so returning to this screen rebuilds
		// the pager from fresh data.
		startLoad();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A client still waiting for its first fix stops scanning with the screen.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void startLoad() {
		// The field is replaced on each load, and onDataRequestSuccess reads whichever port was
		// created last. Unlike initWeather, no listener is set on this SyncService.
		mLyhdPort = new LyhdPort();
		SyncService ss = new SyncService(this, mLyhdPort);
		ss.mIsShowLoadDialog = false;
		ss.execute();
	}

	private void init_views() {
		nowWeahtherImage = (ImageView) findViewById(R.id.home_title_logo);
		mdd_ib = (ImageButton) findViewById(R.id.home_mdd);
		lvzx_ib = (ImageButton) findViewById(R.id.home_lyzx);
		lygl_ib = (ImageButton) findViewById(R.id.home_lygl);
		zttj_ib = (ImageButton) findViewById(R.id.home_zttj);
		lyzs_ib = (ImageButton) findViewById(R.id.home_lyzs);
		dzdl_ib = (ImageButton) findViewById(R.id.home_dzdl);

		mdd_ib.setOnClickListener(imageBtn_listener);
		lvzx_ib.setOnClickListener(imageBtn_listener);
		lygl_ib.setOnClickListener(imageBtn_listener);
		zttj_ib.setOnClickListener(imageBtn_listener);
		lyzs_ib.setOnClickListener(imageBtn_listener);
		dzdl_ib.setOnClickListener(imageBtn_listener);

		setting_iv = (ImageView) findViewById(R.id.home_title_setting);
		setting_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});

		nowWeahtherImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", true);
				intent.setClass(HomeActivity.this, ScenicAideActivity.class);
				startActivity(intent);
			}
		});
	}

	private void init_viewpager(ArrayList<LyhdBean> mList) {
		// Both containers are emptied first, so a rebuild on a later resume does not stack old
		// pages or dots onto new ones.
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);
		viewPager.removeAllViews();
		imageCircleView = (ViewGroup) findViewById(R.id.home_circle);
		imageCircleView.removeAllViews();

		viewPagerHelper = new ViewPagerHelper();

		int length = mList.size();
		imagePageViews = new ArrayList<View>();
		// The dot array has exactly one entry per list item. onPageSelected indexes it by page
		// position, so the pages and dots must stay in step.
		imageCircleViews = new ImageView[length];

		slideLayout = new SlideImageLayout(this);
		slideLayout.setCircleImageLayout(length);

		for (int i = 0; i < length; i++) {
			View v = slideLayout.getSlideImageLayout(mList.get(i));
			imagePageViews.add(v);
			imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
			imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));
		}
		slideImageAdapter = new SlideImageAdapter(imagePageViews, this, mList);
		viewPager.setAdapter(slideImageAdapter);
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	/**
	 * A shared listener for the six navigation buttons. It plays a short shrink animation on the
	 * tapped view and only opens the matching screen when the animation ends.
	 */
	private View.OnClickListener imageBtn_listener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final Intent intent = new Intent();
			// Scales from full size to 90% around the view's own centre, over 200 ms.
			scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(200);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The tapped view's id selects the target activity. An id without a case plays
					// the animation and opens nothing.
					switch (v.getId()) {
					case R.id.home_mdd:// 目的地
						intent.setClass(HomeActivity.this, ScenicSpotActivity.class);
						startActivity(intent);
						break;
					case R.id.home_lyzx:// 旅游资讯
						intent.setClass(HomeActivity.this, ScenicInformActivity.class);
						startActivity(intent);
						break;
					case R.id.home_zttj:// 主题特价
						intent.setClass(HomeActivity.this, ScenicThemeActivity.class);
						startActivity(intent);
						break;
					case R.id.home_lyzs:// 旅游助手
						intent.setClass(HomeActivity.this, ScenicAideActivity.class);
						startActivity(intent);
						break;
					case R.id.home_dzdl:// 地图导览
						intent.setClass(HomeActivity.this, ScenicGuideActivity.class);
						startActivity(intent);
						break;
					case R.id.home_lygl:// 旅游攻略
						intent.setClass(HomeActivity.this, MainActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			v.startAnimation(scaleAnimation);

		}

	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// Every pass re-marks the selected dot and clears the others. For example, position 2
			// of 4 leaves dot 2 selected and dots 0, 1 and 3 cleared.
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[position].setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// exitTime starts at 0, so the first press always shows the toast. A second press 1500
			// ms later exits; one 2500 ms later shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				// The launcher home screen is brought forward before this process is killed.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			// Consuming the key keeps the default back handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDataRequestSuccess() {
		// A null or empty list leaves the current carousel as it is.
		if (mLyhdPort.getmList() != null && mLyhdPort.getmList().size() > 0)
			init_viewpager(mLyhdPort.getmList());
	}

	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		super.onDataRequestFail(error);

	}
}
