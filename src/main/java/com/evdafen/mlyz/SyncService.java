/*
 * Wraps one Upload request in an AsyncTask and turns every outcome into null for success or an
 * ExceptionInfo whose text comes from string resources. A caller sets mIsShowLoadDialog and the
 * listener, then calls execute once. onPreExecute, doInBackground and onPostExecute then run in
 * that order, sharing the dialog through mDialogUtil.
 */
package com.evdafen.mlyz;

import android.app.Activity;
import android.os.AsyncTask;

import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.exception.NotfoundException;
import com.evdafen.mlyz.port.Upload;
import com.evdafen.mlyz.ui.BaseActivity;
import com.evdafen.mlyz.util.DialogUtil;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Runs one port's request off the UI thread and reports the result on the UI thread: to the
 * listener when one is set, otherwise to the activity's own onDataRequestSuccess and
 * onDataRequestFail.
 */
public class SyncService extends AsyncTask<Void, Void, ExceptionInfo> {

	/**
	 * Read in onPreExecute, so it only has an effect when set before execute.
	 */
	public boolean mIsShowLoadDialog = true;
	private Activity mActivity;
	private Upload mPort;
	private SyncServiceListener mListener;
	private DialogUtil mDialogUtil;

	public SyncService(Activity ctx, Upload port) {
		this.mActivity = ctx;
		this.mPort = port;
	}

	public void setnSyncServiceListener(SyncServiceListener l) {
		this.mListener = l;
	}

	@Override
	protected void onPreExecute() {
		if (mIsShowLoadDialog) {
			mDialogUtil = new DialogUtil(mActivity);
			mDialogUtil.showLoadingDialog(mActivity.getString(R.string.data_loading), true);
		}
	}

	@Override
	protected ExceptionInfo doInBackground(Void... params) {
		// Checked before any connection is opened, so a missing network reports no_network rather
		// than a timeout.
		if (!MlyzApp.isNetworkAvailable(mActivity)) {
			return error(R.string.no_network);
		}
		try {
			mPort.request();
			return null;
		} catch (SocketTimeoutException e) {
			return error(R.string.net_overtime);
		} catch (ConnectException e) {
			return error(R.string.net_overtime);
		} catch (MalformedURLException e) {
			return error(R.string.url_error);
		} catch (UnknownHostException e) {
			return error(R.string.url_error);
		} catch (NotfoundException e) {
			return error(R.string.nofound_error);
		} catch (JSONException e) {
			return error(R.string.parser_error);
		} catch (NumberFormatException e) {
			return error(R.string.parser_error);
		} catch (Exception e) {
			return error(R.string.other_error);
		}
	}

	/**
	 * Resolves the text on the background thread, so the callbacks receive a ready message
	 * together with its id.
	 */
	private ExceptionInfo error(int messageId) {
		return new ExceptionInfo(messageId, mActivity.getString(messageId));
	}

	@Override
	protected void onPostExecute(ExceptionInfo result) {
		// The dialog closes before the result is delivered, whether the request failed or not.
		if (mDialogUtil != null) {
			mDialogUtil.dismissLoadingDialog();
		}
		if (mListener != null) {
			if (result == null) {
				mListener.onDataRequestSuccess();
			} else {
				mListener.onDataRequestFail(result);
			}
		} else if (mActivity instanceof BaseActivity) {
			if (result == null) {
				((BaseActivity) mActivity).onDataRequestSuccess();
			} else {
				((BaseActivity) mActivity).onDataRequestFail(result);
			}
		}
	}

	public static interface SyncServiceListener {
		void onDataRequestSuccess();

		void onDataRequestFail(ExceptionInfo result);
	}
}
