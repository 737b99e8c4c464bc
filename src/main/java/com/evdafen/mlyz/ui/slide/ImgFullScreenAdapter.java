/*
 * Serves a fixed list of ready-made views to a ViewPager. Each page's view is added to the
 * container when the pager asks for it and removed when the pager drops it, and the view itself
 * serves as the page's key.
 */
package com.evdafen.mlyz.ui.slide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter of the full-screen picture viewer: page i is the i-th of the given views.
 */
public class ImgFullScreenAdapter extends PagerAdapter {
	private ArrayList<View> mImageViews;
	private Activity mActivity;

	public ImgFullScreenAdapter(ArrayList<View> imageViews, Activity activity) {
		this.mImageViews = imageViews;
		this.mActivity = activity;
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
		// A view can have only one parent, so the pager must remove this page before it asks for
		// the same position again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
