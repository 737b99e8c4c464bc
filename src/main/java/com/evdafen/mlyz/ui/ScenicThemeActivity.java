/*
 * Lists theme recommendations in one ListView under four tabs, with a keyword search and a "more"
 * footer for paging. Each load builds a port for the current tab code and page and runs it through
 * a SyncService. The success and failure handlers then read that same port back: tab "4" uses
 * YzmcPort and YzmcAdapter, the other tabs use ZttjPort and ZttjAdapter. The fields index,
 * currentPage and syncMore are shared by the click listeners, the loaders and the handlers, and
 * syncMore tells a handler whether to replace the list or append a page. Tapping a row opens a
 * detail page fed with that row's data.
 */
package com.evdafen.mlyz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.YzmcAdapter;
import com.evdafen.mlyz.adapter.ZttjAdapter;
import com.evdafen.mlyz.bean.CxtsBean;
import com.evdafen.mlyz.bean.LyzxBean;
import com.evdafen.mlyz.bean.YzmcBean;
import com.evdafen.mlyz.bean.ZttjBean;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.YzmcPort;
import com.evdafen.mlyz.port.ZttjPort;

import java.util.ArrayList;

/**
 * 主题库列表页
 */
public class ScenicThemeActivity extends BaseActivity {
    private static final String TAG = "ScenicThemeActivity";

    /**
     * Tab code sent to ZttjPort; "4" switches the loads and their answers to the YzmcPort/YzmcAdapter
     * path instead of ZttjPort/ZttjAdapter.
     */
    String index = "1";// 精品路线-1   省内游-2  自助游-3  燕赵名城-4

    TextView title, theme_jplx_tv, theme_jqhd_tv, theme_jjhd_tv, theme_yzmc_tv;        // 标题文字
    ListView zttj_list;                          // 列表组件
    Drawable inverted_triangle;                  // 倒三角图标

    ImageView back_iv, home_iv;                       // 顶部组件

    Resources res;                               // 资源类
    EditText key_et;                       // 搜索框
    Button search_btn;                       // 搜索按钮

    /**
     * Both adapters live for the whole activity; loads swap which one is attached to zttj_list
     * instead of creating new adapters.
     */
    ZttjAdapter zaAdapter;
    ZttjPort mZttjPort;
    ZttjBean mZttjBean;

    YzmcAdapter yzmcAdapter;
    YzmcPort mYzmcPort;
    YzmcBean mYzmcBean;

    /**
     * Last SyncService started from startLoad, a tab click or a "more" click; the search button
     * starts its own local one instead.
     */
    SyncService ss;

    private ArrayList<CxtsBean> mList;

    public ArrayList<CxtsBean> getmList() {
        return mList;
    }

