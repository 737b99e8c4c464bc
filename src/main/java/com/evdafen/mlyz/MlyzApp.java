/*
 * Sets up app-wide state when the process starts and shares it with other code through public
 * static and instance fields. It stores preferences, display metrics, the package version and
 * storage paths under the external storage root, then opens a DBHelper whose database file lives
 * there. Other code reaches this state through the statics or getInstance, so these values are
 * filled in only once onCreate has run. It also offers helpers: a first-launch check per version
 * code, a connectivity check, and a two-button dialog that reports the user's choice through an
 * IDelegate.
 */
package com.evdafen.mlyz;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.bean.JqtpBean;
import com.evdafen.mlyz.port.IDelegate;
import com.evdafen.mlyz.port.WeatherPort;
import com.evdafen.mlyz.sqlite.DBHelper;

import java.io.File;
import java.util.ArrayList;

public class MlyzApp extends Application {
	public PackageManager packageManager;
	public PackageInfo info;  
	public int versionCode; // 当前应用version code  
	public String versionName; // 当前应用version name  
	public SharedPreferences prefs;  
	public final String PACKAGE_NAME = "com.evdafen.mlyz";
	public final String VERSION_KEY = "version";
	/**
	 * Stays null if the DBHelper constructor throws in init.
	 */
	public static DBHelper dbHelper;
	public static String DB_NAME="mlyz.db";
	public static String SD_PATH ="";
	public static String DB_PATH ="";
	public static String IMG_PATH ="";
	public static DisplayMetrics metrics ;
	static MlyzApp mMlyzApp;
	public static ArrayList<JqtpBean> mList=null;
	public static  ArrayList<String> mp3List = null;
	public static String lng ="";
	public static String lat = "";
	WeatherPort mWeatherPort;
	/**
	 * Lazily creates a plain instance if none exists yet; an object built with new here is not the
	 * framework-created Application, so it has no context and its fields stay unset until onCreate
	 * runs on the real one.
	 * onCreate stores the real one, so from then on this returns it.
	 */
	public synchronized static MlyzApp getInstance() {

		if (mMlyzApp == null) {

			mMlyzApp = new MlyzApp();

		}

		return mMlyzApp;

	}
	@Override
	public void onCreate() {
		// Storing this before init makes getInstance return the real, context-bearing instance
		// from here on.
		mMlyzApp = this;
		init();
	}
	public WeatherPort getmWeatherPort() {
		return mWeatherPort;
	}
	public void setmWeatherPort(WeatherPort mWeatherPort) {
		this.mWeatherPort = mWeatherPort;
	}
	private void init(){
		prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		metrics = getResources().getDisplayMetrics();
		try {  
			// If the lookup fails, info stays null, versionName stays null and versionCode stays
			// 0.
			info = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);  
			versionName = info.versionName;  
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		// DB_PATH ends with a slash, so DB_PATH+DB_NAME gives SD_PATH/evdafen/mlyz/mlyz.db;
		// IMG_PATH has no trailing slash.
		DB_PATH = SD_PATH+"/evdafen/mlyz/";
		IMG_PATH = SD_PATH+"/evdafen/ImgCach";
		packageManager = getPackageManager();
		try {
			// The directory must exist before DBHelper creates the file in it, and mkdirs also
			// creates the evdafen parent.
			File fdb = new File(SD_PATH+"/evdafen/mlyz");
			if(!fdb.exists()){
				fdb.mkdirs();
			}
			// versionCode is passed as the database version, so it is 0 if the package lookup
			// failed.
			dbHelper = new DBHelper(this, DB_PATH+DB_NAME,versionCode);
			dbHelper.createDataBase();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is reported only as a short toast asking whether the SD card is
			// inserted, and startup continues.
			Toast.makeText(getApplicationContext(), "打开数据库失败，请确认SD卡是否插入!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 是否首次启动
	 * @return
	 */
	public boolean isFirstStart() {  

		int currentVersion = info.versionCode;  
		// A fresh install has no stored key and so reads 0, which means any positive versionCode
		// counts as a first start.
		int lastVersion = prefs.getInt(VERSION_KEY, 0);  
		// For example, with stored 3 and current 4, this writes 4 and returns true, and the next
		// call returns false; commit writes synchronously.
		if (currentVersion > lastVersion) {  
			// 首次启动  
			prefs.edit().putInt(VERSION_KEY, currentVersion).commit();  
			return true;  
		}  
		return false;
	}
	/**
	 * 网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {  
		boolean flag = false;  
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// If the connectivity service is unavailable, the method reports no network.
		if (cm == null) {  
			return flag;  
		} else {  
			NetworkInfo[] info = cm.getAllNetworkInfo();  
			if (info != null) {  
				for (int i = 0; i < info.length; i++) {  
					// Any network in the CONNECTED state is enough, so the first match ends the
					// loop.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
						flag = true;  
						break;
					}  
				}  
			}
		}  
		return flag;  
	} 
	public static void msgDialong(final Context context,String msg,String querentext,String cancletext,final IDelegate idelegate) {
		final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		lDialog.setContentView(R.layout.dialg_lay);
		TextView msg_tv = (TextView) lDialog.findViewById(R.id.dialog_msg);
		// msg is parsed as HTML, so tags in it are rendered rather than shown as text.
		msg_tv.setText(Html.fromHtml(msg));
		Button ok_btn = (Button) lDialog.findViewById(R.id.dialg_ok);
		ok_btn.setText(querentext);
		Button cancle_btn = (Button) lDialog.findViewById(R.id.dialg_cancel);
		cancle_btn.setText(cancletext);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The OK button dismisses the dialog before calling the delegate, while cancel
				// calls the delegate first; with a null delegate, either button only dismisses.
				lDialog.dismiss();
				if (idelegate != null) {
					idelegate.queRenEvent();
				}
			}
		});
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idelegate != null) {
					idelegate.cancleEvent();
				}
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
