/*
 * Base activity for subclasses to extend: it gives empty data-request callbacks to override, a
 * short-toast helper, and a shared enum of short codes.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evdafen.mlyz.exception.ExceptionInfo;

public class BaseActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDataRequestSuccess() {

	}

	/**
	 * 数据请求失败
	 *
	 * @param error
	 */
	public void onDataRequestFail(ExceptionInfo error) {
	}


	/**
	 * The toast is built on the given context rather than on this activity.
	 */
	public void showToast(Activity context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected static enum Type {
		LYZX, CXTS, ZYSX, YZMC, MPYD, LXWM, GYWM, DZDL
	}
}
