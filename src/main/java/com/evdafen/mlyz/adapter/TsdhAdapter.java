/*
 * Lists contact entries, each row showing a department name, an address and a phone number next to
 * a call icon. Rows reuse their views through a ViewHolder stored as the view tag. Tapping the
 * icon opens a confirmation dialog and, on confirm, starts an ACTION_CALL intent for the entry's
 * number. setmList replaces or clears the data and refreshes the list.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.TsdhBean;
import com.evdafen.mlyz.port.IDelegate;

import java.util.ArrayList;
import java.util.List;

public class TsdhAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;

	ArrayList<TsdhBean> mList;

	/**
	 * Reassigned on every getView call, so it holds the current row's holder only during that
	 * call.
	 */
	ViewHolder holder;

	public void setmList(ArrayList<TsdhBean> list) {
		if (list == null) {
			this.mList.clear();
		} else {
			this.mList = list;
		}
		notifyDataSetChanged();
	}

	public TsdhAdapter(Context context, List<TsdhBean> list) {
		this.mContext = context;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (list == null) {
			mList = new ArrayList<TsdhBean>();
		} else {
			// Because of this cast, a List that is not an ArrayList throws ClassCastException
			// here.
			mList = (ArrayList<TsdhBean>) list;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.tsdh_item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.tsdh_item_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.tsdh_item_address);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tsdh_item_phone);
			holder.tel = (ImageView) convertView
					.findViewById(R.id.tsdh_item_tel);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so findViewById runs only once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		final TsdhBean bean = mList.get(position);

		holder.title.setText(bean.getLvc_dept());
		holder.address.setText(bean.getLvc_address());
		holder.phone.setText(bean.getLvc_phone());

		holder.tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MlyzApp.msgDialong(mContext, "是否拨打'" + bean.getLvc_dept()
						+ "'?", "确定", "取消", new IDelegate() {

					@Override
					public void queRenEvent() {
						// ACTION_CALL dials straight away rather than opening the dialer, which
						// Android allows only with the CALL_PHONE permission; "tel:" plus the
						// stored number forms the URI.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + bean.getLvc_phone()));
						mContext.startActivity(intent);
					}

					@Override
					public void cancleEvent() {

					}
				});
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView phone;
		TextView address;
		ImageView tel;
	}
}
