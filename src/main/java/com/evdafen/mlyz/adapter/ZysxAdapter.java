/*
 * Supplies ZysxBean rows to a ListView by inflating zysx_item and handing all binding to
 * CxtsAdapter.bindRow with this layout's view ids, so both article lists format dates and load
 * pictures the same way.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.ZysxBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the travel notes (ZysxBean) rows: picture, title, HTML summary and date, in list
 * order.
 */
public class ZysxAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;

	ArrayList<ZysxBean> mList;

	AsyncImageLoader mAsyncImageLoader; // 定义异步下载

	/**
	 * null empties the current list in place; any other list replaces the reference without
	 * copying, so later changes by the caller show after the next notify.
	 */
	public void setmList(ArrayList<ZysxBean> list) {
		if (list == null) {
			this.mList.clear();
		} else {
			this.mList = list;
		}
		notifyDataSetChanged();
	}

	public ZysxAdapter(Context context, List<ZysxBean> list) {
		this.mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (list == null) {
			mList = new ArrayList<ZysxBean>();
		} else {
			// The list is cast, not copied, so a caller must pass an ArrayList; any other List
			// type throws ClassCastException.
			mList = (ArrayList<ZysxBean>) list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row can be reused as is because bindRow sets every text and the picture on
		// each call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.zysx_item, null);
		}
		ZysxBean bean = mList.get(position);
		return CxtsAdapter.bindRow(convertView, parent, mAsyncImageLoader, R.id.zysx_img, R.id.zysx_title,
				R.id.zysx_intro, R.id.zysx_text, bean.getCi_image(), bean.getCi_title(),
				bean.getCi_summary(), bean.getCi_ctime());
	}
}
