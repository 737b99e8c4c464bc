/*
 * Runs the app's main screen: a five-tab bottom bar swaps fragments, mostly web pages, inside one
 * content container, and a title bar whose buttons act on whichever WebView is current. Web
 * fragments report back through listener callbacks that keep currentView, the title and the back
 * icon in step, while public methods such as setToolbar and setLogincallback let other code show
 * title-bar buttons and register JavaScript callback names. At startup a location fix is taken,
 * weather for it is fetched through a sync service, and the city and icon are shown in the title
 * bar. Two popup menus pick a city, either for weather or for a page callback, and third-party
 * login runs through authorize and the platform listener methods, which hand a JSON user record to
 * the page's login callback.
 */
package com.evdafen.mlyz.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.bean.WeatherBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.exception.ExceptionInfo;
import org.json.JSONException;
import org.json.JSONObject;
import com.evdafen.mlyz.port.WeatherPort;
import com.evdafen.mlyz.ui.widget.PopContextMenu;
import com.evdafen.mlyz.util.ConnectionDetector;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every tab and title-bar view, the WebFragment listener, the
 * ShareSDK platform listener and the UIHandler callback, so all these events arrive on this one
 * instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, WebFragment.WebFragmentListener,
        PlatformActionListener, Handler.Callback {

    /**
     * Log tag for the JSON user record written during login.
     */
    private static final String TAG = "MainActivity";

    /**
     * Message codes posted to UIHandler with this activity as callback; handleMessage receives
     * them.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * 用于展示附近页面的Fragment
     */
    private WebFragment nearbyFragment;

    /**
     * 用于展示导航页面的Fragment
     */
    private GuideFragment guideFragment;

    /**
     * 用于展示主页页面的Fragment
     */
    private WebFragment homeFragment;

    /**
     * 用于展示我的页面的Fragment
     */
    private WebFragment myFragment;

    /**
     * 用于展示更多页面的Fragment
     */
    private WebFragment moreFragment;

    /**
     * Nearby tab page; the map button on the title bar also loads it, and pageUrl00 below is its
     * list counterpart.
     */
    private final String pageUrl0 = "http://www.scenicguide.example/jqfb.html";
    private final String pageUrl00 = "http://www.scenicguide.example/zblb.html";
    private final String pageUrl1 = "http://www.scenicguide.example/guide.html";
    private final String pageUrl2 = "http://www.scenicguide.example/sy.html";
    private final String pageUrl3 = "http://www.scenicguide.example/grzx.html";
    private final String pageUrl4 = "http://www.scenicguide.example/gengduo.html";
    private final String pageUrlWeather = "http://m.weather.com.cn";

    /**
     * 标题栏左侧图标
     * 
     */
    private ImageView mainBackImage;

    /**
     * 标题栏左侧返回按钮
     */
    private View mainBack;

    /**
     * 标题栏右侧收藏图标
     * 
     */
    private View mainFav;

    /**
     * 标题栏右侧天气图标
     */
    private View mainWeather;

    /**
     * Weather icon; initTitleWeather fills it with a cached or downloaded picture, or a default
     * drawable.
     */
    private ImageView mainWeatherImage;

    private TextView mainWeatherText;

    /**
     * 标题栏右侧分享图标
     */
    private View mainShare;

    /**
     * 标题栏附近列表图标
     */
    private View nearList;

    /**
     * 标题栏附近地图图标
     */
    private View nearMap;

    /**
     * 标题栏城市切换器
     */
    private View citySwitcher;

    /**
     * 标题栏城市切换文本
     */
    private TextView citySwitcherText;

    /**
     * Set when the weather menu's first entry asks for the current location; initTitleWeather then
     * opens the weather page for the located city and clears the flag.
     */
    private boolean loadWeatherPage = false;

    /**
     * 标题栏标题文本
     */
    private TextView mainTitle;

    /**
     * 附近界面图标
     */
    private ImageView nearbyImage;

    /**
     * 导航界面图标
     */
    private ImageView guideImage;

    /**
     * 主页界面图标
     */
    private ImageView homeImage;

    /**
     * 我的界面图标
     */
    private ImageView myImage;

    /**
     * 更多界面图标
     */
    private ImageView moreImage;

    /**
     * 附近界面布局
     */
    private View nearbyLayout;

    /**
     * 导航界面布局
     */
    private View guideLayout;

    /**
     * 主页界面布局
     */
    private View homeLayout;

    /**
     * 我的界面布局
     */
    private View myLayout;

    /**
     * 更多界面布局
     */
    private View moreLayout;

    /**
     * 附近界面标题
     */
    private TextView nearbyText;

    /**
     * 导航界面标题
     */
    private TextView guideText;

    /**
     * 主页界面标题
     */
    private TextView homeText;

    /**
     * 我的界面标题
     */
    private TextView myText;

    /**
     * 更多界面标题
     */
    private TextView moreText;

    /**
     * 用于对Fragment进行管理
     */
    private FragmentManager fragmentManager;

    /**
     * Location client; InitLocation stops any earlier one before replacing it, and onDestroy stops
     * the last one.
     */
    private LocationClient mLocationClient;

    /**
     * Tab index last passed to setTabSelection (0 nearby to 4 more).
     */
    private int index;
    private int lastIndex;

    /**
     * Weather request for the latest location or city; initTitleWeather reads its result after a
     * successful sync.
     */
    WeatherPort mWeatherPort;

    /**
     * JavaScript function name given with the "cityswitch" toolbar request; the city menu calls it
     * with the chosen cityid.
     */
    private String currentCallback;

    /**
     * Adapters for the weather and city popup menus, built from the two string arrays below.
     */
    PopContextMenu.ContextMenuAdapter jqtqConMenuAdap;
    PopContextMenu.ContextMenuAdapter cityConMenuAdap;
    PopContextMenu contextMenuWeather;
    PopContextMenu contextMenuCity;
    Drawable drawable;

    /**
     * Weather menu entries; position 0 means the device location, the rest are city names passed
     * to the weather request and page URL.
     */
    String[] jqtq_string_array = new String[] {"当前位置", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水"};
    /**
     * City menu entries; position 0 means the whole province, and each position maps to a cityid
     * from 1300 upward.
     */
    String[] city_string_array = new String[] {"全省", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水"};
    /**
     * City code sent to page callbacks; 1300 for position 0, 1301 to 1311 for the cities.
     */
    int cityid = 0;

    /**
     * Time of the last back press that showed the exit hint; 0 until then, so the first press
     * always shows it.
     */
    private long exitTime = 0;
    /**
     * WebView that receives back, favorite, share, bar and JavaScript calls; set by the fragment
     * callbacks and set to null on the guide tab.
     */
    private WebView currentView;
    private Boolean isInternet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intro screen opens on first start and a splash screen otherwise; both are started on
        // top while this activity goes on building its own layout.
        super.onCreate(savedInstanceState);

        ShareSDK.initSDK(this);

        MlyzApp app = ((MlyzApp) getApplication());
        if (app.isFirstStart()) {
            Intent intentIntro = new Intent(this, IntroActivity.class);
            startActivity(intentIntro);
        } else {
            Intent splash = new Intent();
            splash.setClass(MainActivity.this, SplashActivity.class);
            startActivity(splash);
        }

        // Views must exist before initViews looks them up and before the menus and tabs use them.
        setContentView(R.layout.main);
        initViews();
        init_menu();
        // The manager must be set before setTabSelection, which starts a transaction on it; the
        // home tab (2) is the start page.
        fragmentManager = getFragmentManager();
        setTabSelection(2);
        // Starts the location fix that in turn triggers the first weather request.
        InitLocation();

        // Only warns with a toast when there is no connection; startup goes on either way.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            isInternet = false;
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is never null here, since onCreate always calls InitLocation.
        mLocationClient.stop();
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Builds the two popup menus; each item handler dismisses its menu first, then acts on the
     * position.
     */
    private void init_menu() {
        drawable = getResources().getDrawable(R.color.menu_bg_color);
        jqtqConMenuAdap = new PopContextMenu.ContextMenuAdapter(this, jqtq_string_array, null, 14, R.color.menu_text_color);
        cityConMenuAdap = new PopContextMenu.ContextMenuAdapter(this, city_string_array, null, 14, R.color.menu_text_color);

        contextMenuWeather = new PopContextMenu(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contextMenuWeather.dismiss();
                // Positions 1 to 11 fall through to the last case, so each of them requests
                // weather for the chosen name and loads that city's weather page in currentView.
                String cityName = jqtq_string_array[position];
                switch (position) {
                // Current location: weather is fetched only after a new location fix arrives, and
                // loadWeatherPage makes initTitleWeather open the page for the found city.
                case 0:
                    cityid = 1300;
                    loadWeatherPage = true;
                    InitLocation();
                    break;
                case 1:
                    cityid = 1301;
                case 2:
                    cityid = 1302;
                case 3:
                    cityid = 1303;
                case 4:
                    cityid = 1304;
                case 5:
                    cityid = 1305;
                case 6:
                    cityid = 1306;
                case 7:
                    cityid = 1307;
                case 8:
                    cityid = 1308;
                case 9:
                    cityid = 1309;
                case 10:
                    cityid = 1310;
                case 11:
                    cityid = 1311;
                    initWeatherCity(cityName);
                    currentView
                            .loadUrl("http://www.scenicguide.example/index.do?view=chengshitqxq&city=" + cityName);
                    break;
                default:
                    break;
                }
            }
        }, R.color.menu_bg_color, drawable, R.style.dialogWindowAnim);

        // In portrait the menu takes just under half the screen width with a fixed height; e.g. a
        // 1080x1920 display gives 1080 / 2 - 20 = 520 wide and 800 high. In landscape the size set
        // by the constructor stays.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if (height > width) {
            contextMenuWeather.setWidth(width / 2 - 20);
            contextMenuWeather.setHeight(800);
        }
        contextMenuWeather.update();

        // City menu: shows the chosen name on the switcher, maps the position to cityid and passes
        // it to the page.
        contextMenuCity = new PopContextMenu(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contextMenuCity.dismiss();
                String cityName = city_string_array[position];
                citySwitcherText.setText(cityName);
                switch (position) {
                case 0:
                    cityid = 1300;
                    break;
                case 1:
                    cityid = 1301;
                    break;
                case 2:
                    cityid = 1302;
                    break;
                case 3:
                    cityid = 1303;
                    break;
                case 4:
                    cityid = 1304;
                    break;
                case 5:
                    cityid = 1305;
                    break;
                case 6:
                    cityid = 1306;
                    break;
                case 7:
                    cityid = 1307;
                    break;
                case 8:
                    cityid = 1308;
                    break;
                case 9:
                    cityid = 1309;
                    break;
                case 10:
                    cityid = 1310;
                    break;
                case 11:
                    cityid = 1311;
                    break;
                default:
                    cityid = 1300;
                }

                // Without a callback name from setToolbar("cityswitch", ...) only the label and
                // cityid change.
                if (currentCallback != null && !currentCallback.equals("")) {
                    // Calls the page function with cityid as a quoted string, e.g. position 5 with
                    // callback f runs javascript:f('1305').
                    currentView.loadUrl("javascript:" + currentCallback + "('" + cityid + "')");
                }
            }
        }, R.color.menu_bg_color, drawable, R.style.dialogWindowAnim);

        if (height > width) {
            contextMenuCity.setWidth(width / 2 - 20);
            contextMenuCity.setHeight(800);
        }
        contextMenuCity.update();
    }

    /**
     * Looks up every tab and title-bar view and routes all their clicks to onClick.
     */
    private void initViews() {
        nearbyLayout = findViewById(R.id.nearby_layout);
        guideLayout = findViewById(R.id.guide_layout);
        homeLayout = findViewById(R.id.home_layout);
        myLayout = findViewById(R.id.my_layout);
        moreLayout = findViewById(R.id.more_layout);
        nearbyImage = (ImageView) findViewById(R.id.nearby_image);
        guideImage = (ImageView) findViewById(R.id.guide_image);
        homeImage = (ImageView) findViewById(R.id.home_image);
        myImage = (ImageView) findViewById(R.id.my_image);
        moreImage = (ImageView) findViewById(R.id.more_image);
        nearbyText = (TextView) findViewById(R.id.nearby_text);
        guideText = (TextView) findViewById(R.id.guide_text);
        homeText = (TextView) findViewById(R.id.home_text);
        myText = (TextView) findViewById(R.id.my_text);
        moreText = (TextView) findViewById(R.id.more_text);

        mainBack = findViewById(R.id.main_back);
        mainBackImage = (ImageView) findViewById(R.id.main_backimage);
        mainTitle = (TextView) findViewById(R.id.main_title);
        mainFav = findViewById(R.id.main_fav);
        mainShare = findViewById(R.id.main_share);
        mainWeather = findViewById(R.id.main_weather);
        mainWeatherImage = (ImageView) findViewById(R.id.main_weatherimage);
        mainWeatherText = (TextView) findViewById(R.id.main_weathertext);
        nearList = findViewById(R.id.main_barlist);
        nearMap = findViewById(R.id.main_barmap);
        citySwitcher = findViewById(R.id.main_cityswitcher);
        citySwitcherText = (TextView) findViewById(R.id.main_cityswitchertext);

        homeLayout.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        mainBack.setOnClickListener(this);
        mainWeather.setOnClickListener(this);
        mainFav.setOnClickListener(this);
        mainShare.setOnClickListener(this);

        nearList.setOnClickListener(this);
        nearMap.setOnClickListener(this);

        citySwitcher.setOnClickListener(this);
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Also hides every optional title-bar button, so each page must ask for its buttons again
        // through setToolbar after a tab change.
        nearbyImage.setImageResource(R.drawable.nearby_unselect);
        nearbyText.setTextColor(Color.parseColor("#8e8e8e"));
        guideImage.setImageResource(R.drawable.guide_unselect);
        guideText.setTextColor(Color.parseColor("#8e8e8e"));
        homeImage.setImageResource(R.drawable.home_unselect);
        homeText.setTextColor(Color.parseColor("#8e8e8e"));
        myImage.setImageResource(R.drawable.my_unselect);
        myText.setTextColor(Color.parseColor("#8e8e8e"));
        moreImage.setImageResource(R.drawable.more_unselect);
        moreText.setTextColor(Color.parseColor("#8e8e8e"));
        mainFav.setVisibility(View.INVISIBLE);
        mainShare.setVisibility(View.INVISIBLE);
        mainWeather.setVisibility(View.INVISIBLE);
        nearList.setVisibility(View.INVISIBLE);
        nearMap.setVisibility(View.INVISIBLE);
        citySwitcher.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *        每个tab页对应的下标。0表示附近，1表示导航，2表示主页，3表示我的，4表示更多。
     */
    private void setTabSelection(int index) {
        // Selection resets all tabs, hides all fragments, then marks and shows one tab, all inside
        // one transaction committed at the end.
        this.index = index;
        // 每次选中之前先清楚掉上次的选中状态
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        clearSelection();
        hideFragments(transaction);
        switch (index) {
        case 0:
            // 当点击了附近tab时，改变控件的图片和文字颜色
            nearbyImage.setImageResource(R.drawable.nearby_select);
            nearbyText.setTextColor(getResources().getColor(R.color.tabTextSelected));
            // A new fragment loads its URL through the constructor; the break only leaves the
            // switch, so commit still runs. A fragment that already exists is shown and reloaded,
            // so returning to a tab always starts on its first page.
            if (nearbyFragment == null) {
                // 如果nearbyFragment为空，则创建一个并添加到界面上
                nearbyFragment = new WebFragment(pageUrl0, false);
                transaction.add(R.id.content, nearbyFragment);
                break;
            } else {
                // 如果nearbyFragment不为空，则直接将它显示出来
                transaction.show(nearbyFragment);
                nearbyFragment.page.loadUrl(pageUrl0);
            }
            break;
        case 1:
            // The guide tab is not a web page, so currentView is cleared; the back button then
            // does nothing until a web tab reports a page again.
            currentView = null;
            // 当点击了导航tab时，改变控件的图片和文字颜色
            guideImage.setImageResource(R.drawable.guide_select);
            guideText.setTextColor(this.getResources().getColor(R.color.tabTextSelected));
            if (guideFragment == null) {
                // 如果guideFragment为空，则创建一个并添加到界面上
                guideFragment = new GuideFragment();
                transaction.add(R.id.content, guideFragment);
            } else {
                // 如果guideFragment不为空，则直接将它显示出来
                transaction.show(guideFragment);
            }
            mainTitle.setText("电子导览");
            mainBackImage.setBackgroundResource(R.drawable.logo);
            break;
        case 2:
            // 当点击了主页tab时，改变控件的图片和文字颜色
            homeImage.setImageResource(R.drawable.home_select);
            homeText.setTextColor(getResources().getColor(R.color.tabTextSelected));
            if (homeFragment == null) {
                // 如果homeFragment为空，则创建一个并添加到界面上
                homeFragment = new WebFragment(pageUrl2, false);
                transaction.add(R.id.content, homeFragment);
                break;
            } else {
                // 如果homeFragment不为空，则直接将它显示出来
                transaction.show(homeFragment);
                homeFragment.page.loadUrl(pageUrl2);
            }
            break;
        case 3:
            // 当点击了我的tab时，改变控件的图片和文字颜色
            myImage.setImageResource(R.drawable.my_select);
            myText.setTextColor(getResources().getColor(R.color.tabTextSelected));
            if (myFragment == null) {
                // 如果myFragment为空，则创建一个并添加到界面上
                myFragment = new WebFragment(pageUrl3, false);
                transaction.add(R.id.content, myFragment);
                break;
            } else {
                // 如果myFragment不为空，则直接将它显示出来
                transaction.show(myFragment);
                myFragment.page.loadUrl(pageUrl3);
            }
            break;
        // Index 4, and any other value, selects the more tab.
        default:
            // 当点击了更多tab时，改变控件的图片和文字颜色
            moreImage.setImageResource(R.drawable.more_select);
            moreText.setTextColor(getResources().getColor(R.color.tabTextSelected));
            if (moreFragment == null) {
                // 如果moreFragment为空，则创建一个并添加到界面上
                moreFragment = new WebFragment(pageUrl4, false);
                transaction.add(R.id.content, moreFragment);
                break;
            } else {
                // 如果moreFragment不为空，则直接将它显示出来
                transaction.show(moreFragment);
                moreFragment.page.loadUrl(pageUrl4);
            }
            break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *        用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments created so far were added, so null ones are skipped; afterwards just the
        // one shown by setTabSelection is visible.
        if (nearbyFragment != null) {
            transaction.hide(nearbyFragment);
        }
        if (guideFragment != null) {
            transaction.hide(guideFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks go through setTabSelection; title-bar clicks act on currentView or open a
        // menu.
        lastIndex = index;
        switch (v.getId()) {
        case R.id.nearby_layout:
            setTabSelection(0);
            break;
        case R.id.guide_layout:
            setTabSelection(1);
            break;
        case R.id.home_layout:
            setTabSelection(2);
            break;
        case R.id.my_layout:
            setTabSelection(3);
            break;
        case R.id.more_layout:
            setTabSelection(4);
            break;
        case R.id.main_back:
            // Goes back inside the current page's history; at the first page nothing happens.
            if (currentView != null && currentView.canGoBack()) {
                currentView.goBack();
            }
            break;

        case R.id.main_barlist:
            // List button: highlights the list icon, resets the map icon and loads the list page;
            // the map button below does the reverse.
            ImageView bl = (ImageView) findViewById(R.id.main_barlistimg);
            ImageView bm = (ImageView) findViewById(R.id.main_barmapimg);
            bm.setBackgroundResource(R.drawable.mapbar);
            bl.setBackgroundResource(R.drawable.listbarh);
            currentView.loadUrl(pageUrl00);
            break;
        case R.id.main_barmap:
            ImageView bl1 = (ImageView) findViewById(R.id.main_barlistimg);
            ImageView bm1 = (ImageView) findViewById(R.id.main_barmapimg);
            bm1.setBackgroundResource(R.drawable.mapbarh);
            bl1.setBackgroundResource(R.drawable.listbar);
            currentView.loadUrl(pageUrl0);
            break;
        case R.id.main_fav:
            // Favorite and share are handled by the page's chxFavorite and chxShare functions.
            currentView.loadUrl("javascript:chxFavorite('')");
            break;
        case R.id.main_share:
            currentView.loadUrl("javascript:chxShare('')");
            break;
        case R.id.main_weather:
            // The adapter is set before each show; a second tap while the menu is open closes it.
            this.contextMenuWeather.SetBodyAdapter(jqtqConMenuAdap);
            if (contextMenuWeather != null) {
                if (contextMenuWeather.isShowing()) {
                    contextMenuWeather.dismiss();
                } else {
                    // Opens the menu just below and right of the tapped view, 10 px across and 70
                    // px down from its screen position.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    contextMenuWeather.showAtLocation(findViewById(R.id.main), Gravity.NO_GRAVITY, location[0] + 10,
                            location[1] + 70);
                }
            }
            break;

        case R.id.main_cityswitcher:
            this.contextMenuCity.SetBodyAdapter(cityConMenuAdap);
            if (contextMenuCity != null) {
                if (contextMenuCity.isShowing()) {
                    contextMenuCity.dismiss();
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    contextMenuCity.showAtLocation(findViewById(R.id.main), Gravity.NO_GRAVITY, location[0] + 10,
                            location[1] + 70);
                }
            }
            break;
        }
    }

    /**
     * Back goes through web history first; on the first page it needs two presses within 2000 ms
     * to leave. E.g. a press at t sets exitTime = t and shows the hint; a press at t + 1500 exits,
     * one at t + 2500 shows the hint again. Other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (currentView != null && currentView.canGoBack()) {
                currentView.goBack();
            } else
            // 判断2次点击事件时间
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.reclick_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Exit brings up the home screen, then ends the whole process, not just this
                // activity.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Called at startup and from the weather menu; a client left from an earlier call is stopped
     * so only one listener keeps reporting.
     */
    private void InitLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
            	
                // Stores the coordinates as decimal strings in MlyzApp for other code, then asks
                // for weather at that point.
                StringBuffer lat = new StringBuffer(256);
                lat.append(location.getLatitude());
                StringBuffer lng = new StringBuffer(256);
                lng.append(location.getLongitude());
                MlyzApp.lng = lng.toString();
                MlyzApp.lat = lat.toString();
                initWeather(lng.toString(), lat.toString());
                // Stopping after the first report turns the 1000 ms repeating scan into a single
                // fix per InitLocation call.
                mLocationClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        // Mode and coordinate type come from the tempMode and tempcoor fields; the address is
        // requested as well.
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 设置坐标类型
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 初始化天气
     */
    private void initWeather(String lng, String lat) {
        // Weather by coordinates; the loading dialog is turned off so the request runs unseen. On
        // success the result is also stored in MlyzApp and the title bar is updated; a failure
        // leaves the title bar unchanged.
        mWeatherPort = new WeatherPort(lng, lat);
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
     * Same as initWeather but by city name, used by the weather menu.
     */
    private void initWeatherCity(String city) {
        mWeatherPort = new WeatherPort(city);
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
     * Shows city name and weather icon from mWeatherPort; does nothing when the bean is null or
     * reports a non-zero error.
     */
    private void initTitleWeather() {
        WeatherBean weatherBean = mWeatherPort.getWeatherBean();
        if (weatherBean != null && weatherBean.getError() == 0) {
            AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(this);
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            try {
                // Any error reading the result lists, such as an empty list, is caught below and
                // leaves the title bar as it was.
                String cityName = weatherBean.getResults().get(0).getCurrentCity();
                if (loadWeatherPage) {
                    currentView.loadUrl("http://www.scenicguide.example/index.do?view=chengshitqxq&city=" + cityName);
                }
                loadWeatherPage = false;
                // Drops a trailing 市 so the short name fits, e.g. 石家庄市 becomes 石家庄.
                if (cityName.endsWith("市")) {
                    cityName = cityName.substring(0, cityName.length() - "市".length());
                }
                mainWeatherText.setText(cityName);
                // 天气图标
                String picUrl;
                // Hours 7 to 17 use the day picture, all others the night one; e.g. 06:30 gives
                // hour 6 and the night icon.
                if (hour < 18 && hour > 6) {
                    picUrl = weatherBean.getResults().get(0).getWeather_data().get(0).getDayPictureUrl();
                } else {
                    picUrl = weatherBean.getResults().get(0).getWeather_data().get(0).getNightPictureUrl();
                }
                // A cached image is returned at once; otherwise a default icon is shown and the
                // callback sets the downloaded image later.
                Drawable cachedImage = mAsyncImageLoader.loadDrawable(picUrl, new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable) {
                        mainWeatherImage.setBackgroundDrawable(imageDrawable);
                    }
                });
                if (cachedImage == null) {
                    mainWeatherImage.setBackgroundResource(R.drawable.weather);
                } else {
                    mainWeatherImage.setBackgroundDrawable(cachedImage);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * The WebView that last finished a page becomes the target of title-bar actions.
     */
    @Override
    public void onPageFinished(WebView view) {
        currentView = view;
    }

    /**
     * When a web fragment becomes visible, its WebView becomes current and its title goes to the
     * title bar.
     */
    @Override
    public void onPageHiddenChanged(WebView view, boolean hidden) {
        if (!hidden) {
            currentView = view;
            mainTitle.setText(currentView.getTitle());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mainTitle.setText(title);
        // The left icon shows a back arrow while the page has history and the logo otherwise.
        if (view.canGoBack()) {
            mainBackImage.setBackgroundResource(R.drawable.fanhui);
        } else {
            mainBackImage.setBackgroundResource(R.drawable.logo);
        }
    }

    public void setToolbarTitle(String title) {
        mainTitle.setText(title);
    }

    /**
     * Adds one title-bar button per call by name, case-insensitive; "clear" hides them all, and
     * unknown names or null do nothing. The nearlist and nearmap suffix 1 picks the highlighted
     * icon and 0 the plain one.
     */
    public void setToolbar(String barName, String callBack) {
        if (barName != null) {
            if (barName.equalsIgnoreCase("clear")) {
                mainFav.setVisibility(View.INVISIBLE);
                mainShare.setVisibility(View.INVISIBLE);
                mainWeather.setVisibility(View.INVISIBLE);
                nearList.setVisibility(View.INVISIBLE);
                nearMap.setVisibility(View.INVISIBLE);
                citySwitcher.setVisibility(View.INVISIBLE);
            } else if (barName.equalsIgnoreCase("weather")) {
                mainWeather.setVisibility(View.VISIBLE);
            } else if (barName.equalsIgnoreCase("favorite")) {
                mainFav.setVisibility(View.VISIBLE);
            } else if (barName.equalsIgnoreCase("share")) {
                mainShare.setVisibility(View.VISIBLE);
            } else if (barName.equalsIgnoreCase("nearlist0")) {
                nearList.setVisibility(View.VISIBLE);
                ImageView bl1 = (ImageView) findViewById(R.id.main_barlistimg);
                bl1.setBackgroundResource(R.drawable.listbar);
            } else if (barName.equalsIgnoreCase("nearlist1")) {
                nearList.setVisibility(View.VISIBLE);
                ImageView bl1 = (ImageView) findViewById(R.id.main_barlistimg);
                bl1.setBackgroundResource(R.drawable.listbarh);
            } else if (barName.equalsIgnoreCase("nearmap0")) {
                nearMap.setVisibility(View.VISIBLE);
                ImageView bm1 = (ImageView) findViewById(R.id.main_barmapimg);
                bm1.setBackgroundResource(R.drawable.mapbar);
            } else if (barName.equalsIgnoreCase("nearmap1")) {
                nearMap.setVisibility(View.VISIBLE);
                ImageView bm1 = (ImageView) findViewById(R.id.main_barmapimg);
                bm1.setBackgroundResource(R.drawable.mapbarh);
            } else if (barName.equalsIgnoreCase("cityswitch")) {
                // Keeps the callback for the city menu and resets the switcher to its first entry
                // and cityid 1300.
                currentCallback = callBack;
                citySwitcher.setVisibility(View.VISIBLE);
                citySwitcherText.setText(city_string_array[0]);
                cityid = 1300;
            }
        }
    }

    /**
     * Location mode and coordinate type read by InitLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private String tempcoor = "gcj02";

    /**
     * Login entry point: clears any stored account first. If the platform still reports a valid
     * session with a user id, login runs at once from the stored user name and icon. Otherwise
     * this activity becomes the listener and user info is requested, and the result comes back
     * through onComplete, onError or onCancel.
     */
    public void authorize(Platform plat) {
        plat.removeAccount(true);
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, MainActivity.this);
                Map<String,Object> userRes = new HashMap<String,Object>();
	                userRes.put("username", plat.getDb().getUserName());
	                userRes.put("usericon", plat.getDb().getUserIcon());
                login(plat.getName(), userId, (HashMap<String, Object>) userRes);
                return;
            }
        }

        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    /**
     * JavaScript function name that login calls with the user record; empty until setLogincallback
     * is used.
     */
    private String logincallback = "";

    /**
     * Builds a record with userid and loginplat, plus usericon and username taken from the
     * platform data. Sina Weibo data is read from avatar_large and name, QQ data from usericon and
     * username, and a missing key is logged and that field left out. Other platforms get only the
     * two base fields.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, MainActivity.this);

        // The raw user map is wrapped as JSON only so its fields can be read with getString.
        JSONObject jo = new JSONObject(userInfo);
        HashMap<String, Object> loginInfo = new HashMap<String, Object>();
        loginInfo.put("userid", userId);
        loginInfo.put("loginplat", plat);
        if (plat.equalsIgnoreCase("sinaweibo")) {
            try {
                loginInfo.put("usericon", jo.getString("avatar_large"));
                loginInfo.put("username", jo.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (plat.equalsIgnoreCase("qq")) {
            try {
                loginInfo.put("usericon", jo.getString("usericon"));
                loginInfo.put("username", jo.getString("username"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jo = new JSONObject(loginInfo);
        Log.i(TAG, jo.toString());

        // Without a callback name the record is only logged.
        if (logincallback != null && !logincallback.trim().equals("")) {
            // 转义后作为JS单引号字符串参数传入
            String json = jo.toString().replace("\\", "\\\\").replace("'", "\\'");
            currentView.loadUrl("javascript:" + logincallback + "('" + json + "')");
        }

    }

    // 授权操作取消
    public void onCancel(Platform platform, int action) {
        // Only the user-info action posts a message; the account is removed after any cancelled
        // action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, MainActivity.this);
        }
        platform.removeAccount();
    }

    // 授权操作完成
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Login runs only for the user-info action, with the platform's user id and the returned
        // info map.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, MainActivity.this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    // 授权操作错误
    public void onError(Platform platform, int action, Throwable t) {
        // The error is printed and the account removed whatever the action was.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, MainActivity.this);
        }
        t.printStackTrace();
        platform.removeAccount();
    }

    // 消息处理
    public boolean handleMessage(Message msg) {
        // Every message posted through UIHandler ends here and is returned unhandled.
        return false;

    }

    /**
     * Getter and setter for the login callback name used by login.
     */
    public String getLogincallback() {
        return logincallback;
    }

    public void setLogincallback(String logincallback) {
        this.logincallback = logincallback;
    }
}
