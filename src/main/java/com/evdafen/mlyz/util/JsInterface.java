package com.evdafen.mlyz.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;

import com.evdafen.mlyz.ui.MainActivity;

/**
 * Exposed to the travel-guide pages as "chxapp": lets page scripts set MainActivity's toolbar
 * buttons and title and ask for a login through a sign-in platform. Page scripts call in on a
 * background thread, so each call runs on the UI thread.
 */
public class JsInterface {

	/**
	 * This must be a MainActivity, since every call casts it.
	 */
	private Activity mActivity;

	/**
	 * @param page the page the object is exposed to
	 */
	public JsInterface(Activity activity, WebView page) {
		this.mActivity = activity;
	}

	/**
	 * Shows a toolbar button ("weather", "favorite", "share", "nearlist0/1", "nearmap0/1",
	 * "cityswitch" with the page function to call with the picked city code) or hides all ("clear").
	 */
	@JavascriptInterface
	public void setToolbar(final String barName, final String callback) {
		// The script's call returns before the toolbar changes.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MainActivity) mActivity).setToolbar(barName, callback);
			}
		});
	}

	@JavascriptInterface
	public void setToolbarTitle(final String title) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MainActivity) mActivity).setToolbarTitle(title);
			}
		});
	}

	/**
	 * Signs in with the platform of that name (e.g. "SinaWeibo", "QQ"); the user's data goes to
	 * the page function callback.
	 */
	@JavascriptInterface
	public void login(final String platName, final String callback) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity main = (MainActivity) mActivity;
				// The callback is stored before authorize so the sign-in result can reach the page
				// function.
				main.setLogincallback(callback);
				main.authorize(ShareSDK.getPlatform(mActivity, platName));
			}
		});
	}
}
