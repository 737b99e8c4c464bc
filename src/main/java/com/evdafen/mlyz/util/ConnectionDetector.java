/*
 * Holds a context so callers can ask MlyzApp whether a network is available without passing the
 * context each time.
 */
package com.evdafen.mlyz.util;

import android.content.Context;

import com.evdafen.mlyz.MlyzApp;

public class ConnectionDetector {

	private Context mContext;

	public ConnectionDetector(Context context) {
		this.mContext = context;
	}

	public boolean isConnectingToInternet() {
		return MlyzApp.isNetworkAvailable(mContext);
	}
}
