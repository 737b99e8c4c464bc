/*
 * Shows a travel-content page in a WebView for the item passed in the launching intent, under a
 * title bar whose back and home icons both close the screen. onCreate reads the serialized "data"
 * extra before init_titlebar and initView run, because initView builds the page address from that
 * item. The WebView stays hidden behind a progress bar until a page finishes loading.
 */
package com.evdafen.mlyz.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.LyhdBean;

public class TourHeBeiActivity extends BaseActivity {
	private WebView contentView;
	private ProgressBar mProgressBar;
	private TextView title;
    private ImageView back_iv,home_iv;
    /**
     * Item read from the "data" extra; when it is null no page is loaded, so the progress bar
     * stays visible and the WebView stays hidden.
     */
    LyhdBean mLyhdBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyzx_content);
		mLyhdBean = (LyhdBean) getIntent().getSerializableExtra("data");
		init_titlebar();
		initView();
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
				// Runs on every finished page, including later in-page navigations, and swaps the
				// progress bar for the WebView.
				if(mProgressBar != null && contentView != null)
				{
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}
				
			}
			
		});
		if(null != mLyhdBean)
			{
				// Removes any JavaScript interface registered under this name before JavaScript is
				// turned on.
				contentView.removeJavascriptInterface("searchBoxJavaBredge_");
				contentView.getSettings().setJavaScriptEnabled(true);
				 // The address joins the bean's two ids, e.g. cc_id 3 and cd_id 17 give
				 // ".../con-3-17.html".
				 contentView.loadUrl("http://www.tour-site.example/con-"+mLyhdBean.getCc_id()+"-"+mLyhdBean.getCd_id()+".html");
			}

	}
    private void init_titlebar() {
    	
    	title = (TextView) findViewById(R.id.content_titlebar_title);
  		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
  		ImageView imageView = (ImageView) findViewById(R.id.content_titlebar_mx_stroe);
  		imageView.setVisibility(View.GONE);
  		home_iv = (ImageView) findViewById(R.id.content_titlebar_share);
  		
  		title.setText("畅游河北");
  		home_iv.setImageResource(R.drawable.home_selector);
  		back_iv.setOnClickListener(btn_listener);
  		home_iv.setOnClickListener(btn_listener);

    	}
    /**
     * Both title-bar icons call finish(), so the home icon also returns to the previous screen.
     */
    private View.OnClickListener btn_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_titlebar_back:
				finish();
				break;
			case R.id.content_titlebar_share:
				finish();
				break;
			}
		}
	};
}
