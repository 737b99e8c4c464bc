/*
 * Shows the detail screen for one scenic spot, passed in as a serialized ScenicBean under "data".
 * onCreate fills the title bar and info views from the bean, then startLoad starts two SyncService
 * requests: pictures by spot id, and nearby spots by coordinates. When the picture list arrives,
 * onDataRequestSuccess builds the image pager and the voice button. Audio guide playback runs in
 * MusicService, driven by action intents. The click listener and a call-state listener share the
 * isPlaying, isPause and isCallPause flags, and onDestroy stops playback and unregisters the call
 * listener.
 */
package com.evdafen.mlyz.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.TjScenicAdapter;
import com.evdafen.mlyz.bean.JqtpBean;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.cache.URLImageParser;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.IDelegate;
import com.evdafen.mlyz.port.JqdqPort;
import com.evdafen.mlyz.port.JqtpPort;
import com.evdafen.mlyz.port.Upload;
import com.evdafen.mlyz.port.XljqPort;
import com.evdafen.mlyz.service.MusicService;
import com.evdafen.mlyz.ui.slide.ScenicViewPagerAdapter;
import com.evdafen.mlyz.ui.slide.ScenicViewPagerImageLayout;
import com.evdafen.mlyz.ui.widget.ScenicLayout;

import java.util.ArrayList;

/**
 * The BaseActivity superclass supplies showToast and the data-request callbacks that this class
 * overrides at the end.
 */
public class ScenicSpotMxActivity extends BaseActivity {
	ScenicBean bean; // 景区信息
	TextView title; // 标题
	ImageView back_iv, share_iv; // 顶部栏(返回、分享按钮)

	ScenicLayout scenicLayout;

	ViewPager viewPager;
	int position = 0;

	// 景区图片
	Gallery gallery;
	TjScenicAdapter tjScenicAdapter;

	ScenicViewPagerImageLayout slideLayout; // 视图滑动图型滑动整体布局
	ScenicViewPagerAdapter svpAdapter; // 景区视图适配器

	// 景区具体信息
	TextView stime, days, intro, number_tv;
	RatingBar level;
	Resources res;
	ImageView scenic_mx_spread; // 展开按钮
	TextView scenic_mx_zhankai; // 展开(文字)

	private boolean indicate = false; // 指示标识，展开与收缩状态

	TextView bus, taxi, price, address, phone;

	ImageView order_iv, map_iv, tel_iv; // 门票预订、周边、电话

	ArrayList<View> impvs;// 景区图片视图

	AsyncImageLoader mAsyncImageLoader;

	JqtpPort mJqtpPort; // 景区图片
	JqdqPort mJqdqPort;
	XljqPort mXljqPort;
	URLImageParser urlImageParser;

	/**
	 * jqtpLoaded is set once, in onDataRequestSuccess, and guards the pager from being built
	 * twice.
	 */
	boolean jqtpLoaded = false, // 景区图片加载状态
			zbjqLoaded = false; // 景区周边加载状态

	String lng, lat;// 经纬度
	ImageView voice_btn; // 播放按钮
	TextView voice_btn_txt;// 播放按钮文字
	/**
	 * Playback flags: isPlaying means MusicService was last told to play or resume. isPause is set
	 * by any pause. isCallPause is set only when an incoming call paused playback, and only then
	 * does the IDLE state resume it.
	 */
	boolean isCallPause = false;// 电话暂停
	boolean isPlaying = false;// 播放状态
	boolean isPause = false;// 暂停状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_spot_mx);

		if (mAsyncImageLoader == null)
			mAsyncImageLoader = new AsyncImageLoader(this);
		res = getResources();
		// The launching intent must carry a ScenicBean here; it is dereferenced on the next line
		// and by every later step, so a missing extra fails at once.
		bean = (ScenicBean) getIntent().getSerializableExtra("data");
		title = (TextView) findViewById(R.id.content_titlebar_title); // 标题栏

		lng = bean.getLng();
		lat = bean.getLat();

		init_titlebar(); // 初始化标题栏

