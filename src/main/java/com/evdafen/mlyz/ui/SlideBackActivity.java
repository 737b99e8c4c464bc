/*
 * Base activity built on SwipeBackActivity that gives subclasses request callbacks, empty here for
 * them to override, and a showToast that shows a short toast on the given activity.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.swipebacklayout.SwipeBackActivity;

public class SlideBackActivity extends SwipeBackActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing here; subclasses override it to react when a request succeeds.
	 */
	public void onDataRequestSuccess() {
		
	}

	public void onDataRequestFail(ExceptionInfo error) {
		
	}

	public void showToast(Activity context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
