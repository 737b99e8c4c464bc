/*
 * Works as a chain of steps. checkUpdate asks the server through SyncService, sending the
 * installed version code. A newer answer opens the notice dialog, and accepting it opens the
 * download dialog, which starts a worker thread. The worker reports to mHandler, which moves the
 * bar, starts the install or shows an error on the UI thread. The cancel button and the worker
 * share mCancelUpdate, and the worker and installApk share mSavePath and mVersionBean.
 */
package com.evdafen.mlyz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.SyncService;
import com.evdafen.mlyz.bean.VersionBean;
import com.evdafen.mlyz.exception.ExceptionInfo;
import com.evdafen.mlyz.port.VersionPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest build; when it is newer than the installed one, offers it in a
 * dialog, downloads it to external storage with a progress dialog and hands it to the installer.
 * Started from settings it also tells that the app is up to date (or why the check failed);
 * the automatic check stays silent then.
 */
public class UpdateManager {

	/**
	 * Message codes sent from the download thread to mHandler; DOWNLOAD carries the percent in
	 * arg1.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private boolean mIsShow;
	private VersionBean mVersionBean;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private String mSavePath;
	/**
	 * Set by the cancel button on the UI thread and checked by the download loop between reads;
	 * once set, the loop stops and nothing is installed.
	 */
	private boolean mCancelUpdate = false;

	/**
	 * The Handler binds to the looper of the thread that builds the manager, so the dialog and
	 * installer calls below run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD:
					mProgress.setProgress(msg.arg1);
					break;
				case DOWNLOAD_FINISH:
					mDownloadDialog.dismiss();
					installApk();
					break;
				case DOWNLOAD_FAIL:
					mDownloadDialog.dismiss();
					Toast.makeText(mContext, R.string.other_error, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * @param isShow true when the user asked (settings): the answer is shown even when there is
	 *            nothing new
	 */
	public UpdateManager(Context context, boolean isShow) {
		this.mContext = context;
		this.mIsShow = isShow;
	}

	public void checkUpdate() {
		final MlyzApp app = (MlyzApp) mContext.getApplicationContext();
		mVersionBean = new VersionBean();
		SyncService ss = new SyncService((Activity) mContext, new VersionPort(String.valueOf(app.versionCode), mVersionBean));
		// Only a check the user started shows SyncService's loading dialog.
		ss.mIsShowLoadDialog = mIsShow;
		ss.setnSyncServiceListener(new SyncService.SyncServiceListener() {
			@Override
			public void onDataRequestSuccess() {
				// An update is offered only when the server reports error "0" and a strictly
				// greater version code. For example, with version 12 installed, a server answer of
				// 13 offers it, while 12 falls through to the toast branch.
				if ("0".equals(mVersionBean.getError()) && Integer.parseInt(mVersionBean.getVersion()) > app.versionCode) {
					showNoticeDialog();
				} else if (mIsShow) {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDataRequestFail(ExceptionInfo result) {
				if (mIsShow) {
					Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		ss.execute();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the flag is set here; the worker sees it on its next loop pass, closes the
				// streams and sends no finish message.
				mCancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Called after show so that mDownloadDialog and mProgress exist before the first progress
		// message arrives.
		downloadApk();
	}

	/**
	 * Fetches the build's url into SD_PATH/evdafen/download on a thread of its own; a cancel stops
	 * it without installing.
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Set here and read again by apkFile at install time, so the install relies on
					// this line having run first.
					mSavePath = MlyzApp.SD_PATH + "/evdafen/download";
					File dir = new File(mSavePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(mVersionBean.getUrl()).openConnection();
					// Can be -1 when the server sends no length; the progress then stays at 0.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile());
					int count = 0;
					byte[] buf = new byte[1024];
					int numread;
					// The cancel check comes before each read, so a cancelled download stops after
					// at most one more 1 KB chunk.
					while (!mCancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						Message msg = mHandler.obtainMessage(DOWNLOAD);
						// The long arithmetic keeps count*100 within range on large files:
						// 3,000,000 of 6,000,000 bytes gives 50.
						msg.arg1 = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.sendMessage(msg);
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!mCancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as a bad url or a file that cannot be written, closes
					// the dialog and shows other_error.
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}).start();
	}

	private File apkFile() {
		String url = mVersionBean.getUrl();
		// Names the file after the url's last path segment, so a/b/app.apk gives app.apk; a url
		// with no slash gives index 0 and the whole url is used.
		return new File(mSavePath, url.substring(url.lastIndexOf('/') + 1));
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system installer handle the file URI.
		i.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
