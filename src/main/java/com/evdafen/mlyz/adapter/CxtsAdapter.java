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
			// The cast means a non-null list must be an ArrayList, or the constructor throws
			// ClassCastException.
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
		// The id is only the position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its old content until bindRow sets every view again, tag
			// included.
			convertView = mLayoutInflater.inflate(R.layout.cxts_item, null);
		}
		CxtsBean bean = mList.get(position);
		return bindRow(convertView, parent, mAsyncImageLoader, R.id.cxts_img, R.id.cxts_title,
				R.id.cxts_intro, R.id.cxts_text, bean.getCi_image(), bean.getCi_title(),
				bean.getCi_summary(), bean.getCi_ctime());
	}

	/**
	 * Binds one article row (cxts_item or zysx_item, whose views have the given ids): the
	 * picture, the title, the HTML summary and the yyyyMMdd date.
	 */
	static View bindRow(View convertView, final ViewGroup parent, AsyncImageLoader loader, int imgId,
			int titleId, int introId, int textId, final String url, String titleText, String summary,
			String date) {
		ImageView img = (ImageView) convertView.findViewById(imgId);
		TextView title = (TextView) convertView.findViewById(titleId);
		TextView intro = (TextView) convertView.findViewById(introId);
		TextView text = (TextView) convertView.findViewById(textId);

		title.setText(titleText);
		intro.setText(Html.fromHtml(summary));
		// yyyyMMdd at the start shows as yyyy-MM-dd; null or shorter values show no date.
		StringBuilder sb = new StringBuilder();
		if (date != null && date.length() >= 8) {
			// E.g. "20140315093000" shows as "2014-03-15".
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		}
		text.setText(sb.toString());

		// 异步获取图片: the URL tag lets the callback find the row still showing this item
		img.setTag(url);
		// A null or empty URL shows the default picture and starts no load.
		if (url != null && !"".equals(url)) {
			Drawable cachedImage = loader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							// The row may now show another item, so the view is looked up by URL;
							// if none has it, the picture is dropped.
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(url);
							if (imageViewByTag != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			// Without a cached picture the default shows until the callback sets the loaded one.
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
