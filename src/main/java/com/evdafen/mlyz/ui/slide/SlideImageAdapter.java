package com.evdafen.mlyz.ui.slide;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdafen.mlyz.bean.LyhdBean;
import com.evdafen.mlyz.ui.TourHeBeiActivity;

import java.util.ArrayList;

/**
 * Pages the home banner: one page per LyhdBean, built by SlideImageLayout. A tap on a page's
 * picture opens TourHeBeiActivity with that page's LyhdBean under "data".
 */
public class SlideImageAdapter extends PagerAdapter {

	private ArrayList<View> mPages;
	private Context mContext;
	private ArrayList<LyhdBean> mList;

	public SlideImageAdapter(ArrayList<View> pages, Context context, ArrayList<LyhdBean> list) {
		this.mPages = pages;
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Page i must come from SlideImageLayout, so that it holds the view with id 2014, and it
		// opens mList.get(i). mList needs at least as many entries as there are pages.
		View page = mPages.get(position);
		// The picture (id 2014 in SlideImageLayout) takes the tap.
		page.findViewById(2014).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list is read when the tap happens, not when the page is built.
				intent.putExtra("data", mList.get(position));
				intent.setClass(mContext, TourHeBeiActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Pages are reused, so each must be out of the container (see destroyItem) before it is
		// added again. The listener above is replaced on each call, so the extra calls do no harm.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