		init_parts();
		// Must come after the bean is read; mJqtpPort is kept as a field so onDataRequestSuccess
		// can read its list later.
		startLoad();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener stays registered until onDestroy; its branches act only after playback was
		// started from voice_btn, so voice_btn_txt is set by then.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    /**
     * Example: while playing, RINGING sends PAUSE and sets isCallPause; answering (OFFHOOK)
     * changes nothing; hanging up gives IDLE, which sends RESUME. If the user had paused before
     * the call, isPlaying is false, so neither branch acts.
     */
    PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 电话闲置
				if (isCallPause) {
					voice_btn_txt.setText("播放中...");
					isPlaying = true;
					isPause = false;
					isCallPause = false;
					String strUrl = bean.getVoicefile();
					// A voice file without "://" is a relative path and is prefixed with the
					// site's base address; this same rule is repeated in the click handler so
					// every action gets the same URL.
					if (!bean.getVoicefile().toLowerCase().contains("://")) {
						strUrl = "http://www.scenic-guide.example/"
								+ bean.getVoicefile();
					}
					Intent intent_play = new Intent(ScenicSpotMxActivity.this,
							MusicService.class);
					intent_play
							.setAction("com.evdafen.mlyz.RESUME_ACTION");
					intent_play.putExtra("listPosition", 0);
					intent_play.putExtra("url", strUrl);
					startService(intent_play);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 来电
				if (isPlaying) {
					voice_btn_txt.setText("暂停中...");
					isPlaying = false;
					isPause = true;
					isCallPause = true;
					String strUrl = bean.getVoicefile();
					if (!bean.getVoicefile().toLowerCase().contains("://")) {
						strUrl = "http://www.scenic-guide.example/"
								+ bean.getVoicefile();
					}
					Intent intent_play = new Intent(ScenicSpotMxActivity.this,
							MusicService.class);
					intent_play
							.setAction("com.evdafen.mlyz.PAUSE_ACTION");
					intent_play.putExtra("listPosition", 0);
					intent_play.putExtra("url", strUrl);
					startService(intent_play);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接听
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		// The stop is sent even if nothing was playing; any exception is swallowed so the listener
		// is still unregistered and super.onDestroy still runs.
		try {
			Intent intent_play = new Intent(ScenicSpotMxActivity.this,
					MusicService.class);
			intent_play.setAction("com.evdafen.mlyz.STOP_ACTION");
			startService(intent_play);
		} catch (Exception e) {
		}
		// Pairs with the call-state registration in onCreate.
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	// 初始化viewpager
	private void init_viewpager(ArrayList<JqtpBean> mList) {
		viewPager = (ViewPager) findViewById(R.id.scenic_viewpager);
		number_tv = (TextView) findViewById(R.id.number_tv);
		
		voice_btn = (ImageView) findViewById(R.id.voice_btn);
		voice_btn_txt=(TextView) findViewById(R.id.voice_btn_txt);
		// A blank voice file hides the controls with INVISIBLE, which keeps their layout space.
		// The click listener is attached only when a file exists, so the voice_btn branch of
		// btn_listener never runs with an empty path.
		if (!bean.getVoicefile().trim().equals("")) {
			voice_btn.setVisibility(View.VISIBLE);
			voice_btn_txt.setVisibility(View.VISIBLE);
			voice_btn.setOnClickListener(btn_listener);
		}else {
			voice_btn.setVisibility(View.INVISIBLE);
			voice_btn_txt.setVisibility(View.INVISIBLE);
		}
		slideLayout = new ScenicViewPagerImageLayout(ScenicSpotMxActivity.this);
		
		if (mList != null && mList.size() > 0) {
			// The list is published on MlyzApp.mList for code outside this activity. It is reset
			// to null when empty, so a previous spot's list is not left there.
			MlyzApp.mList = mList;
			int length = mList.size();
			impvs = new ArrayList<View>();

			// For example, 5 pictures show "5张  ".
			number_tv.setText(length + "张  ");
			for (int i = 0; i < length; i++) {
				// Each page is built from its picture bean plus the total count.
				View v = slideLayout.getSlideImageLayout(mList.get(i), length);
				impvs.add(v);
			}
			svpAdapter = new ScenicViewPagerAdapter(impvs,
					ScenicSpotMxActivity.this);
			viewPager.setAdapter(svpAdapter);
		} else {
			MlyzApp.mList = null;
			showToast(ScenicSpotMxActivity.this, "景区图片为空！");
		}
	}

	/**
	 * The picture request suppresses SyncService's loading dialog; the nearby-spots request (page
	 * 1, flag ZBJQ, using the bean's coordinates) keeps the default.
	 */
	private void startLoad() {
		mJqtpPort = new JqtpPort(bean.getId());
		SyncService ss = new SyncService(ScenicSpotMxActivity.this, mJqtpPort);
		ss.mIsShowLoadDialog = false;
		ss.execute();

		mJqdqPort = new JqdqPort(null, null, null, 1, Upload.FLAG.ZBJQ,
				bean.getLng(), bean.getLat(), null);
		SyncService sss = new SyncService(ScenicSpotMxActivity.this, mJqdqPort);
		sss.execute();
	}

	private void init_parts() {
		// 景区具体信息
		level = (RatingBar) findViewById(R.id.scenic_mx_level);
		stime = (TextView) findViewById(R.id.scenic_mx_stime);
		days = (TextView) findViewById(R.id.scenic_mx_days);

		// The level string must parse as a float, e.g. "4.5"; a non-numeric value throws
		// NumberFormatException and aborts onCreate.
		level.setRating(Float.parseFloat(bean.getLevel()));
		// Shows the label followed by start~end, e.g. "08:00~17:00".
		stime.setText(res.getString(R.string.scenic_mx_stime)
				+ bean.getStime() + "~" + bean.getEtime());
		days.setText(res.getString(R.string.scenic_mx_days) + bean.getDays());
		intro = (TextView) findViewById(R.id.scenic_mx_intro); // 景区简介
		// The two full-width spaces indent the first line. Concatenating the Spanned with a String
		// keeps only its text, so HTML styling in the content is dropped.
		intro.setText("　　"+Html.fromHtml(bean.getContent()));

		scenic_mx_spread = (ImageView) findViewById(R.id.scenic_mx_spread); // 展开按钮
		scenic_mx_spread.setOnClickListener(btn_listener);

		scenic_mx_zhankai = (TextView) findViewById(R.id.scenic_mx_zhankai); // 展开文字

		bus = (TextView) findViewById(R.id.scenic_mx_bus); // 公交车
		taxi = (TextView) findViewById(R.id.scenic_mx_taxi); // 出租车

		// As with the intro, the HTML bus note becomes plain text once it is concatenated into
		// this string.
		bus.setText(res.getString(R.string.scenic_mx_busprice)
				+ bean.getBusprice() + "\n"
				+ res.getString(R.string.scenic_mx_busopentime)
				+ bean.getBusstime() + "~" + bean.getBusetime() + "\n"
				+ Html.fromHtml(bean.getBusnote()));

		price = (TextView) findViewById(R.id.scenic_mx_price);
		address = (TextView) findViewById(R.id.scenic_mx_address);
		phone = (TextView) findViewById(R.id.scenic_mx_phone);

		// Here the whole string goes through Html.fromHtml, so the red font on the price is kept.
		price.setText(Html.fromHtml(res.getString(R.string.scenic_mx_price)
				+ "<font color='red'>" + bean.getPrice() + "</font>"));
		address.setText(res.getString(R.string.scenic_mx_address)
				+ bean.getAddress());
		phone.setText(res.getString(R.string.scenic_mx_phone)
				+ bean.getPhone());
		taxi.setText(res.getString(R.string.scenic_mx_taxiprice)
				+ bean.getTaxiprice());

		order_iv = (ImageView) findViewById(R.id.scenic_mx_order);
		map_iv = (ImageView) findViewById(R.id.scenic_mx_map);
		tel_iv = (ImageView) findViewById(R.id.scenic_mx_tel);

		order_iv.setOnClickListener(btn_listener);
		map_iv.setOnClickListener(btn_listener);
		tel_iv.setOnClickListener(btn_listener);
	}

	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		share_iv = (ImageView) findViewById(R.id.content_titlebar_share);

		title.setText(bean.getName());

		back_iv.setOnClickListener(btn_listener);
		share_iv.setOnClickListener(btn_listener);

	}

	/**
	 * 按钮监听器
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back: // 返回
				finish();
				break;
			case R.id.scenic_mx_spread: // 展开按钮
				// indicate starts false, so the first tap expands. 100 lines serves as "show all",
				// and collapsing returns to 3 lines.
				indicate = !indicate;
				// 根据展开状态判断需要执行的操作
				if (indicate) {
					intro.setMaxLines(100);
					scenic_mx_spread.setImageResource(R.drawable.unfold_selector); // 收缩
					scenic_mx_zhankai.setText("收缩");
				} else {
					scenic_mx_spread.setImageResource(R.drawable.fold_selector); // 展开
					scenic_mx_zhankai.setText("展开");
					intro.setMaxLines(3); // 收缩时显示3行
				}
				break;
			case R.id.scenic_mx_order: // 门票预订
				// Opens the ticket page for this spot's id in ScenicInformLyzxActivity, with the
				// MPYD type flag.
				Intent ticketIntent = new Intent();
				ticketIntent.setClass(ScenicSpotMxActivity.this, ScenicInformLyzxActivity.class);
				ticketIntent.putExtra("data", "http://www.scenic-guide.example/tour/ticket.do?ssid="+bean.getId());
				ticketIntent.putExtra("FLAG", BaseActivity.Type.MPYD);
				startActivity(ticketIntent);
				break;
			case R.id.scenic_mx_map: // 地图
				 Intent mapIntent = new Intent();
                 mapIntent.setClass(ScenicSpotMxActivity.this, ScenicZhouBianActivity.class);
                 mapIntent.putExtra("lng", bean.getLng());
                 mapIntent.putExtra("lat", bean.getLat());
                 startActivity(mapIntent);
				break;
			case R.id.scenic_mx_tel: // 电话
				// Asks for confirmation first, because ACTION_CALL dials directly without the
				// dialer screen. Cancel does nothing.
				MlyzApp.msgDialong(ScenicSpotMxActivity.this, "是否拨打'"+bean.getPhone()+"'"+"?", "确定", "取消", new IDelegate() {
					
					@Override
					public void queRenEvent() {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + bean.getPhone())); // 打电话
						startActivity(intent);
					}
					
					@Override
					public void cancleEvent() {
						
					}
				});
				
				break;
			case R.id.voice_btn:
				voice_btn_txt.setText("准备中...");
					String strUrl = bean.getVoicefile();
					if (!bean.getVoicefile().toLowerCase().contains("://")) {
						strUrl = "http://www.scenic-guide.example/"
								+ bean.getVoicefile();
					}
					Intent intent_play = new Intent(ScenicSpotMxActivity.this,
							MusicService.class);
					// Taps cycle through states: the first tap sends PLAY, the second PAUSE, the
					// third RESUME. After a call-caused pause, a tap also sends RESUME and clears
					// both pause flags.
					if (isPlaying) {//播放中，进行暂停功能
						isPlaying = false;
						isPause = true;
						voice_btn_txt.setText("暂停中...");
						intent_play
								.setAction("com.evdafen.mlyz.PAUSE_ACTION");
						intent_play.putExtra("listPosition", 0);
						intent_play.putExtra("url", strUrl);
						startService(intent_play);
					} else {
						isPlaying = true;
						voice_btn_txt.setText("播放中...");
						if (isPause || isCallPause) {
							intent_play
									.setAction("com.evdafen.mlyz.RESUME_ACTION");
							isPause = false;
							isCallPause = false;
						} else {
							intent_play
									.setAction("com.evdafen.mlyz.PLAY_ACTION");
						}
						intent_play.putExtra("listPosition", 0);
						intent_play.putExtra("url", strUrl);
						startService(intent_play);
						
					}
				break;
			}
		}
	};

	@Override
	public synchronized void onDataRequestSuccess() {
		// Runs for every successful request, but only the first one that finds the picture list
		// loaded (an empty one too, which still sets up the voice button) builds the pager;
		// jqtpLoaded stops a later callback from rebuilding it.
		if (!jqtpLoaded && mJqtpPort.getmList() != null) { // 景区图片数据加载完成
			jqtpLoaded = true;
			init_viewpager(mJqtpPort.getmList());
		}

	}

	@Override
	public void onDataRequestFail(ExceptionInfo error) {
		super.onDataRequestFail(error);
	}

}
