/*
 * Binds scenic spots to list rows showing a logo, the Chinese title, a star rating and
 * HTML-rendered feature text, with the English title hidden. Logos go through the adapter's own
 * AsyncImageLoader. The image view is tagged with the URL, and a ready drawable is shown at once
 * or a placeholder otherwise; the callback later looks the row up by that tag in mListView. The
 * map icon opens ScenicZhouBianActivity with the spot's longitude and latitude. setList replaces
 * the list, addList extends it, and getmList returns the live list.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.ui.ScenicZhouBianActivity;

import java.util.ArrayList;
import java.util.List;

public class ScenicSpotAdapter extends BaseAdapter {

	int flag = 0;

	Context mContext;

	LayoutInflater mLayoutInflater;

	ArrayList<ScenicBean> mList;

	Resources res;

	AsyncImageLoader mAsyncImageLoader; // 定义异步下载

	ListView mListView;

	public ScenicSpotAdapter(Context context, ArrayList<ScenicBean> list,
			ListView listview, int flag) {
		mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The passed list is stored by reference; null gives an empty list, so getCount returns 0
		// instead of failing.
		if (list == null) {
			mList = new ArrayList<ScenicBean>();
		} else {
			mList = list;
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
		this.flag = flag;
		this.mListView = listview;
		res = context.getResources();
	}

	public ArrayList<ScenicBean> getmList() {
		return mList;
	}

	/**
	 * Appends in place without calling notifyDataSetChanged, so the caller must notify afterwards
	 * for the new rows to appear; a null argument makes ArrayList.addAll throw
	 * NullPointerException.
	 */
	public void addList(List<ScenicBean> list) {
		if (this.mList != null) {
			this.mList.addAll(list);
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.scenic_item, null);
		}

		// 获取设置
		ImageView pic = (ImageView) convertView
				.findViewById(R.id.scenic_item_pic);
		ImageView map = (ImageView) convertView
				.findViewById(R.id.scenic_item_map);

		TextView title_cn = (TextView) convertView
				.findViewById(R.id.scenic_item_title_cn);
		TextView title_en = (TextView) convertView
				.findViewById(R.id.scenic_item_title_en);

		RatingBar ratingBar = (RatingBar) convertView
				.findViewById(R.id.scenic_item_ratingBar);

		TextView intro = (TextView) convertView
				.findViewById(R.id.scenic_item_intro);

		TextView scenic_item_level = (TextView) convertView
				.findViewById(R.id.scenic_item_level);
		TextView view = (TextView) convertView
				.findViewById(R.id.scenic_feature);

		// 赋值
		title_en.setVisibility(View.GONE);

		// Final because the map click listener captures it and reads this spot's coordinates when
		// tapped.
		final ScenicBean scenicBean = mList.get(position);
		scenic_item_level.setText("级别：");
		// 异步获取图片 -- start
		final String url = scenicBean.getLogo();
		pic.setTag(url);
		if (url != null && !"".equals(url)) {
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							ImageView imageViewByTag = (ImageView) mListView
									.findViewWithTag(url);
							if (imageViewByTag != null) {
								imageViewByTag
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) {
				pic.setBackgroundResource(R.drawable.default_image);
			} else {
				pic.setBackgroundDrawable(cachedImage);
			}
		} else {
			pic.setBackgroundResource(R.drawable.default_image);
		}

		// 异步获取图片 -- end

		// 标题
		title_cn.setText(scenicBean.getName());

		// 星星
		ratingBar.setRating(Float.valueOf(scenicBean.getLevel()));
		// 描述
		intro.setText(Html.fromHtml(scenicBean.getFeature() != null
				&& !scenicBean.getFeature().equals("null") ? scenicBean
				.getFeature() : ""));

		// 地图
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ScenicZhouBianActivity.class);
				intent.putExtra("lng", scenicBean.getLng());
				intent.putExtra("lat", scenicBean.getLat());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Null clears the current list in place, which also empties the list the constructor was given
	 * if it is still the same object; otherwise the new list replaces it. Either way the view is
	 * refreshed.
	 */
	public void setList(ArrayList<ScenicBean> list) {
		if (list == null) {
			this.mList.clear();
		} else {
			this.mList = list;
		}
		notifyDataSetChanged();
	}

}
