/*
 * Binds items to rows with an image, a title, an HTML summary and a formatted date, and hides the
 * English title field. Dates arrive as compact strings and are split into hyphenated form. Images
 * go through the adapter's AsyncImageLoader, with the view tagged by URL so that the callback can
 * find the row in mListView. setmList replaces the list, addList extends it, and getmList exposes
 * the live list.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.YzmcBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YzmcAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;

	ArrayList<YzmcBean> mList;

	AsyncImageLoader mAsyncImageLoader; // 定义异步下载

	ListView mListView;

	/**
	 * Null clears the current list in place, which also empties the caller's list if the
	 * constructor's list was never replaced; a new list is kept by reference.
	 */
	public void setmList(ArrayList<YzmcBean> list){
		if(list == null){
			this.mList.clear();
		}else{
			this.mList = list;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must do so after appending; passing null
	 * throws from ArrayList.addAll.
	 */
	public void addList(List<YzmcBean> list){
		if(this.mList != null){
			this.mList.addAll(list);
		}
	}
	
	
	public ArrayList<YzmcBean> getmList() {
		return mList;
	}

	public YzmcAdapter(Context context, ArrayList<YzmcBean> list,
			ListView listview) {

		mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (list == null) {
			mList = new ArrayList<YzmcBean>();
		} else {
			mList = list;
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
		this.mListView = listview;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lyzx_item, null);
		}

		ImageView pic = (ImageView) convertView.findViewById(R.id.lyzx_item_pic);
		TextView title_cn = (TextView) convertView
				.findViewById(R.id.lyzx_item_title);
		TextView title_en = (TextView) convertView
				.findViewById(R.id.lyzx_item_title_en);
		TextView intro = (TextView) convertView
				.findViewById(R.id.lyzx_item_intro);
		TextView calender = (TextView) convertView
				.findViewById(R.id.lyzx_item_date);

		title_en.setVisibility(View.GONE);

		YzmcBean bean = mList.get(position);

		title_cn.setText(bean.getCi_title());

		intro.setText(Html.fromHtml(bean.getCi_summary()));

		// 日期
		StringBuilder sb = new StringBuilder();
		String date = bean.getCi_ctime();
		if (bean.getCi_ctime() == null || bean.getCi_ctime().length() < 8) {
		}else{
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		}
		calender.setText(sb.toString());

		// 异步获取图片 -- start
		final String url = bean.getCi_image();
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
			// A null return leaves the placeholder in place until the load callback sets the
			// drawable on the row still tagged with this URL.
			if (cachedImage == null) {
				pic.setBackgroundResource(R.drawable.default_image);
			} else {
				pic.setBackgroundDrawable(cachedImage);
			}
		} else {
			pic.setBackgroundResource(R.drawable.default_image);
		}

		// 异步获取图片 -- end
		return convertView;
	}

}
