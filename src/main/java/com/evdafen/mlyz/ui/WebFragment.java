/*
 * Hosts a web page in a fragment with pull-to-refresh, an error fallback and link routing, and
 * reports page events to its activity. onCreateView wires a SwipeRefreshLayout, a WebViewClient
 * and a WebChromeClient around one WebView, then loads pageUrl. A load error records the failing
 * address and posts a message to handler, which swaps in a bundled 404 page; refreshing that page
 * retries the recorded address. Progress updates drive the refresh spinner, and finished pages,
 * titles and hide/show changes go to the hosting activity, which must implement
 * WebFragmentListener.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.util.JsInterface;

public class WebFragment extends Fragment {

	/**
	 * Starting address; it is null after the no-argument constructor, and then isPageHost never
	 * matches, so every link leaves the WebView.
	 */
	String pageUrl;
	String failUrl; // the address whose load failed, retried by a refresh of the local error page
	WebView page;
	WebSettings webSettings;
	Activity activity;
	SwipeRefreshLayout swipeLayout;
	
	/**
	 * When false the swipe gesture is disabled, but the spinner still shows during loads through
	 * onProgressChanged.
	 */
	private boolean pullRefresh = true;
	
	public WebFragment() {}
	
	public WebFragment(String url) {
		pageUrl = url;
	}

	public WebFragment(String url, boolean canPullRefresh) {
		pageUrl = url;
		this.pullRefresh = canPullRefresh;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View webLayout = inflater.inflate(R.layout.web_layout, container, false);

		
		swipeLayout = (SwipeRefreshLayout) webLayout.findViewById(R.id.swipe_container);
		swipeLayout.setEnabled(pullRefresh);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads the current address, which may differ from pageUrl after in-page
				// navigation; on the local error page it retries the address that failed.
				page.loadUrl("file:///android_asset/404.html".equals(page.getUrl()) ? failUrl : page.getUrl());
			}
		});
		swipeLayout.setColorScheme(R.color.holo_blue_bright, 
				R.color.holo_green_light, 
				R.color.holo_orange_light, 
				R.color.holo_red_light);

		activity = getActivity();
		page = (WebView) webLayout.findViewById(R.id.webview);		
		
		page.setWebViewClient(new WebViewClient() {
            // The cast runs when this client is created in onCreateView, so an activity that does
            // not implement WebFragmentListener fails there with a ClassCastException.
            WebFragmentListener listen = (WebFragmentListener)activity;

			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Recorded before the fallback page replaces it, so onRefresh knows which address
                // to retry.
                failUrl = failingUrl;
                // 这里进行无网络或错误处理，具体可以根据errorCode的值进行判断，做跟详细的处理。
                view.stopLoading();
                view.clearView();
                // 给Handler发送错误信息
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // These schemes go to other apps; as in the last branch, a missing handler is caught.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {  
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (isPageHost(url)) {  
                    view.loadUrl(url);  
                } else {  
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }  
                // Returning true for every address means the WebView never navigates by itself:
                // same-host links are loaded explicitly above and all others are handed to other
                // apps.
                return true;  
            }

            @Override
			public void onPageFinished(WebView view, String url) {
                listen.onPageFinished(view);
			}
		});
		page.setWebChromeClient(new MyWebChromeClient());
		page.addJavascriptInterface(new JsInterface(activity, page), "chxapp");
		webSettings = page.getSettings();
		page.removeJavascriptInterface("searchBoxJavaBredge_");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);  
		
		page.loadUrl(pageUrl);
		return webLayout;
	}
	
	private boolean isPageHost(String url) {
		if (pageUrl == null || url == null) {
			return false;
		}
		String baseHost = Uri.parse(pageUrl).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
    public void onHiddenChanged(boolean hidden) {
        WebFragmentListener listen = (WebFragmentListener) activity;
        listen.onPageHiddenChanged(page, hidden);
    }

    final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			message.equals("back");

			// Confirming without showing a dialog closes every JavaScript alert at once, so page
			// scripts carry on.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
            WebFragmentListener listen = (WebFragmentListener) activity;
            listen.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the spinner stops; below that it starts only if not already running, so a
            // user pull and a page load share one spinner.
            if(newProgress==100){
                swipeLayout.setRefreshing(false);
            }else{
                if(!swipeLayout.isRefreshing()){
                    swipeLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
		}
		
	}
	
	// 创建一个Handler
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message, sent from onReceivedError; it loads the bundled error page
                // whose address onRefresh recognises.
                case 1:
                    page.loadUrl("file:///android_asset/404.html");
                    // 处理错误的信息，加载本地的html网页
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Callbacks the host activity must provide; the fragment casts getActivity() to this type
     * without checking it first.
     */
    public interface WebFragmentListener {
        public void onPageFinished(WebView view);
        public void onReceivedTitle(WebView view, String title);
        public void onPageHiddenChanged(WebView view, boolean hidden);
    }

}
