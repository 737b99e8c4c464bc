package com.evdafen.mlyz.swipebacklayout;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity whose screen sits in a SwipeBackLayout, so a drag from the left edge closes it.
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here but attached in onPostCreate, after the subclass has set its content view.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The content view is set by now, so it can be moved into the layout.
		mSwipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		// Usable from onCreate on, once the layout exists.
		mSwipeBackLayout.setEnableGesture(enable);
	}

	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
