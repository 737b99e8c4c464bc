/*
 * Shows one themed route, received as the serialized ZttjBean that the theme list page puts under
 * "data". It fills the title and detail labels from the bean's fields, then requests the scenic
 * spots on that route by its lvl_id through JqdqPort and a SyncService. onDataRequestSuccess hands
 * the resulting list to the ScenicAdapter that feeds the ScenicLayout. The share and phone buttons
 * build their intents from the same bean.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.adapter.ScenicAdapter;
import com.evdafen.mlyz.bean.ZttjBean;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.IDelegate;
import com.evdafen.mlyz.port.JqdqPort;
import com.evdafen.mlyz.port.Upload;
import com.evdafen.mlyz.ui.widget.ScenicLayout;

/**
 * 主题库明细页
 */
public class ScenicThemeMxActivity extends BaseActivity {
    TextView title, theme_mx_lxsmc, theme_mx_cfrq, theme_mx_lyts, theme_mx_intro;//标题,旅行社名称,出发日期,旅游天数,简介
    TextView theme_mx_lyfy, theme_mx_bmdh, theme_mx_cfcs;//旅游费用,联系电话,出发城市
    ImageView back_iv, share_iv, scenic_mx_tel;
    ScenicLayout scenicLayout;
    ScenicAdapter scenicAdapter;

    /**
     * Set from the intent in onCreate before any view is built; the title, detail labels, share
     * text and phone call all read it.
     */
    ZttjBean mZttjBean;

    JqdqPort mXljqPort;
    /**
     * lvl_id of the shown route, the only key sent with the scenic-spot request.
     */
    String lvlid;

    private View.OnClickListener btn_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_titlebar_back:               // 顶部返回键
                    ScenicThemeMxActivity.this.finish();
                    break;

                case R.id.content_titlebar_share:                //顶部分享键
                    // Shares the title and the raw content joined by a comma as plain text,
                    // without the HTML rendering used for theme_mx_intro; the chooser lets the
                    // user pick the receiving app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "主题");
                    intent.putExtra(Intent.EXTRA_TEXT, mZttjBean.getLvl_title() + "," + mZttjBean.getLvl_content());
                    startActivity(Intent.createChooser(intent, "分享"));
                    break;
                case R.id.theme_mx_tel:
                    // The number is confirmed in a dialog first; only the confirm callback places
                    // the call, and cancel does nothing.
                    MlyzApp.msgDialong(ScenicThemeMxActivity.this, "是否拨打'" + mZttjBean.getLvm_phone() + "'?", "确定", "取消", new IDelegate() {

                        @Override
                        public void queRenEvent() {
                            // ACTION_CALL dials at once without showing the dialer and needs the
                            // CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + mZttjBean.getLvm_phone()));
                            startActivity(intent);
                        }

                        @Override
                        public void cancleEvent() {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    TextView name_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenic_theme_mx);
        // Cast back from the Serializable that ScenicThemeActivity puts under the "data" key.
        mZttjBean = (ZttjBean) getIntent().getSerializableExtra("data");

        lvlid = mZttjBean.getLvl_id();

        // init_titlebar and init_views read mZttjBean, so it must be set first; start_Load comes
        // last so that its answer finds scenicAdapter in place.
        init_titlebar();
        init_views();
        start_Load();
    }

    private void start_Load() {
        // Requests the spots on this route with the XLJQ flag and lvlid, leaving the other
        // arguments null or 0.
        mXljqPort = new JqdqPort(null, null, null, 0, Upload.FLAG.XLJQ, null, null, lvlid);
        SyncService ss = new SyncService(this, mXljqPort);
        // No load dialog: the bean's details are already on screen while the spots load.
        ss.mIsShowLoadDialog = false;
        ss.execute();
    }

    private void init_views() {
        theme_mx_lxsmc = (TextView) findViewById(R.id.theme_mx_lxsmc);
        theme_mx_cfrq = (TextView) findViewById(R.id.theme_mx_cfrq);
        theme_mx_lyts = (TextView) findViewById(R.id.theme_mx_lyts);
        theme_mx_lyfy = (TextView) findViewById(R.id.theme_mx_lyfy);
        theme_mx_bmdh = (TextView) findViewById(R.id.theme_mx_bmdh);
        theme_mx_cfcs = (TextView) findViewById(R.id.theme_mx_cfcs);
        theme_mx_intro = (TextView) findViewById(R.id.theme_mx_intro);
        scenic_mx_tel = (ImageView) findViewById(R.id.theme_mx_tel);//拨打电话
        scenic_mx_tel.setOnClickListener(btn_listener);


        name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setText("到达景区");

        scenicLayout = (ScenicLayout) findViewById(R.id.scenicLayout);
        // Starts with no list; onDataRequestSuccess supplies the rows.
        scenicAdapter = new ScenicAdapter(this, scenicLayout, null);
        scenicLayout.setAdapter(scenicAdapter);

        // Each label keeps its layout text as a prefix, and the bean value is appended after it.
        theme_mx_lxsmc.setText(theme_mx_lxsmc.getText().toString() + mZttjBean.getLvm_name());
        // A null date or one shorter than 8 characters leaves sb empty, so only the label prefix
        // shows; any characters past the eighth are dropped.
        String date = mZttjBean.getLvl_date();
        StringBuilder sb = new StringBuilder();
        // 日期格式 yyyyMMdd 转为 yyyy-MM-dd
        if (date != null && date.length() >= 8) {
            sb.append(date.substring(0, 4)).append('-').append(date.substring(4, 6)).append('-').append(date.substring(6, 8));
        }
        theme_mx_cfrq.setText(theme_mx_cfrq.getText().toString() + sb.toString());
        theme_mx_lyts.setText(theme_mx_lyts.getText().toString() + mZttjBean.getLvl_days());
        theme_mx_lyfy.setText(theme_mx_lyfy.getText().toString() + mZttjBean.getLvl_fee());
        theme_mx_bmdh.setText(theme_mx_bmdh.getText().toString() + mZttjBean.getLvm_phone());
        theme_mx_cfcs.setText(theme_mx_cfcs.getText().toString() + mZttjBean.getLvl_startcity());
        // Renders the HTML markup in the content as styled text rather than showing the tags.
        theme_mx_intro.setText(Html.fromHtml(mZttjBean.getLvl_content()));
    }

    /**************************************************************************
     * 描述: 创建 并配置 顶部item
     * 参数: 无
     * 返回: 无
     **************************************************************************/
    private void init_titlebar() {
        title = (TextView) findViewById(R.id.content_titlebar_title);               // 标题
        back_iv = (ImageView) findViewById(R.id.content_titlebar_back);             // 返回键
        share_iv = (ImageView) findViewById(R.id.content_titlebar_share);           // 分享键

        title.setText(mZttjBean.getLvl_title());                      // 标题文字
        back_iv.setOnClickListener(btn_listener);                               // 返回键端口
        share_iv.setOnClickListener(btn_listener);                              // 分享键端口
    }

    @Override
    public void onDataRequestSuccess() {
        // A non-empty list is set and the adapter is attached again through setAdapter; an empty
        // or null list only clears the adapter's list.
        if (mXljqPort.getmList() != null && mXljqPort.getmList().size() > 0) {
            scenicAdapter.setList(mXljqPort.getmList());
            scenicLayout.setAdapter(scenicAdapter);
        } else {
            scenicAdapter.setList(null);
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

}
