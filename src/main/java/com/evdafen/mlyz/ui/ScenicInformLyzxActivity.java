/*
 * Shows one travel article or info page in a WebView, with the title and page address chosen by
 * the Type that the caller sends as the "FLAG" extra. The WebView stays hidden behind a progress
 * bar until a page finishes loading. The "data" extra is read as a full address for MPYD, as a
 * path appended to a fixed site root for LXWM, GYWM and DZDL, and as a LyzxBean for every other
 * type. The share button sends the resulting address as plain text.
 */
package com.evdafen.mlyz.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.LyzxBean;

/**
 * 旅游资讯及城市资讯正文
 */
public class ScenicInformLyzxActivity extends BaseActivity {

	private ProgressBar mProgressBar;
	private WebView contentView;
	TextView title_tv;
	ImageView back_iv;
	ImageView share_iv;
	ImageView store_iv;

	String url;
	LyzxBean lyzxBean;
	Type type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyzx_content);

		// Both setup methods switch on this value, so callers must always send "FLAG".
		type = (Type) getIntent().getSerializableExtra("FLAG");

		init_titlebar(type);
		initView(type);
	}

	/** 初始化title */
	private void init_titlebar(Type flag) {
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		store_iv = (ImageView) findViewById(R.id.content_titlebar_mx_stroe);
		share_iv = (ImageView) findViewById(R.id.content_titlebar_share);
		title_tv = (TextView) findViewById(R.id.content_titlebar_title);
		String title = "";
		switch (flag) {
		case LYZX:
			title = "旅游资讯正文";
			break;
		case CXTS:
			title = "出行贴士正文";
			break;
		case ZYSX:
			title = "注意事项正文";
			break;
		case YZMC:
			title = "燕赵名城正文";
			break;
		case MPYD:
			title = "门票预定";
			break;
		case LXWM:
			title = "联系我们";
			break;
		case GYWM:
			title = "关于我们";
			break;
		case DZDL:
			title = "电子导览介绍";
			break;
		// Any type not listed above leaves the title empty.
		default:
			break;
		}
		title_tv.setText(title);
		back_iv.setOnClickListener(btn_listener);
		share_iv.setOnClickListener(btn_listener);
	}

	@SuppressLint("NewApi")
	private void initView(Type flag) {
		contentView = (WebView) findViewById(R.id.content_view);

		contentView.setVisibility(View.GONE);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.VISIBLE);

		contentView.setWebViewClient(new WebViewClient() {
			// The WebView replaces the progress bar only once a page has finished loading.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (mProgressBar != null && contentView != null) {
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}
			}
		});

		if (flag == Type.MPYD) {
			url = getIntent().getStringExtra("data");

			// Each branch drops this named JavaScript interface before enabling scripts;
			// @SuppressLint("NewApi") on the method covers this call.
			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.getSettings().setJavaScriptEnabled(true);
			contentView.loadUrl(url);
		} else if (flag == Type.LXWM) {
			url = "http://www.travel-portal.example/"
					+ getIntent().getStringExtra("data");

			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.getSettings().setJavaScriptEnabled(true);
			contentView.loadUrl(url);
		} else if (flag == Type.GYWM) {
			url = "http://www.travel-portal.example/"
					+ getIntent().getStringExtra("data");

			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.getSettings().setJavaScriptEnabled(true);
			contentView.loadUrl(url);
		} else if (flag == Type.DZDL) {
			url = "http://www.travel-portal.example/"
					+ getIntent().getStringExtra("data");

			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.getSettings().setJavaScriptEnabled(true);
			contentView.loadUrl(url);
		} else {

			// Every type not handled above ends up here, including LYZX from ScenicInformActivity,
			// so "data" must hold a LyzxBean.
			lyzxBean = (LyzxBean) getIntent().getSerializableExtra("data");

			// The page name joins the bean's two ids: cc_id 12 and cd_id 345 give con-12-345.html
			// under the site root.
			url = "http://www.travel-portal.example/con-" + lyzxBean.getCc_id() + "-"
					+ lyzxBean.getCd_id() + ".html";
			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.getSettings().setJavaScriptEnabled(true);
			contentView.loadUrl(url);
		}

	}

	/** 点击监听器 */
	View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_share:
				Intent intent = new Intent(Intent.ACTION_SEND);  
                intent.setType("text/plain");  
                intent.putExtra(Intent.EXTRA_SUBJECT, "主题");  
                // This shares url as built in initView, not the address the WebView is showing
                // after any later navigation.
                intent.putExtra(Intent.EXTRA_TEXT,url);  
                startActivity(Intent.createChooser(intent,"分享"));
				break;
			default:
				break;
			}
		}

	};

}
