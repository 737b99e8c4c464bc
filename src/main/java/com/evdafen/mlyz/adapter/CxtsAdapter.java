package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.CxtsBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the travel tips (CxtsBean) rows: picture, title, HTML summary and date, in list
 * order.
 */
public class CxtsAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;

	ArrayList<CxtsBean> mList;

	AsyncImageLoader mAsyncImageLoader; // 定义异步下载

	/**
	 * Null clears the current list in place; a non-null list is adopted by reference.
	 */
	public void setmList(ArrayList<CxtsBean> list) {
		if (list == null) {
			this.mList.clear();
		} else {
			this.mList = list;
		}
		notifyDataSetChanged();
	}

	public CxtsAdapter(Context context, List<CxtsBean> list) {
		this.mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (list == null) {
			mList = new ArrayList<CxtsBean>();
		} else {
			mList = (ArrayList<CxtsBean>) list;
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.cxts_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.cxts_img);
		TextView title = (TextView) convertView.findViewById(R.id.cxts_title);
		TextView intro = (TextView) convertView.findViewById(R.id.cxts_intro);
		TextView text = (TextView) convertView.findViewById(R.id.cxts_text);

		CxtsBean bean = mList.get(position);

		title.setText(bean.getCi_title());
		intro.setText(Html.fromHtml(bean.getCi_summary()));
		// yyyyMMdd at the start shows as yyyy-MM-dd; null or shorter values show no date.
		StringBuilder sb = new StringBuilder();
		String date = bean.getCi_ctime();
		if (date != null && date.length() >= 8) {
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		}
		text.setText(sb.toString());

		// 异步获取图片: the URL tag lets the callback find the row still showing this item
		final String url = bean.getCi_image();
		img.setTag(url);
		if (url != null && !"".equals(url)) {
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(url);
							if (imageViewByTag != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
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
		return convertView;
	}
}
