/*
 * Settings screen whose title-bar buttons and four rows all go through one click listener.
 * Clearing the cache deletes the MlyzApp.IMG_PATH location through Common.deleteFile and then
 * shows a toast; the update row builds an UpdateManager and calls checkUpdate. The contact and
 * about rows both open ScenicInformLyzxActivity and differ only in the page name sent in "data"
 * and the BaseActivity.Type sent in "FLAG".
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.util.Common;
import com.evdafen.mlyz.util.UpdateManager;

import java.io.File;

public class SettingActivity extends Activity {

	private TextView title;
	private ImageView back_iv, home_iv;
	private TextView setting_cache,setting_contact,setting_about,setting_update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_setting);

		init_titlebar();
		init_setting();
	}

	private void init_setting() {
		setting_cache = (TextView)findViewById(R.id.setting_cache);
		setting_contact = (TextView)findViewById(R.id.setting_contact);
		setting_about = (TextView)findViewById(R.id.setting_about);
		setting_update = (TextView)findViewById(R.id.setting_update);
		setting_cache.setOnClickListener(btn_listener);
		setting_contact.setOnClickListener(btn_listener);
		setting_about.setOnClickListener(btn_listener);
		setting_update.setOnClickListener(btn_listener);
	}

	private void init_titlebar() {
		title = (TextView)findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView)findViewById(R.id.content_titlebar_back);
		home_iv = (ImageView)findViewById(R.id.content_titlebar_home);
		title.setText("设置");
		back_iv.setOnClickListener(btn_listener);
		home_iv.setOnClickListener(btn_listener);
	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.content_titlebar_back:
					finish();
					break;
				case R.id.content_titlebar_home:
					finish();
					break;
				case R.id.setting_cache:
					// The toast follows whatever Common.deleteFile did, because no result is read
					// from it.
					File file=new File(MlyzApp.IMG_PATH);
					Common.deleteFile(file);
					Toast.makeText(SettingActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
					break;
				case R.id.setting_update:
					// A new UpdateManager is built on each tap, so checkUpdate runs again every
					// time.
					UpdateManager upm=new UpdateManager(SettingActivity.this,true);
					upm.checkUpdate();
					break;
				case R.id.setting_contact:
					Intent intent = new Intent();
					// "data" names the page the target screen is given, and "FLAG" tells it which
					// type of page this is; the about row below uses the same two keys.
					intent.putExtra("data", "about-12-141.html");
					intent.putExtra("FLAG", BaseActivity.Type.LXWM);
					intent.setClass(SettingActivity.this, ScenicInformLyzxActivity.class);
					startActivity(intent);
					break;
				case R.id.setting_about:
					Intent aboutIntent = new Intent();
					aboutIntent.putExtra("data", "about-12-142.html");
					aboutIntent.putExtra("FLAG", BaseActivity.Type.GYWM);
					aboutIntent.setClass(SettingActivity.this, ScenicInformLyzxActivity.class);
					startActivity(aboutIntent);
					break;
			}
		}
	};
}
