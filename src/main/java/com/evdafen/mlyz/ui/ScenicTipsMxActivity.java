/*
 * Shows one travel guide in a WebView. It reads the LyglBean passed as the "data" extra, builds a
 * page URL from the bean's two ids, and keeps a progress bar up until the page finishes loading.
 * The share button sends that URL as plain text.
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
import com.evdafen.mlyz.bean.LyglBean;

public class ScenicTipsMxActivity extends BaseActivity {

	LyglBean lyglBean;
	private WebView contentView;
	/** 加载进度条 */
	private ProgressBar mProgressBar;
	ImageView back_iv, store_iv, share_iv;
	TextView title_tv;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyzx_content);
		// This is null when the screen starts without the extra. In that case initView skips
		// loading.
		lyglBean = (LyglBean) getIntent().getSerializableExtra("data");
		init_titlebar();
	}

	private void init_titlebar() {
		back_iv = (ImageView) this.findViewById(R.id.content_titlebar_back);
		store_iv = (ImageView) this
				.findViewById(R.id.content_titlebar_mx_stroe);
		share_iv = (ImageView) this.findViewById(R.id.content_titlebar_share);
		title_tv = (TextView) this.findViewById(R.id.content_titlebar_title);
		title_tv.setText("旅游攻略正文");

		back_iv.setOnClickListener(btn_listener);
		// The store icon gets no listener.
		share_iv.setOnClickListener(btn_listener);

		// The WebView setup runs from here, after the title bar views are bound.
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		contentView = (WebView) this.findViewById(R.id.content_view);
		// The WebView stays hidden and the spinner stays visible until onPageFinished swaps them.
		contentView.setVisibility(View.GONE);

		mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.VISIBLE);

		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// html加载完成之后，去掉加载条
				if (mProgressBar != null && contentView != null) {
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}
			}
		});

		if (lyglBean != null) {
			// The URL has the form con-<cc_id>-<cd_id>.html. For example, ids 12 and 345 give
			// con-12-345.html.
			url = "http://www.travel-guide.example/con-" + lyglBean.getCc_id() + "-"
					+ lyglBean.getCd_id() + ".html";
			// 移除searchBoxJavaBredge_接口
			contentView.removeJavascriptInterface("searchBoxJavaBredge_");
			contentView.loadUrl(url);
		}
	}

	View.OnClickListener btn_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back:
				ScenicTipsMxActivity.this.finish();
				break;
			case R.id.content_titlebar_share:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "主题");
				// Shares the page URL, which is set only when a bean was received.
				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(intent, "分享"));
				break;
			}
		}
	};
}
