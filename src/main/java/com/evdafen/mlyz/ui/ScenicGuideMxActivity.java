/*
 * Shows a scenic-area map image with a tappable marker for each voice point and a position marker
 * that follows GPS fixes, and drives audio playback through MusicService. The map drawable comes
 * from AsyncImageLoader, either at once from its cache or later through its callback; either way
 * initLocation registers GPS updates and startLoad runs SyncService to fetch the point list into
 * mYyPort. onDataRequestSuccess, or onDataRequestFail with a local database list, then builds the
 * markers and starts the audio downloads in init_round. Taps, player buttons, GPS fixes,
 * call-state changes and MusicService broadcasts all read and write the shared fields current,
 * last, isplay and isrun. Screen updates go through myHandler messages 1 to 4. One-finger drags
 * and two-finger pinches move or resize the map view, and every marker is shifted with it.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.bean.YybbBean;
import com.evdafen.mlyz.cache.AsyncFileLoader;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.YybbPort;
import com.evdafen.mlyz.service.MusicService;
import com.evdafen.mlyz.ui.widget.RoundProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScenicGuideMxActivity extends BaseActivity {
	protected final String TAG = "VoiceActivity";
	private RelativeLayout titlebar;
	private ImageView back_iv, home_iv;
	private TextView title;

	private RelativeLayout playerbar;
	private RoundProgressBar progressbar;
	SeekBar seekBar;
	TextView voice_name;
	ImageView player_last;
	ImageView player_play;
	ImageView player_next;

	/**
	 * Measured size of the mapViewer container, refreshed by the pre-draw listener set in
	 * onCreate; it is the map's initial frame and the scale target for marker positions.
	 */
	private int mScreenHeight, mScreenWidth;
	/**
	 * Intrinsic size of the map drawable multiplied by screen density, set in loadMap; it is the
	 * divisor when image coordinates are turned into view pixels.
	 */
	private int mImageHeight, mImageWidth;
	private String eventType = "";
	/**
	 * current is the index of the selected voice point, and also that marker's view id; length is
	 * the point count, refreshed wherever the list is walked.
	 */
	int position = 0;
	int length = 0;
	int current = 0;
	/**
	 * Id of the marker shown with the playing icon; -1 means none has been highlighted yet, which
	 * also lets getPointToPlay pick the current point.
	 */
	int last = -1;
	/**
	 * Degrees of longitude and latitude per image pixel, averaged in initDisplayObjects; they stay
	 * 0 unless the list has at least two points.
	 */
	private double lngpp = 0.0;
	private double latpp = 0.0;

	boolean isFirst = true;
	int iTimes; // 语音讲解次数，暂时不用
	ArrayList<ImageViewPoint> voicePoint = new ArrayList<ImageViewPoint>(); // 所有讲解点
	/**
	 * Added to every voice marker's position when it is placed; setScale removes them before
	 * rescaling a marker and adds them back afterwards.
	 */
	final int iFixOffsetx = -60; // 点位的修改横坐标
	final int iFixOffsety = -30; // 点位的修改纵坐标

	RelativeLayout mapViewer;
	MyImageView scenic_mx_map;
	String map_url;
	RelativeLayout layout;
	ImageViewPosition curPos; // 当前位置

	/**
	 * Finger distance and finger position from the previous touch event, so each move or pinch
	 * step acts only on the change since the last event.
	 */
	private float afterLenght;
	private float beforeLenght;
	private float density;

	private float afterX;
	private float afterY;
	private float beforeX;
	private float beforeY;

	private LocationManager lm;
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	String ssid;
	YybbPort mYyPort;
	long firClick; // 第一次点击（即：播放某一点语音）时间
	long secClick; // 第二次点击（即：药播放另一点语音）时间

	/**
	 * finishCount counts audio files that already exist plus those reported downloaded; with count
	 * it feeds the progress ring, and the ring reads done when they match.
	 */
	int finishCount = 0; // 完成的音频数量
	int count = 0; // 音频总数

	AsyncFileLoader asyncFileLoader;
	AsyncImageLoader mAsyncImageLoader;

	private int mPlayerbarHeight;

	/**
	 * True while any audio download is pending; marker taps and the play button refuse to start
	 * playback until the handler sees finishCount reach count.
	 */
	boolean isrun = false; // 是否正在下载
	boolean isplay = false; // 是否正在播放
	/**
	 * Set only when a ringing call paused playback, so that only that pause is resumed when the
	 * call state returns to idle.
	 */
	boolean isCallPause = false; // 是否在来电话后暂停的

	MediaPlayer mediaPlayer; // 媒体播放器
	MusicActionReceiver musicActionReceive; // 接收歌曲进度信息
	/**
	 * Set by a user pause, so that the next press of play sends RESUME_ACTION instead of
	 * PLAY_ACTION.
	 */
	boolean isPause = false; // 标识是否暂停

	/**
	 * Guard that keeps location callbacks from starting a new nearest-point search while one is
	 * running.
	 */
	boolean isSearching = false; // 是否正在查找将用得到的点

	/**
	 * One entry per voice point, in list order, as returned by AsyncFileLoader.loadMusic; index n
	 * is the audio sent to MusicService for marker n.
	 */
	ArrayList<String> bddzList;
	
	private String mLat;
	private String mLng;

	// 存储每个讲解点的xcoord和ycoord
	Map<Integer, RelativeLayout.LayoutParams> pointLayoutParams = new HashMap<Integer, RelativeLayout.LayoutParams>();

	/**
	 * Marker tap: the view id equals the point's list index, so it becomes current. A tap on the
	 * marker that is already highlighted does nothing. The icons change even when playback is then
	 * refused for an empty list or a running download.
	 */
	View.OnClickListener image_click = new View.OnClickListener() {
		public void onClick(View v) {
			current = v.getId();

			if (last != current) {
				if (last != -1) {
					ImageView iv = (ImageView) findViewById(last);
					iv.setBackgroundResource(R.drawable.bofang);
				}

				v.setBackgroundResource(R.drawable.bofangzhong);
				last = v.getId();

				// Playback needs the point list loaded and every download finished; isplay is set
				// first so GPS-triggered searches stop while this point plays.
				if (mYyPort.getmList() != null && mYyPort.getmList().size() != 0) {
					if (!isrun) {
						isplay = true;

						Intent intent_play = new Intent(ScenicGuideMxActivity.this, MusicService.class);
						intent_play.setAction("com.evdafen.mlyz.PLAY_ACTION");
						intent_play.putExtra("listPosition", current);
						intent_play.putExtra("url", bddzList.get(current));
						startService(intent_play);

						player_play.setBackgroundResource(R.drawable.pause);

						// Message 4 makes the handler update the voice label; arg2 stays 0 here,
						// so the handler's icon changes apply only when the index is 0.
						Message msg = new Message();
						msg.what = 4;
						msg.arg1 = current;
						myHandler.sendMessage(msg);
					} else {
						Toast.makeText(ScenicGuideMxActivity.this, "正在下载语音文件", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ScenicGuideMxActivity.this, "未获取到语音信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Order matters: init_titlebar must set mapViewer before its ViewTreeObserver is used, the
	 * receiver is registered before any playback can start, and loadMap runs last because it can
	 * reach startLoad at once from a cached image.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scenic_guide_mx);

		ssid = getIntent().getStringExtra("ssid");
		map_url = getIntent().getStringExtra("map");

		// Each finished download adds to finishCount, which init_round already started at the
		// number of files found on disk; the totals go to myHandler as message 1.
		if(asyncFileLoader == null){
			asyncFileLoader = new AsyncFileLoader();
		}
		asyncFileLoader.setCallback(new AsyncFileLoader.MusicCallback() {
			@Override
			public void musicLoaded(String path) {
				// A failed download is not counted; it ends the waiting, and that point plays from
				// its address.
				if (path == null) {
					isrun = false;
					Toast.makeText(ScenicGuideMxActivity.this, "语音文件下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				finishCount++;

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = finishCount;
				msg.arg2 = count;
				myHandler.sendMessage(msg);
			}
		});
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(this);
		}
		
		init_titlebar();
		init_player();
		init_receive();

		// Created here but added to mapViewer only in initDisplayObjects, once the point list has
		// arrived.
		scenic_mx_map = new MyImageView(this);

		density = getResources().getDisplayMetrics().density;

		// The listener returns true and runs before each draw, so mScreenWidth and mScreenHeight
		// follow the container's measured size; initDisplayObjects depends on one draw having
		// happened before the data arrives.
		final ViewTreeObserver vto = mapViewer.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				RelativeLayout viewer = (RelativeLayout) findViewById(R.id.mapViewer);
				mScreenHeight = viewer.getMeasuredHeight();
				mScreenWidth = viewer.getMeasuredWidth();
				return true;
			}
		});

		// 获取电话服务
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes pause and resume playback through the listener field; onDestroy
		// removes the registration with LISTEN_NONE.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		loadMap();
	}

	private void init_titlebar() {
		titlebar = (RelativeLayout) findViewById(R.id.scenic_titlebar);
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView) findViewById(R.id.content_titlebar_home);

		home_iv.setVisibility(View.INVISIBLE);

		title.setText("电子导览");

		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);

		mapViewer = (RelativeLayout) findViewById(R.id.mapViewer);
	}

	/**
	 * Only wires up the controls. Audio is played by MusicService; the local MediaPlayer is only
	 * paused and released by the lifecycle methods.
	 */
	private void init_player(){
		playerbar = (RelativeLayout) findViewById(R.id.scenic_playerbar);

		mediaPlayer = new MediaPlayer();

		player_play = (ImageView) findViewById(R.id.player_play);
		player_play.setOnClickListener(btn_listener);

		player_last = (ImageView) findViewById(R.id.player_last);
		player_next = (ImageView) findViewById(R.id.player_next);
		player_last.setOnClickListener(btn_listener);
		player_next.setOnClickListener(btn_listener);

		voice_name = (TextView) findViewById(R.id.voice_name);

		seekBar = (SeekBar) findViewById(R.id.seekBar);

		progressbar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		progressbar.setProgress(0);
		progressbar.setOnClickListener(btn_listener);

		// Controls stay disabled until onDataRequestSuccess or onDataRequestFail has supplied a
		// point list.
		player_play.setEnabled(false);
		player_last.setEnabled(false);
		player_next.setEnabled(false);

	}

	@Override
	protected void onPause() {
		// onStop releases the player, and calling isPlaying on a released MediaPlayer throws
		// IllegalStateException, so this catch is needed when the activity comes back and is
		// paused again.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		try {
			mediaPlayer.release();
		} catch (Exception e) {

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the service's playback before teardown, because playback outlives the activity.
		Intent intent_play = new Intent(this, MusicService.class);
		intent_play.setAction("com.evdafen.mlyz.STOP_ACTION");
		this.startService(intent_play);

		unregisterReceiver(musicActionReceive);
		try {
			// lm is null when the map never loaded and initLocation never ran; the catch absorbs
			// that case.
			lm.removeUpdates(locationListener);
		} catch (Exception e) {

		}
		// Pairs with the call-state registration in onCreate.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * loadDrawable returns the cached drawable at once, or null and calls imageLoaded later; both
	 * paths size the map, start location updates and fetch the point list. With no map address
	 * nothing loads and the controls stay disabled.
	 */
	private void loadMap() {
		if (map_url != null) {
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(map_url, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable) {
					// For example, an intrinsic 800x600 image on a density-2 screen gives
					// mImageWidth 1600 and mImageHeight 1200.
					mImageHeight = (int) (imageDrawable.getIntrinsicHeight() * density);
					mImageWidth = (int) (imageDrawable.getIntrinsicWidth() * density);

					scenic_mx_map.setBackgroundDrawable(imageDrawable);

					initLocation();
					startLoad();
				}
			});

			if (cachedImage != null) {
				mImageHeight = (int) (cachedImage.getIntrinsicHeight() * density);
				mImageWidth = (int) (cachedImage.getIntrinsicWidth() * density);

				scenic_mx_map.setBackgroundDrawable(cachedImage);

				initLocation();
				startLoad();
			}
		}
	}

	private void startLoad() {
		// mYyPort is created here, so the handler, the click listeners and getPointToPlay can read
		// its list only after startLoad has run; the result arrives through onDataRequestSuccess
		// or onDataRequestFail.
		mYyPort = new YybbPort(ssid);
		SyncService ss = new SyncService(this, mYyPort);
		ss.mIsShowLoadDialog = true;
		ss.execute();
	}

	@Override
	public void onDataRequestSuccess() {
		// Markers have to exist before init_round starts the downloads, and the buttons are
		// enabled only after both steps.
		super.onDataRequestSuccess();

		initDisplayObjects();

		init_round(mYyPort.getmList());
		
		player_play.setEnabled(true);
		player_last.setEnabled(true);
		player_next.setEnabled(true);
	}
	
	@Override
	public void onDataRequestFail(ExceptionInfo error){
		super.onDataRequestFail(error);
		
		// Falls back to the voice list stored locally for this ssid and puts it into mYyPort, so
		// the rest of the activity reads the same list whichever path ran.
		ArrayList<YybbBean> yybbList = MlyzApp.dbHelper.getScenicVoice(ssid);
		mYyPort.setmList(yybbList);
		
		initDisplayObjects();
		
		init_round(yybbList);
		
		player_play.setEnabled(true);
		player_last.setEnabled(true);
		player_next.setEnabled(true);
	}

	private void initDisplayObjects() {
		int dataCount = 0;
		double lngppSum = 0;
		double latppSum = 0;
		RelativeLayout.LayoutParams layoutParamsMap;

		int baseX = 0;
		int baseY = 0;
		double baseLng = 0.0D;
		double baseLat = 0.0D;

		// The map view starts exactly covering the measured container; later drags and pinches
		// change its frame with setFrame.
		layoutParamsMap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsMap.leftMargin = 0;
		layoutParamsMap.topMargin = 0;
		layoutParamsMap.width = mScreenWidth;
		layoutParamsMap.height = mScreenHeight;

		mapViewer.addView(scenic_mx_map, layoutParamsMap);

		if (voicePoint.size() > 0) {
			voicePoint.clear();
		}

		if (pointLayoutParams.size() > 0) {
			pointLayoutParams.clear();
		}

		// The first point is the reference for the scale. Each later point adds |delta lng| /
		// |delta x| in pixels to the sum. For example, base lng 120.000 at x 100 and a point at
		// lng 120.010 with x 300 add 0.01/200 = 0.00005 degrees per pixel.
		if ((mYyPort.getmList() != null) && (mYyPort.getmList().size() > 0)) {
			this.length = mYyPort.getmList().size();

			for (int n = 0; n < this.length; n++) {
				YybbBean yb = mYyPort.getmList().get(n);

				if (n == 0) {
					try {
						baseLng = Double.parseDouble(yb.getSsv_lng());
						baseLat = Double.parseDouble(yb.getSsv_lat());

						baseX = Integer.parseInt(yb.getSsv_xcoord());
						baseY = Integer.parseInt(yb.getSsv_ycoord());
					} catch (Exception e) {
					}
				} else {
					// dataCount is increased before the parse, so a point whose values fail to
					// parse still counts in the divisor of the average.
					dataCount++;

					try {
						lngppSum += Math.abs(Double.parseDouble(yb.getSsv_lng()) - baseLng) / Math.abs(Integer.parseInt(yb.getSsv_xcoord()) - baseX);
						latppSum += Math.abs(Double.parseDouble(yb.getSsv_lat()) - baseLat) / Math.abs(Integer.parseInt(yb.getSsv_ycoord()) - baseY);
					} catch (Exception e) {
					}
				}

				ImageViewPoint iv = new ImageViewPoint(this);
				iv.setId(n);
				iv.setBackgroundResource(R.drawable.bofang);
				// Unlike the scale step above, these parses are outside a try block.
				int xcoord = Integer.parseInt(mYyPort.getmList().get(n).getSsv_xcoord());
				int ycoord = Integer.parseInt(mYyPort.getmList().get(n).getSsv_ycoord());
				// Integer arithmetic, multiplication first: with a 1080-pixel container,
				// mImageWidth 1600 and xcoord 800, x = 1080*800/1600 - 60 = 480.
				int x = mScreenWidth * xcoord / mImageWidth + iFixOffsetx;
				int y = mScreenHeight * ycoord / mImageHeight + iFixOffsety;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				mapViewer.addView(iv, layoutParams);

				// The view id is set to n above, so findViewById(n) elsewhere finds this point's
				// marker.
				pointLayoutParams.put(n, layoutParams);

				voicePoint.add(iv);

				iv.setOnClickListener(image_click);
			}

			if (dataCount > 0) {
				this.lngpp = (lngppSum / dataCount);
				this.latpp = (latppSum / dataCount);
			}
		}

		// The position marker uses the same -24/-48 offsets that movePosition subtracts, so its
		// first placement matches later moves.
		this.curPos = new ImageViewPosition(this);
		curPos.setBackgroundResource(R.drawable.marker);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = -24;
		layoutParams.topMargin = -48;
		mapViewer.addView(curPos, layoutParams);
	}

	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(true);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(true);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * Moves the position marker on each fix, then looks for a voice point to play unless a search
	 * is already running.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 小点移动
			if (curPos != null) {
				curPos.setLng(location.getLongitude());
				curPos.setLat(location.getLatitude());

				curPos.movePosition(); // 移动小点位置
			}

			// 此处开始判断并触发事件
			if (!isSearching) {
				getPointToPlay(location);
			}

		}

		@Override
		public void onProviderEnabled(String provider) {
			// Provider被enable时触发此函数，比如GPS被打开
			Location location = lm.getLastKnownLocation(provider);

			// getLastKnownLocation can return null; getPointToPlay's outer catch then ends the
			// search without playing.
			if (!isSearching) {
				getPointToPlay(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Provider被disable时触发此函数，比如GPS被关闭
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
			switch (status) {
			case LocationProvider.AVAILABLE:
				// 当前GPS状态为可见状态
				break;
			case LocationProvider.OUT_OF_SERVICE:
				// 当前GPS状态为服务区外状态
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				// 当前GPS状态为暂停服务状态
				break;
			}
		}
	};

	@Override
	public void showToast(Activity context, String msg) {
		super.showToast(context, msg);
	}

	private void initLocation() {
		// 获取LocationManager对象
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// When GPS is on, the result of getBestProvider is not kept; updates are requested from
		// the GPS provider every 15 seconds or after 1 metre.
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			// GPS环境没有打开，跳转至打开界面
			Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
			// 返回开启GPS导航设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Updates are registered in onActivityResult when the user comes back with GPS on.
			startActivityForResult(intent, 0);
		} else {
			// 获得最好的定位效果
			lm.getBestProvider(getCriteria(), true);

			// 注册事件，提供定位服务
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, // 监听之前等待的时间
					1, // 监听之前等待的距离
					locationListener); // 监听的对象
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the settings that initLocation opened: registers the updates if GPS is on now.
		if (requestCode == 0 && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			initLocation();
		}
	}

	// 当GPS发生变化时，获取该数据，判断与各个点之间的距离。
	private synchronized void getPointToPlay(Location location) {
		// While a point is playing no search runs at all; isplay is cleared by the COMPLETE_ACTION
		// broadcast, a pause, or a ringing call.
		if (!isplay) {
			isSearching = true;

			if ((mYyPort.getmList() != null) && (mYyPort.getmList().size() > 0)) {
				this.length = mYyPort.getmList().size();

				// 要播放的语音点的数组下标
				int toPlay = -1;
				double minDis = Double.MAX_VALUE;
				double lng;
				double lat;
				double altitude;
				double range;
				YybbBean yy;

				String distanceLog = "";

				// A point with an unparsable coordinate, altitude or range is passed over; a null
				// location ends the search without playing.
				try {
					for (int n = 0; n < this.length; n++) {
						yy = mYyPort.getmList().get(n);
						try {
							lng = Double.parseDouble(yy.getSsv_lng());
							lat = Double.parseDouble(yy.getSsv_lat());
							altitude = Double.parseDouble(yy.getSsv_altitude());
							range = Double.valueOf(yy.getSsv_range());
						} catch (Exception e) {
							continue;
						}

						// Ground distance in metres from getDistance; the height difference
						// compares the fix's altitude with the point's stored altitude.
						double groundDistance = getDistance(location.getLatitude(), location.getLongitude(), lat, lng);
						double heightDifference = Math.abs(location.getAltitude() - altitude); // 高度差超出范围则不播音

						// For example, a range of 50 with ground distance 30 and height difference
						// 10 qualifies, with distance sqrt(900 + 100), about 31.6; the nearest
						// qualifying point wins.
						double distance = Math.sqrt(groundDistance * groundDistance + heightDifference * heightDifference);

						distanceLog += "距离：" + n + "：" + Math.round(distance);

						// A point qualifies only if both the horizontal distance and the height
						// difference are within its range. Once a point has played (last is no
						// longer -1), the point already current is skipped so it is not replayed.
						if ((groundDistance <= range) && (heightDifference <= range) && (distance < minDis) && (n != current || last == -1)) {
							minDis = distance;
							toPlay = n;
						}
					}

					if (toPlay != -1) {
						Toast.makeText(this, "进入范围:" + toPlay, Toast.LENGTH_SHORT).show();

						// isplay is set before the service is started, so later fixes skip the
						// search until playback completes or is paused.
						isplay = true;
						last = current;
						current = toPlay;

						Intent intent_play = new Intent(this, MusicService.class);
						intent_play.setAction("com.evdafen.mlyz.PLAY_ACTION");
						intent_play.putExtra("listPosition", current);
						intent_play.putExtra("url", bddzList.get(current));
						startService(intent_play);

						player_play.setBackgroundResource(R.drawable.pause);

						Message msg = new Message();
						msg.what = 4;
						msg.arg1 = current;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}

			this.isSearching = false;
		}
	}

	/**
	 * Turns MusicService broadcasts into handler messages: UPDATE_ACTION becomes message 4 with
	 * the step direction in arg2, MUSIC_DURATION becomes message 3 (seek bar max), MUSIC_CURRENT
	 * becomes message 2 (seek bar position), and COMPLETE_ACTION clears isplay so GPS searches
	 * resume.
	 */
	class MusicActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.evdafen.mlyz.UPDATE_ACTION".equals(action)) {
				// This local hides the activity's current field; the field is changed only when
				// the handler processes message 4.
				int current = intent.getIntExtra("current", 0);// 当前播放歌曲的下标
				int next = intent.getIntExtra("next", 0);

				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = current;
				msg.arg2 = next;
				myHandler.sendMessage(msg);
			} else if ("com.evdafen.mlyz.MUSIC_DURATION".equals(action)) {
				int duration = intent.getIntExtra("duration", 100);
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = duration;
				myHandler.sendMessage(msg);
			} else if ("com.evdafen.mlyz.MUSIC_CURRENT".equals(action)) {
				int currentTime = intent.getIntExtra("currentTime", 0);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = currentTime;
				myHandler.sendMessage(msg);
			} else if ("com.evdafen.mlyz.COMPLETE_ACTION".equals(action)){
				// Here the activity field is updated directly, and with isplay false the next fix
				// can trigger the nearest point again.
				current = intent.getIntExtra("current", 0);
				isplay = false;// 改变播放状态为停止播放
			}
		}
	}

	private void init_receive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evdafen.mlyz.MUSIC_CURRENT");
		intentFilter.addAction("com.evdafen.mlyz.MUSIC_DURATION");
		intentFilter.addAction("com.evdafen.mlyz.UPDATE_ACTION");
		intentFilter.addAction("com.evdafen.mlyz.COMPLETE_ACTION");
		// MusicService sends plain, unordered broadcasts, so the priority orders nothing.
		intentFilter.setPriority(1000);

		musicActionReceive = new MusicActionReceiver();
		registerReceiver(musicActionReceive, intentFilter);
	}

	/**
	 * Created on the main thread in a field initializer, so handleMessage runs on that thread.
	 * Message 1 is download progress (arg1 done, arg2 total), 2 is the seek position, 3 is the
	 * seek maximum, and 4 selects a point (arg1 index, arg2 step direction).
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				int finished = msg.arg1;
				int total = msg.arg2;
				// In percent, the ring's max.
				progressbar.setProgress(finished * 100 / total);
				progressbar.setText(finished + "/" + total);
				if (finished == total) {
					isrun = false;
					Toast.makeText(ScenicGuideMxActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				seekBar.setProgress(msg.arg1);
				break;
			}
			case 3: {
				seekBar.setMax(msg.arg1);
				break;
			}
			case 4: {
				// The label is the point's tags followed by its 1-based position over the list
				// size, so index 2 of 5 points shows the tags and then 3/5.
				current = msg.arg1;

				voice_name
						.setText(mYyPort.getmList().get(current).getSsv_tags() + (current + 1) + "/" + mYyPort.getmList().size());

				// arg2 1 marks a forward step, so the previous marker goes back to idle; arg2 -1
				// marks a backward step, so the following marker goes back to idle. For example,
				// next from 2 to 3 highlights marker 3 and resets marker 2. Other messages
				// highlight only index 0.
				if ((current >= 1) && (msg.arg2 == 1)) {
					last = current;

					ImageView ivc = (ImageView) findViewById(msg.arg1);
					ivc.setBackgroundResource(R.drawable.bofangzhong);

					ImageView ivc1 = (ImageView) findViewById(current - 1);
					ivc1.setBackgroundResource(R.drawable.bofang);
				} else if ((current >= 0) && (msg.arg2 == -1)) {

					ImageView ivc = (ImageView) findViewById(msg.arg1);
					ivc.setBackgroundResource(R.drawable.bofangzhong);

					ImageView ivc1 = (ImageView) findViewById(current + 1);
					ivc1.setBackgroundResource(R.drawable.bofang);

				} else if (current == 0) {

					ImageView ivc = (ImageView) findViewById(msg.arg1);
					ivc.setBackgroundResource(R.drawable.bofangzhong);
				}

				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Back closes the activity. Previous and next step current by one within 0..length-1, record
	 * the old index in last and start the service with the new index. Play toggles between pause
	 * and play or resume.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 标题栏相关
			case R.id.content_titlebar_back:
				finish();
				break;

			// 播放相关
			case R.id.player_last:
				// Both checks also block stepping before the list has loaded, when length is still
				// 0.
				if ((current > 0) && (length > 0)) {
					last = current;
					current--;

					Intent intent_last = new Intent(ScenicGuideMxActivity.this, MusicService.class);
					intent_last.setAction("com.evdafen.mlyz.NEXT_ACTION");
					intent_last.putExtra("listPosition", current);
					intent_last.putExtra("url", bddzList.get(current));
					ScenicGuideMxActivity.this.startService(intent_last);

					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = current;
					msg.arg2 = -1;
					myHandler.sendMessage(msg);
				} else {
					Toast.makeText(ScenicGuideMxActivity.this, "已经是最前一段了", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.player_play:
				if ((mYyPort.getmList() != null) && (mYyPort.getmList().size() != 0)) {
					if (!isrun) {
						// Pausing clears isplay and sets isPause; resuming sends RESUME_ACTION
						// only after such a pause, otherwise PLAY_ACTION for the current index.
						if (isplay) {
							isplay = false;
							isPause = true;

							player_play.setBackgroundResource(R.drawable.play);

							Intent intent_play = new Intent(ScenicGuideMxActivity.this, MusicService.class);
							intent_play.setAction("com.evdafen.mlyz.PAUSE_ACTION");
							intent_play.putExtra("listPosition", current);
							intent_play.putExtra("url", bddzList.get(current));
							ScenicGuideMxActivity.this.startService(intent_play);
						} else {
							isplay = true;

							Intent intent_play = new Intent(ScenicGuideMxActivity.this, MusicService.class);
							if (!isPause) {

								intent_play.setAction("com.evdafen.mlyz.PLAY_ACTION");
							} else {
								intent_play.setAction("com.evdafen.mlyz.RESUME_ACTION");
							}
							isPause = false;
							intent_play.putExtra("listPosition", current);
							intent_play.putExtra("url", bddzList.get(current));
							ScenicGuideMxActivity.this.startService(intent_play);

							player_play.setBackgroundResource(R.drawable.pause);

							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = current;
							myHandler.sendMessage(msg);
						}
					} else {
						Toast.makeText(ScenicGuideMxActivity.this, "正在下载语音文件", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ScenicGuideMxActivity.this, "未获取到语音信息", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.player_next:
				// Stops at the last index, length - 1.
				if ((current < length - 1) && (length > 0)) {
					last = current;
					current++;

					Intent intent_next = new Intent(ScenicGuideMxActivity.this, MusicService.class);
					intent_next.setAction("com.evdafen.mlyz.LAST_ACTION");
					intent_next.putExtra("listPosition", current);
					intent_next.putExtra("url", bddzList.get(current));
					ScenicGuideMxActivity.this.startService(intent_next);

					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = current;
					msg.arg2 = 1;
					myHandler.sendMessage(msg);
				} else {
					Toast.makeText(ScenicGuideMxActivity.this, "已经是最后一段了", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Spherical law of cosines on a sphere of radius 6378.137 km. The result is rounded half-up to
	 * 4 decimal places of a kilometre, then converted to metres.
	 */
	public double getDistance(double _lat1, double _lng1, double _lat2, double _lng2) {
		// 这里把经纬度转换为PI形式
		double lat1 = (Math.PI / 180) * _lat1;
		double lat2 = (Math.PI / 180) * _lat2;

		double lon1 = (Math.PI / 180) * _lng1;
		double lon2 = (Math.PI / 180) * _lng2;

		double R = 6378.137;// 地球半径

		// For example, two points 0.001 degrees of latitude apart on one meridian give about
		// 0.111319 km, which rounds to 0.1113, so 111.3 metres is returned.
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)) * R;

		// Rounding to 4 decimals means distances come back in steps of 0.1 metre.
		BigDecimal big = new BigDecimal(d);
		big = big.setScale(4, BigDecimal.ROUND_HALF_UP);
		double distance = big.doubleValue();

		// 变为米
		distance = distance * 1000;
		return distance;
	}

	/**
	 * A ringing call pauses only playback that is running and remembers that in isCallPause; when
	 * the state returns to idle, only that pause is resumed. Other states leave playback as it is.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE: {
				// Resumes the same index with RESUME_ACTION and refreshes the label through
				// message 4.
				if (isCallPause) {
					isplay = true;
					isCallPause = false;

					Intent intent_play = new Intent(ScenicGuideMxActivity.this, MusicService.class);
					intent_play.setAction("com.evdafen.mlyz.RESUME_ACTION");
					intent_play.putExtra("listPosition", current);
					intent_play.putExtra("url", bddzList.get(current));
					ScenicGuideMxActivity.this.startService(intent_play);

					player_play.setBackgroundResource(R.drawable.pause);

					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = current;
					myHandler.sendMessage(msg);
				}

				break;
			}
			case TelephonyManager.CALL_STATE_RINGING: {// 来电响铃时，自动暂停
				// A pause the user made before the call leaves isplay false, so it is not turned
				// into a call pause.
				if (isplay) {
					isplay = false;
					isCallPause = true;

					player_play.setBackgroundResource(R.drawable.play);

					Intent intent_play = new Intent(ScenicGuideMxActivity.this, MusicService.class);
					intent_play.setAction("com.evdafen.mlyz.PAUSE_ACTION");
					intent_play.putExtra("listPosition", current);
					intent_play.putExtra("url", bddzList.get(current));
					ScenicGuideMxActivity.this.startService(intent_play);
				}

				break;
			}
			default:
				break;
			}
		}
	};

	// 图片
	class ImageViewPoint extends ImageView {

		/**
		 * Voice point marker. Its position is changed with setFrame, which moves the view directly
		 * and does not touch the layout params stored in pointLayoutParams.
		 */
		public ImageViewPoint(Context context) {
			super(context);
		}

		/**
		 * Shifts the frame by the given deltas and keeps its size; MyImageView.setLocation uses
		 * this to drag the markers along with the map.
		 */
		public void move(int offsetx, int offsety) {
			setFrame(this.getLeft() + offsetx, this.getTop() + offsety, this.getRight() + offsetx, this.getBottom() + offsety);
		}

		/**
		 * Puts the top-left corner at (x, y) and keeps the current width and height.
		 */
		public void setLocation(int x, int y) {
			setFrame(x, y, this.getWidth() + x, this.getHeight() + y);
		}

	}

	// 用于设置当前位置
	class ImageViewPosition extends ImageView {
		/**
		 * The last GPS fix in degrees, boxed; movePosition unboxes them, so setLng and setLat must
		 * have been called first, as onLocationChanged does.
		 */
		private Double lng;
		private Double lat;
		private int xcoord;
		private int ycoord;

		public ImageViewPosition(Context context) {
			super(context);
		}

		/**
		 * Estimates the fix's image coordinates from every voice point: each point's image
		 * coordinate is shifted by the degree difference divided by degrees-per-pixel, and the
		 * estimates are averaged.
		 */
		public void movePosition() {
			// 将得到的地理坐标，变为图片坐标
			YybbBean yb;
			double rangeW = 0D;
			double rangeH = 0D;

			if ((mYyPort.getmList() != null) && (mYyPort.getmList().size() > 0)) {
				length = mYyPort.getmList().size();

				for (int n = 0; n < length; n++) {
					yb = mYyPort.getmList().get(n);
					// Latitude is subtracted the other way round because image y grows downward as
					// latitude falls. For example, a point at x 300, lng 120.010, a fix at lng
					// 120.011 and lngpp 0.00005 give 300 + 20 = 320.
					rangeW += Integer.parseInt(yb.getSsv_xcoord()) + (lng - Double.parseDouble(yb.getSsv_lng())) / lngpp;
					rangeH += Integer.parseInt(yb.getSsv_ycoord()) + (Double.parseDouble(yb.getSsv_lat()) - lat) / latpp;
				}

				rangeW /= mYyPort.getmList().size();
				rangeH /= mYyPort.getmList().size();
			}

			// 将得到的图片坐标，转换为屏幕上的，移动的像素
			int x = Math.round((float) (scenic_mx_map.getWidth() * rangeW) / mImageWidth) - 24;
			int y = Math.round((float) (scenic_mx_map.getHeight() * rangeH) / mImageHeight) - 48;

			setLocation(x, y);
		}

		public void move(int offsetx, int offsety) {
			setFrame(this.getLeft() + offsetx, this.getTop() + offsety, this.getRight() + offsetx, this.getBottom() + offsety);
		}

		public void setLocation(int x, int y) {
			setFrame(x, y, this.getWidth() + x, this.getHeight() + y);
		}

		public Double getLng() {
			return lng;
		}

		public void setLng(Double lng) {
			this.lng = lng;
		}

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public int getXcoord() {
			return xcoord;
		}

		public void setXcoord(int xcoord) {
			this.xcoord = xcoord;
		}

		public int getYcoord() {
			return ycoord;
		}

		public void setYcoord(int ycoord) {
			this.ycoord = ycoord;
		}
	}

	// Image
	class MyImageView extends ImageView {
		/**
		 * Fraction of the current size added to or removed from each side per pinch step; at 0.01
		 * a 1000-pixel-wide map grows to 1020 pixels.
		 */
		private float scale = 0.01f;

		public MyImageView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}

		/**
		 * Moves the map by (x, y), clamped, then shifts every voice marker and the position marker
		 * by the offset that was actually applied, so they stay over the same map spot.
		 */
		private void setLocation(int x, int y) {
			int iLeft, iTop, iRight, iBottom;
			int iOldLeft = this.getLeft(), iOldRight = this.getRight(), iOldTop = this
					.getTop(), iOldBottom = this.getBottom();

			// A map no wider than the container is kept fully inside it. A wider map is kept
			// covering it: the left edge stays at or below 0 and the right edge at or beyond the
			// container. For example, width 2000 in 1080 with left -100 and a drag of +150 ends at
			// left 0, so the markers move only 100.
			if (this.getRight() - this.getLeft() <= mScreenWidth) {
				if (this.getLeft() + x < 0) {
					iLeft = 0;
					iRight = this.getRight() - this.getLeft();
				} else if (this.getRight() + x > mScreenWidth) {
					iLeft = mScreenWidth - this.getRight() + this.getLeft();
					iRight = mScreenWidth;
				} else {
					iLeft = this.getLeft() + x;
					iRight = this.getRight() + x;
				}
			} else {
				// The wide case reverses the tests: a move that would bring the left edge above 0
				// or the right edge inside the container is pinned to that side.
				if (this.getLeft() + x > 0) {
					iLeft = 0;
					iRight = this.getRight() - this.getLeft();
				} else if (this.getRight() + x < mScreenWidth) {
					iLeft = mScreenWidth - this.getRight() + this.getLeft();
					iRight = mScreenWidth;
				} else {
					iLeft = this.getLeft() + x;
					iRight = this.getRight() + x;
				}
			}
			if (this.getBottom() - this.getTop() <= mScreenHeight) {
				if (this.getTop() + y < 0) {
					iTop = 0;
					iBottom = this.getBottom() - this.getTop();
				} else if (this.getBottom() + y > mScreenHeight) {
					iTop = mScreenHeight - this.getBottom() + this.getTop();
					iBottom = mScreenHeight;
				} else {
					iTop = this.getTop() + y;
					iBottom = this.getBottom() + y;
				}
			} else {
				if (this.getTop() + y > 0) {
					iTop = 0;
					iBottom = this.getBottom() - this.getTop();
				} else if (this.getBottom() + y < mScreenHeight) {
					iTop = mScreenHeight - this.getBottom() + this.getTop();
					iBottom = mScreenHeight;
				} else {
					iTop = this.getTop() + y;
					iBottom = this.getBottom() + y;
				}
			}

			// The marker shift uses the difference between the new and the old frame, not the
			// requested x and y.
			setFrame(iLeft, iTop, iRight, iBottom);

			for (int i = 0; i < voicePoint.size(); i++) {
				ImageViewPoint v = voicePoint.get(i);
				v.move(iLeft - iOldLeft, iTop - iOldTop);
			}

			curPos.move(iLeft - iOldLeft, iTop - iOldTop);
		}

		/**
		 * flag 0 enlarges every side by step times the current size, with no upper limit. flag 1
		 * shrinks only while the map is larger than the container on some axis, pinning edges like
		 * setLocation. Otherwise the old frame is kept and the markers stay where they are.
		 */
		private void setScale(float step, int flag) {
			float iLeft, iTop, iRight, iBottom;
			float iOldLeft = this.getLeft(), iOldRight = this.getRight(), iOldTop = this
					.getTop(), iOldBottom = this.getBottom();

			iLeft = iOldLeft;
			iTop = iOldTop;
			iRight = iOldRight;
			iBottom = iOldBottom;

			// For example, width 1000 with step 0.01 moves left 10 pixels out and right 10 pixels
			// out, giving 1020.
			if (flag == 0) {
				iLeft = this.getLeft() - (this.getWidth() * step);
				iTop = this.getTop() - (this.getHeight() * step);
				iRight = this.getRight() + (this.getWidth() * step);
				iBottom = this.getBottom() + (this.getHeight() * step);

				setFrame(Math.round(iLeft), Math.round(iTop),
						Math.round(iRight), Math.round(iBottom));
			} else if (this.getWidth() > mScreenWidth
					|| this.getHeight() > mScreenHeight) {
				// Shrinking takes step times the size from each side, so the width loses
				// 2*step*width; if that would open a gap on the left or right, the frame is pinned
				// to that edge.
				if (this.getLeft() + this.getWidth() * step > 0) {
					iLeft = 0;
					iRight = this.getWidth() - 2 * (this.getWidth() * step);
				} else if (this.getRight() - this.getWidth() * step < mScreenWidth) {
					iLeft = mScreenWidth
							- this.getWidth()
							+ 2
							* (this.getWidth() * step);
					iRight = mScreenWidth;
				} else {
					iLeft = this.getLeft() + this.getWidth() * step;
					iRight = this.getRight() - this.getWidth() * step;
				}

				if (this.getTop() + this.getHeight() * step > 0) {
					iTop = 0;
					iBottom = this.getHeight() - 2 * (this.getHeight() * step);
				} else if (this.getBottom() - this.getHeight() * step < mScreenHeight) {
					iTop = mScreenHeight
							- this.getHeight()
							+ 2
							* (this.getHeight() * step);
					iBottom = mScreenHeight;
				} else {
					iTop = this.getTop() + this.getHeight() * step;
					iBottom = this.getBottom() - this.getHeight() * step;
				}

				setFrame(Math.round(iLeft), Math.round(iTop),
						Math.round(iRight), Math.round(iBottom));
			}

			// 按缩放后的地图边界重新计算各讲解点的位置
			for (int i = 0; i < voicePoint.size(); i++) {
				ImageViewPoint v = voicePoint.get(i);

				// The fixed offsets are removed first so that the marker's anchor point is what
				// gets rescaled; they are added back when the marker is placed.
				int iVx = v.getLeft() - iFixOffsetx;
				int iVy = v.getTop() - iFixOffsety;

				// Linear map from the old span to the new: x' = left + (x - oldLeft) * newWidth /
				// oldWidth, expanded into one fraction; y uses the same rule with top and bottom.
				float x = (iVx * iRight - iVx * iLeft - iOldLeft * iRight + iLeft * iOldRight)
						/ (iOldRight - iOldLeft);
				float y = (iVy * iBottom - iVy * iTop - iOldTop * iBottom + iTop
						* iOldBottom)
						/ (iOldBottom - iOldTop);

				v.setLocation(Math.round(x) + iFixOffsetx, Math.round(y) + iFixOffsety);
			}

			// The position marker is rescaled the same way but without offset removal; its -24/-48
			// offsets are scaled along with it.
			int iVx = curPos.getLeft();
			int iVy = curPos.getTop();

			float x = (iVx * iRight - iVx * iLeft - iOldLeft * iRight + iLeft
					* iOldRight)
					/ (iOldRight - iOldLeft);
			float y = (iVy * iBottom - iVy * iTop - iOldTop * iBottom + iTop
					* iOldBottom)
					/ (iOldBottom - iOldTop);

			curPos.setLocation(Math.round(x), Math.round(y));
		}

		/**
		 * ACTION_DOWN records the finger, and each ACTION_MOVE drags by the change since the
		 * previous event and then stores the new position as the base.
		 */
		public void moveWithFinger(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				beforeX = event.getX();
				beforeY = event.getY();

				break;

			case MotionEvent.ACTION_MOVE:

				afterX = event.getX();
				afterY = event.getY();
				// Deltas are truncated to whole pixels, so moves under one pixel per event are
				// dropped.
				setLocation((int) (afterX - beforeX),
						(int) (afterY - beforeY));
				beforeX = afterX;
				beforeY = afterY;

				break;

			default:
				break;
			}
		}

		public void reset() {
			setFrame(0, 0, mScreenWidth, mScreenHeight);
		}

		/**
		 * Reads pointer 1, so it needs two pointers; onTouchEvent calls it only when
		 * getPointerCount is 2.
		 */
		public void scaleWithFinger(MotionEvent event) {
			float moveX = event.getX(1) - event.getX(0);
			float moveY = event.getY(1) - event.getY(0);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				beforeLenght = (float) Math.sqrt((moveX * moveX + moveY * moveY));

				break;

			case MotionEvent.ACTION_MOVE:

				afterLenght = (float) Math.sqrt((moveX * moveX + moveY * moveY));
				float gapLenght = afterLenght - beforeLenght;// 变化长度
				// Only the sign of the change in finger distance matters: spreading zooms in by
				// one step, pinching zooms out, and an unchanged distance does nothing.
				if (gapLenght == 0) {

				} else if (gapLenght > 0) {
					setScale(scale, 0);
				} else {
					setScale(scale, 1);
				}

				beforeLenght = afterLenght;

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 初始化下载进度条
	 * @param voiceList 语音列表
	 */
	public void init_round(ArrayList<YybbBean> voiceList) {
		// Fills bddzList in the same order as the voice list, so audio index n matches marker n.
		// MlyzApp.mp3List is pointed at the same list object. An empty or null list shows "--" and
		// leaves count at 0.
		if ((voiceList != null) && (voiceList.size() > 0)) {
			this.count = voiceList.size();

			bddzList = new ArrayList<String>();

			for (YybbBean yybbBean : voiceList) {
				// loadMusic is called for every entry whether or not the file exists, so every
				// index has an entry before any download finishes.
				bddzList.add(asyncFileLoader.loadMusic(yybbBean.getSsv_audio()));
				
				MlyzApp.mp3List = bddzList;

				// A file already on disk counts as finished at once; otherwise isrun blocks
				// playback and the download result later arrives through the callback set in
				// onCreate. When every file exists, isrun is never set.
				if (asyncFileLoader.checkMusicIsExist(yybbBean.getSsv_audio())) {
					finishCount++;
				} else {
					isrun = true;
					asyncFileLoader.loadMusicFromUrl(yybbBean.getSsv_audio());
				}

				progressbar.setText(finishCount + "/" + this.count);
				// In percent, the ring's max; for example 3/5 shows 60.
				progressbar.setProgress(finishCount * 100 / this.count);
			}
		} else {
			progressbar.setText("--");
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on touches inside the map view's current frame: two pointers resize the map
		// and one pointer drags it. true is always returned, so every touch is consumed.
		if ((event.getY() > scenic_mx_map.getTop())
				&& (event.getY() < scenic_mx_map.getBottom())
				&& (event.getX() > scenic_mx_map.getLeft())
				&& (event.getX() < scenic_mx_map.getRight())) {

			if (event.getPointerCount() == 2) {
				scenic_mx_map.scaleWithFinger(event);

			} else if (event.getPointerCount() == 1) {

				scenic_mx_map.moveWithFinger(event);

			}

		}
		return true;
	}
}
