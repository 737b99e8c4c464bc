/*
 * Binds items to rows showing an image, a title, a departure city and a departure date, each label
 * prefixed in Chinese. The date is rebuilt from a compact string into hyphenated form. The image
 * comes from the adapter's AsyncImageLoader, with the view tagged by URL so that a later callback
 * finds the matching row in mListView. setmList replaces or clears the list, addList appends to
 * it, and getmList hands out the live list.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.ZttjBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZttjAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;

	ArrayList<ZttjBean> mList;

	AsyncImageLoader mAsyncImageLoader; // 定义异步下载

	ListView mListView;

	public ArrayList<ZttjBean> getmList() {
		return mList;
	}

	/**
	 * Null clears the held list in place, which is the constructor's list if it was never
	 * replaced; a non-null list is stored by reference.
	 */
	public void setmList(ArrayList<ZttjBean> list){
		if(list == null){
			this.mList.clear();
		}else{
			this.mList = list;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without notifying, so call notifyDataSetChanged afterwards; a null argument throws
	 * from addAll.
	 */
	public void addList(List<ZttjBean> list){
		if(this.mList != null){
			this.mList.addAll(list);
		}
	}
	
	public ZttjAdapter(Context context, ArrayList<ZttjBean> list,
			ListView listView) {
		this.mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (list == null) {
			mList = new ArrayList<ZttjBean>();
		} else {
			mList = list;
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
		this.mListView = listView;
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
		// Every row reports id 0, so ids do not distinguish rows; BaseAdapter reports unstable ids
		// by default.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.zttj_item, null);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.zttj_img);
		TextView title = (TextView) convertView.findViewById(R.id.zttj_title);
		TextView cfcs = (TextView) convertView.findViewById(R.id.zttj_cfcs);
		TextView cfrq = (TextView) convertView.findViewById(R.id.zttj_cfrq);
		
		ZttjBean bean = mList.get(position);

		title.setText(bean.getLvl_title());

		cfcs.setText("出发城市：" + bean.getLvl_startcity());
		StringBuilder sb = new StringBuilder();
		String date = bean.getLvl_date();
		// A null date or one shorter than eight characters gives an empty date after the label.
		// Otherwise "abcdefgh" becomes "abcd-ef-gh", and any characters past the eighth are
		// dropped.
		if (date == null || date.length() < 8) {
		}else{
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		}
		cfrq.setText("出发日期：" + sb.toString());
		
		// 异步获取图片 -- start
		final String url = bean.getLvm_image();
		img.setTag(url);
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
				img.setBackgroundResource(R.drawable.default_image);
			} else {
				img.setBackgroundDrawable(cachedImage);
			}
		} else {
			img.setBackgroundResource(R.drawable.default_image);
		}

		// 异步获取图片 -- end
		
		return convertView;
	}

}