    public void setmList(ArrayList<CxtsBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenic_theme);
        init();
    }

    /**************************************************************************
     * 描述: 初始化
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private void init() {
        res = getResources();
        inverted_triangle = res.getDrawable(R.drawable.inverted_triangle);     //获取倒三角图标
        // setCompoundDrawables draws nothing for a drawable without bounds, so these 30 by 24
        // pixel bounds must be set before any tab shows the triangle.
        inverted_triangle.setBounds(0, 0, 30, 24);

        init_titlebar();
        init_searchbar();
        init_list();

        // The title bar, search bar and list must exist before the first load, since the answer
        // handlers touch zttj_list and both adapters.
        startLoad();
    }

    private void startLoad() {
        // Runs with index "1" and currentPage 1 as the fields start, so the first screen is page 1
        // of tab 1 with no keyword.
        mZttjPort = new ZttjPort(index, null, currentPage);
        ss = new SyncService(this, mZttjPort);
        ss.mIsShowLoadDialog = true;
        ss.execute();
    }

    /**************************************************************************
     * 描述: 创建 并配置 顶部item
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private void init_titlebar() {
        title = (TextView) findViewById(R.id.content_titlebar_title);               // 标题文字
        back_iv = (ImageView) findViewById(R.id.content_titlebar_back);              // 返回键
        home_iv = (ImageView) findViewById(R.id.content_titlebar_home);              // 主页键

        title.setText("主题推荐");                      // 设置标题
        back_iv.setOnClickListener(btn_listener);                               // 返回键端口
        home_iv.setOnClickListener(btn_listener);                               // 主页键端口
    }

    /**************************************************************************
     * 描述: 创建 并配置 列表等对象
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private ProgressBar mMoreProgress;
    private RelativeLayout mMoreRelative;//更多布局
    View mMoreView;

    /**
     * Inflates the footer with no parent so the list can take it; its whole area acts as the
     * "more" button through btn_listener, and its progress bar is switched by startMoreView and
     * stopMoreView.
     */
    private void initMoreView() {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMoreView = vi.inflate(R.layout.more, null, false);
        mMoreRelative = (RelativeLayout) mMoreView.findViewById(R.id.more_lrelative_whole);
        mMoreRelative.setOnClickListener(btn_listener);
        mMoreProgress = (ProgressBar) mMoreView.findViewById(R.id.more_vprogress_more);
        zttj_list.addFooterView(mMoreView);
    }

    private void init_list() {
        zttj_list = (ListView) findViewById(R.id.zttj_list);

        // The footer is added before setAdapter, since on older platform versions addFooterView
        // must come before the adapter is set.
        initMoreView();

        // Both adapters start with no list; zaAdapter is attached first to match the initial tab 1
        // load.
        yzmcAdapter = new YzmcAdapter(this, null, zttj_list);
        zaAdapter = new ZttjAdapter(this, null, zttj_list);                  // 配适器原始参数
        zttj_list.setAdapter(zaAdapter);               // 设置列表适配器
        // Because a footer exists, the ListView wraps whatever adapter it is given in a
        // HeaderViewListAdapter, which makes the cast below hold; comparing the wrapped adapter,
        // not index, decides which list a row belongs to.
        zttj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes the list the rows show: yzmcAdapter's in tab "4", and still after a
                // failed switch away from it; the footer row is handled by its own click listener.
                if (((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter() == yzmcAdapter) {
                    //前往路游资讯页，传入含CD_ID和CC_ID的数据
                    Intent intent = new Intent(ScenicThemeActivity.this, ScenicInformLyzxActivity.class);
                    // Only the cd_id and cc_id of the tapped city are copied into a fresh LyzxBean
                    // for the information page, which is tagged with Type.YZMC.
                    LyzxBean bean = new LyzxBean();
                    bean.setCd_id(yzmcAdapter.getmList().get(position).getCd_id());
                    bean.setCc_id(yzmcAdapter.getmList().get(position).getCc_id());
                    intent.putExtra("data", bean);
                    intent.putExtra("FLAG", Type.YZMC);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent();
                // The whole ZttjBean goes along under "data"; ScenicThemeMxActivity reads it back
                // by that key and takes its title, lvl_id and detail fields from it.
                intent.putExtra("data", zaAdapter.getmList().get(position));
                intent.setClass(ScenicThemeActivity.this, ScenicThemeMxActivity.class);
                startActivity(intent);
            }
        });
    }

    /**************************************************************************
     * 描述: 创建 并配置 上方的搜索栏
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private void init_searchbar() {
        key_et = (EditText) findViewById(R.id.keys_et);                     // 搜索框
        search_btn = (Button) findViewById(R.id.search_btn);              // 搜索按钮
        search_btn.setOnClickListener(btn_listener);

        theme_jplx_tv = (TextView) findViewById(R.id.theme_jplx);
        theme_jqhd_tv = (TextView) findViewById(R.id.theme_jqhd);
        theme_jjhd_tv = (TextView) findViewById(R.id.theme_jjhd);
        theme_yzmc_tv = (TextView) findViewById(R.id.theme_yzmc);

        theme_jplx_tv.setText("精品路线");
        theme_jqhd_tv.setText("省内游");
        theme_jjhd_tv.setText("自助游");
        theme_yzmc_tv.setText("燕赵名城");

        theme_jplx_tv.setOnClickListener(tab_listener);
        theme_jqhd_tv.setOnClickListener(tab_listener);
        theme_jjhd_tv.setOnClickListener(tab_listener);
        theme_yzmc_tv.setOnClickListener(tab_listener);

    }

    /**************************************************************************
     * 描述: 负责标题栏、搜索和加载更多的点击事件
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private View.OnClickListener btn_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_titlebar_back:                            // 返回键
                    ScenicThemeActivity.this.finish();
                    break;

                case R.id.content_titlebar_home:                            // 主页键
                    // The home button only finishes this activity, the same as back.
                    finish();
                    break;

                case R.id.search_btn:                                       // 搜索按钮
                    // Search restarts at page 1, so a later "more" continues from there; the city
                    // tab "4" reloads its YzmcPort list, which the response handler reads.
                    currentPage = 1;
                    // Only the ZttjPort gets the keyword; the city port is built with the page
                    // alone, so the keyword does not reach it here.
                    mZttjPort = new ZttjPort(index, key_et.getText().toString(), 1);
                    mYzmcPort = new YzmcPort(1);
                    SyncService ss = new SyncService(ScenicThemeActivity.this, "4".equals(index) ? mYzmcPort : mZttjPort);
                    ss.mIsShowLoadDialog = true;
                    ss.execute();
                    break;
                case R.id.more_lrelative_whole:
                    // Set before the request so that onDataRequestSuccess appends the page instead
                    // of replacing the list.
                    syncMore = true;//同步
                    startMore();
                    break;

                default:
                    break;
            }
        }
    };

    private View.OnClickListener tab_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.theme_jplx:
                    //精品路线
                    index = "1";
                    // Only the chosen tab carries the triangle under its text, and each click
                    // clears it from the other three.
                    theme_jplx_tv.setCompoundDrawables(null, null, null, inverted_triangle);
                    theme_jqhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_jjhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_yzmc_tv.setCompoundDrawables(null, null, null, null);
                    break;
                case R.id.theme_jqhd:
                    //省内游
                    index = "2";
                    theme_jplx_tv.setCompoundDrawables(null, null, null, null);
                    theme_jqhd_tv.setCompoundDrawables(null, null, null, inverted_triangle);
                    theme_jjhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_yzmc_tv.setCompoundDrawables(null, null, null, null);
                    break;
                case R.id.theme_jjhd:
                    //自助游
                    index = "3";
                    theme_jplx_tv.setCompoundDrawables(null, null, null, null);
                    theme_jqhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_jjhd_tv.setCompoundDrawables(null, null, null, inverted_triangle);
                    theme_yzmc_tv.setCompoundDrawables(null, null, null, null);
                    break;
                case R.id.theme_yzmc:
                    //燕赵名城
                    index = "4";
                    theme_jplx_tv.setCompoundDrawables(null, null, null, null);
                    theme_jqhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_jjhd_tv.setCompoundDrawables(null, null, null, null);
                    theme_yzmc_tv.setCompoundDrawables(null, null, null, inverted_triangle);
                    break;
                default:
                    break;
            }

            // Any tab click, even on the current tab, reloads page 1 with the load dialog and
            // restarts the paging there.
            currentPage = 1;
            // Tab "4" loads its city list by page only; the other tabs pass their code and no
            // keyword, so text left in the search box does not filter this reload.
            if ("4".equals(index)) {
                mYzmcPort = new YzmcPort(1);
                ss = new SyncService(ScenicThemeActivity.this, mYzmcPort);
                ss.mIsShowLoadDialog = true;
                ss.execute();
            } else {
                mZttjPort = new ZttjPort(index, null, 1);
                ss = new SyncService(ScenicThemeActivity.this, mZttjPort);
                ss.mIsShowLoadDialog = true;
                ss.execute();
            }

        }
    };

    @Override
    public void onDataRequestSuccess() {

        // Branches on index as it is when the answer arrives, and reads whichever port was built
        // last for that path.
        if("4".equals(index)){//燕赵名城
            if (!syncMore) {
                // A fresh load with rows attaches yzmcAdapter; an empty one sets the list's
                // adapter to null, so neither adapter's rows are shown.
                if (mYzmcPort.getmList() != null && mYzmcPort.getmList().size() > 0) {
                    yzmcAdapter.setmList(mYzmcPort.getmList());
                    zttj_list.setAdapter(yzmcAdapter);
                } else {
                    zttj_list.setAdapter(null);
                }
            } else {
                // A page with rows is appended to the adapter's list; an empty page, for example
                // page 3, sets currentPage back to 2, so the next click asks for page 3 again.
                if (mYzmcPort.getmList() != null && mYzmcPort.getmList().size() > 0) {
                    yzmcAdapter.addList(mYzmcPort.getmList());
                    yzmcAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;//没有数据时回退页码，避免页码一直累加
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                // The footer spinner stops and syncMore clears whether or not the page had rows.
                stopMoreView();
                syncMore = false;
            }
            return;
        }

        // A non-paged load (initial, tab, search) replaces the list; an empty result empties
        // zaAdapter and attaches it in place of the city tab's list.
        if (!syncMore) {
            if (mZttjPort.getmList() != null && mZttjPort.getmList().size() > 0) {
                zaAdapter.setmList(mZttjPort.getmList());
                zttj_list.setAdapter(zaAdapter);
            } else {
                zaAdapter.setmList(null);
                zttj_list.setAdapter(zaAdapter);
            }
        } else {
            if (mZttjPort.getmList() != null && mZttjPort.getmList().size() > 0) {
                zaAdapter.addList(mZttjPort.getmList());
                zaAdapter.notifyDataSetChanged();
            } else {
                currentPage--;//没有数据时回退页码，避免页码一直累加
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
            stopMoreView();
            syncMore = false;
        }
    }

    @Override
    public void onDataRequestFail(ExceptionInfo error) {
        // A failed "more" gives back its page, stops the footer spinner and clears syncMore, so
        // the next tab or search replaces the list.
        if (syncMore) {
            currentPage--;
            stopMoreView();
            syncMore = false;
        }
        super.onDataRequestFail(error);
    }

    /**
     * Starts at 1; each tab click or search resets it to 1, each footer click raises it by one,
     * and an empty or failed page lowers it again.
     */
    private int currentPage = 1;//当前页，加载更多时累加
    /**
     * True only between a footer click and the response of its request.
     */
    boolean syncMore = false;

    //点击加载更多时加载下一页数据
    private void syncMore() {
        // Called right after syncMore is set to true; for example, currentPage 2 becomes 3 and
        // page 3 is requested with the current tab code and, outside tab "4", the current search
        // text.
        currentPage++;//当前页 累加 为了更多加载时用的
        if("4".equals(index)){
            mYzmcPort = new YzmcPort(currentPage);
            ss = new SyncService(this, mYzmcPort);
        }else {
            mZttjPort = new ZttjPort(index, key_et.getText().toString(), currentPage);
            ss = new SyncService(this, mZttjPort);
        }
        // No load dialog here, because the footer spinner started by startMoreView shows the
        // progress instead.
        ss.mIsShowLoadDialog = false;
        ss.execute();
    }

    private void stopMoreView() {
        // Only the spinner is hidden; the footer itself stays in the list for the next click.
        mMoreProgress.setVisibility(View.GONE);
    }

    private void startMoreView() {
        mMoreProgress.setVisibility(View.VISIBLE);
        // Selects the last loaded row of the active adapter, for example position 9 when 10 rows
        // are loaded.
        int thscount = 0;
        if("4".equals(index))
            thscount = yzmcAdapter.getmList().size() - 1;
        else
            thscount = zaAdapter.getmList().size() - 1;
        zttj_list.setSelection(thscount);
    }

    private void startMore() {
        // The spinner is shown before the request starts; stopMoreView in the success or failure
        // handler hides it again.
        startMoreView();
        syncMore();
    }
}
