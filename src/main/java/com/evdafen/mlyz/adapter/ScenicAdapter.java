/*
 * Feeds scenic entries into a ScenicLayout, where each row shows the entry's name and logo and
 * tapping the logo opens ScenicSpotMxActivity with the entry as the "data" extra. Logos come
 * through one AsyncImageLoader per adapter. Each image view is tagged with its URL so that a late
 * load callback can find the matching row in the layout. setList swaps or clears the backing list
 * and refreshes the view.
 */
package com.evdafen.mlyz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.ScenicBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.ui.ScenicSpotMxActivity;
import com.evdafen.mlyz.ui.widget.ScenicLayout;

import java.util.ArrayList;
import java.util.List;

public class ScenicAdapter extends BaseAdapter {
	private Context context;
	private List<ScenicBean> list;
	private AsyncImageLoader mAsyncImageLoader;
	private ScenicLayout mListView;

	public ScenicAdapter(Context context, ScenicLayout listView,
			List<ScenicBean> mList) {

		this.context = context;
		// The caller's list is kept by reference and not copied, so later changes to it, or a
		// clear through setList(null), affect both sides; null starts an empty list.
		if (mList == null) {
			list = new ArrayList<ScenicBean>();
		} else {
			list = mList;
		}
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(context);
		}
		mListView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.scenic, null);
		}

		ImageView pic = (ImageView) convertView
				.findViewById(R.id.scenic_image);
		TextView text = (TextView) convertView.findViewById(R.id.scenic_text);

		/** 获取数据赋值 */
		ScenicBean bean = list.get(position);
		text.setText(bean.getName());

		/** 图片显示 */
		final String url = bean.getLogo();
		// Tagging with the URL lets the load callback find the row by tag. If this recycled view
		// is later bound to another URL, findViewWithTag no longer matches it, so a late image is
		// not drawn on the wrong row.
		pic.setTag(url);
		if (url != null && !"".equals(url)) {
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							ImageView imageViewByTag = (ImageView) mListView
									.findViewWithTag(url);
							if (imageViewByTag != null) {
								imageViewByTag
										.setBackgroundDrawable((imageDrawable));
							} 
						}
					});
			// A null return means no image is ready yet, so the placeholder shows until the
			// callback sets the drawable.
			if (cachedImage == null) {
				pic.setBackgroundResource(R.drawable.default_image);
			} else {
				pic.setBackgroundDrawable((cachedImage));
			}
		}else {
			pic.setBackgroundResource(R.drawable.default_image);
		}
		
		/** 事件 */
		pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reads the item at click time from the current list, so after setList the
				// position indexes the new list.
				intent.putExtra("data", list.get(position));
				intent.setClass(context, ScenicSpotMxActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public void setList(ArrayList<ScenicBean> list) {
		if (list == null) {
			this.list.clear();
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}
}
