/*
 * Shows the images in the shared MlyzApp.mList in a full-screen pager, starting at the "index"
 * intent extra. A counter such as "3/7" and the item title follow the selected page. The download
 * button takes the visible page's image background as a bitmap and saves it as a JPEG through
 * MediaStore, deleting the inserted row again if writing fails.
 */
package com.evdafen.mlyz.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.debug.LogCat;
import com.evdafen.mlyz.ui.slide.ImgFullScreenAdapter;
import com.evdafen.mlyz.ui.slide.ScenicViewPagerImageLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImgPreviewActivity extends Activity {

	private final static String TAG = "ImgPreviewActivity";

	ImgFullScreenAdapter svpAdapter;

	ScenicViewPagerImageLayout imageLayout;

	int length = 0;

	TextView title, preview_flag, preview_title;

	ImageView back_iv, share_iv, priview_down;

	private ImageView imageView;

	int index = 0;

	ArrayList<View> impvs;

	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_yctp);
		// The index is used as given, so it must fall within the list when the list is not empty.
		index = getIntent().getIntExtra("index", 0);
		// A null MlyzApp.mList counts as empty and goes to the empty branch below.
		length = MlyzApp.mList == null ? 0 : MlyzApp.mList.size();

		init_titlebar();
		init_buttom();
		viewPager = (ViewPager) findViewById(R.id.img_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tracking the page here makes the download button save the image that is
				// currently visible.
				index = position;
				// The counter is 1-based; position 0 of 5 shows "1/5".
				preview_flag.setText((position + 1) + "/" + length);
				preview_title.setText(MlyzApp.mList.get(position).getSsi_title());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		imageLayout = new ScenicViewPagerImageLayout(this);
		if (MlyzApp.mList != null && MlyzApp.mList.size() > 0) {

			impvs = new ArrayList<View>();

			for (int i = 0; i < length; i++) {
				// Each page view is built from its list item and is also given the list length.
				View v = imageLayout.getSlideImageLayout(MlyzApp.mList.get(i), length);
				impvs.add(v);
			}

			svpAdapter = new ImgFullScreenAdapter(impvs, this);
			viewPager.setAdapter(svpAdapter);
			// setCurrentItem calls onPageSelected only for a starting index other than 0, so the
			// counter and title are also set by hand just below.
			viewPager.setCurrentItem(index);
			preview_flag.setText((index + 1) + "/" + length);
			preview_title.setText(MlyzApp.mList.get(index).getSsi_title());
		} else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		}
	}

	private void init_titlebar() {
		title = (TextView) findViewById(R.id.content_titlebar_title);
		back_iv = (ImageView) findViewById(R.id.content_titlebar_back);
		share_iv = (ImageView) findViewById(R.id.content_titlebar_share);

		title.setText("照片浏览");
		back_iv.setOnClickListener(btn_listener);
		share_iv.setOnClickListener(btn_listener);
	}

	private void init_buttom() {
		preview_flag = (TextView) findViewById(R.id.preview_flag);
		preview_title = (TextView) findViewById(R.id.preview_title);
		priview_down = (ImageView) findViewById(R.id.priview_down);
		priview_down.setOnClickListener(btn_listener);
	}

	/**
	 * Handles the download and back buttons. The share icon is also registered, but no case
	 * matches its id.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.priview_down:
				// impvs stays null when the list is empty, so download does nothing in that case.
				if (impvs != null && impvs.get(index) != null) {
					// 2008 为分页布局中图片控件的 id
					ImageView iv = (ImageView) impvs.get(index).findViewById(2008);
					if (iv != null) {
						Drawable d = iv.getBackground();
						if (d != null) {
							// The cast requires the page's background to be a BitmapDrawable.
							BitmapDrawable bd = (BitmapDrawable) d;
							Bitmap bm = bd.getBitmap();
							savaImage(bm);
						}
					}
				}
				break;
			case R.id.content_titlebar_back:
				finish();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 finishes only on the first key event, not on
		// auto-repeats while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the MediaStore columns and inserts a row, then writes the bitmap into that row's
	 * stream. The title and display name are the current time in the pattern yyyy-MM-dd kk.mm.ss.
	 */
	public void savaImage(Bitmap mBmpForSave) {
		ContentValues values = new ContentValues(8);
		String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
		values.put(MediaStore.Images.Media.TITLE, newname);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, newname);
		values.put(MediaStore.Images.Media.DESCRIPTION, "test");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		String CAMERA_IMAGE_BUCKET_NAME = "/sdcard/dcim/camera";
		// The bucket id is the hash of the path string. The bucket display name below is the
		// path's last segment, lowercased, which gives "camera".
		String CAMERA_IMAGE_BUCKET_ID = String.valueOf(CAMERA_IMAGE_BUCKET_NAME.hashCode());

		File parentFile = new File(CAMERA_IMAGE_BUCKET_NAME);
		String name = parentFile.getName().toLowerCase();
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
		// The MediaStore row is inserted before any bytes are written; if opening or writing the
		// stream throws, the stream is closed and the row deleted again.
		Uri uri = ImgPreviewActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		OutputStream outStream = null;
		try {
			outStream = ImgPreviewActivity.this.getContentResolver().openOutputStream(uri);
			// Quality 100 is the highest JPEG quality.
			mBmpForSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			// The success toast is only reached if compressing and closing raise no exception.
			outStream.close();
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// The error is logged, then the stream is closed and the row removed before the
			// failure toast.
			LogCat.e(TAG, e.toString());
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ioe) {
				}
			}
			if (uri != null) {
				ImgPreviewActivity.this.getContentResolver().delete(uri, null, null);
			}
			Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();

		}
	}

}
