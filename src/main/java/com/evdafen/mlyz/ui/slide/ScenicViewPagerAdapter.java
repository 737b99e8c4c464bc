package com.evdafen.mlyz.ui.slide;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdafen.mlyz.ui.ImgPreviewActivity;

import java.util.ArrayList;

/**
 * Pager adapter of a spot's pictures: page i is the i-th of the given views, and tapping it opens
 * the full-screen preview (which shows MlyzApp.mList) at that index.
 */
public class ScenicViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> mImageViews;
	private Activity mActivity;

	public ScenicViewPagerAdapter(ArrayList<View> imageViews, Activity activity) {
		this.mImageViews = imageViews;
		this.mActivity = activity;
		for (int i = 0; i < mImageViews.size(); i++) {
			final int index = i;
			mImageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ImgPreviewActivity.class);
					intent.putExtra("index", index);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mImageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
