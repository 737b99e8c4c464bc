/*
 * Loads the address given as the "data" string extra into a WebView and copies each finished
 * page's title into the title bar. The view is hidden behind a progress bar until a page finishes.
 * The share icon sends that same address as plain text through a system chooser, and the back icon
 * closes the screen; the store icon is looked up but gets no listener.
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

public class WebActivity extends BaseActivity {
	private WebView contentView;
	private ProgressBar mProgressBar;
	LyzxBean lyzxBean;
	ImageView back_iv,share_iv,store_iv;
	TextView title_tv;
	/**
	 * Kept in a field because the share handler reuses it after initView has read it from the
	 * intent.
	 */
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		back_iv =  (ImageView) findViewById(R.id.content_titlebar_back);
		store_iv =  (ImageView) findViewById(R.id.content_titlebar_mx_stroe);
		share_iv =  (ImageView) findViewById(R.id.content_titlebar_share);
		title_tv = (TextView) findViewById(R.id.content_titlebar_title);
		initView();
		back_iv.setOnClickListener(btn_listener);
		share_iv.setOnClickListener(btn_listener);
	}
    @SuppressLint("NewApi")
	private void initView() {
		contentView = (WebView) findViewById(R.id.content_view);
		contentView.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.VISIBLE);
		contentView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				if(mProgressBar != null && contentView != null)
				{
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}
				// Runs after every finished page, so the title follows in-page navigation as well.
				title_tv.setText(view.getTitle());
			}
			
		});
		url = getIntent().getStringExtra("data");
		contentView.removeJavascriptInterface("searchBoxJavaBredge_");
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.loadUrl(url);

	}
    View.OnClickListener btn_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_share:
				//分享
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "主题");
				// Shares the address the activity was started with, not the page shown after any
				// later navigation.
				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(intent,"分享"));
				break;
			default:
				break;
			}
		}
	};
	
}
