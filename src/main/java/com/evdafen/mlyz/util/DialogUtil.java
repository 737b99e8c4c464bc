/*
 * Each showLoadingDialog call builds a new full-screen translucent dialog and keeps only that one,
 * which dismissLoadingDialog closes if it is still showing.
 */
package com.evdafen.mlyz.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.evdafen.mlyz.R;

/**
 * A modal loading dialog (layout loading_view) with a message.
 */
public class DialogUtil {

	private Context mContext;
	/**
	 * Null until the first show; only the most recent dialog is held here.
	 */
	private Dialog mLoadingDialog;

	public DialogUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * @param cancelable whether back may close the dialog
	 */
	public void showLoadingDialog(String message, boolean cancelable) {
		mLoadingDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingDialog.setContentView(R.layout.loading_view);
		((TextView) mLoadingDialog.findViewById(R.id.loading_message)).setText(message);
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Does nothing before any show, or after back has already closed the dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
