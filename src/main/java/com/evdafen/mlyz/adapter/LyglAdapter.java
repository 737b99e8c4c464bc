/*
 * Binds LyglBean items to lygl_item rows. Each row shows an image loaded through AsyncImageLoader,
 * a title, an HTML summary rendered with Html.fromHtml, a date built from a compact timestamp, and
 * fixed counts. Views are looked up by id on every bind, with no holder. The image callback finds
 * its view through the url tag, so a recycled row is not given the wrong picture.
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
import com.evdafen.mlyz.bean.LyglBean;
import com.evdafen.mlyz.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LyglAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<LyglBean> mList;
	AsyncImageLoader mAsyncImageLoader;//图片异步下载类
	ListView mListView;
	
	//设置新的mList
	public void setmList(ArrayList<LyglBean> list) {
		if(list==null){
			mList.clear();
		}else{
			mList=list;
		}
		this.notifyDataSetChanged();	//该语句的作用是通知重绘视图
	}
	public ArrayList<LyglBean> getmList() {
		return mList;
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must do so for the new items to show.
	 */
	public void addList(List<LyglBean> list)
	{
		if(mList!=null)
			mList.addAll(list);
	}
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param list
	 *            初始加载的数据
	 */
	public LyglAdapter(Context context, ArrayList<LyglBean> list,ListView listview) {
		super();
		this.mContext=context;
		if(mLayoutInflater==null)
		{
		 mLayoutInflater = (LayoutInflater)mContext.getSystemService
				 (Context.LAYOUT_INFLATER_SERVICE);
		}
		if(list==null)
		{
			mList=new ArrayList<LyglBean>();
		}
		else
		{
			mList=list;
		}
		if(mAsyncImageLoader==null)
		{
			mAsyncImageLoader=new AsyncImageLoader(context);
		}
		mListView=listview;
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
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=mLayoutInflater.inflate(R.layout.lygl_item, null);
		}
		//ImageView id
		ImageView pic=(ImageView)convertView.findViewById(R.id.lygl_item_pic);
		//textView id
		TextView title_cn=(TextView)convertView.findViewById(R.id.lygl_item_title);
		TextView intro=(TextView)convertView.findViewById(R.id.lygl_item_intro);	
		//textview id
		TextView calender=(TextView)convertView.findViewById(R.id.lygl_item_time);
		TextView hfxx=(TextView)convertView.findViewById(R.id.lygl_item_hfxx_count);
		
		TextView zan=(TextView)convertView.findViewById(R.id.lygl_item_zan_count);
		TextView store=(TextView)convertView.findViewById(R.id.lygl_item_store_count);
		//获取要显示的数据
		final LyglBean bean=mList.get(position);
		//添加图片
		//图片标记
		final String url=bean.getCi_image();
		//将标记和视图绑定的
		pic.setTag(url);
		// A null or empty url shows the default image. A url not yet cached shows the default
		// until the callback sets the loaded drawable.
		if(url!=null&&!"".equals(url)){//有图片则加载图片
			//异步加载图片
			Drawable cachedImage=mAsyncImageLoader.loadDrawable(
					url,
					new AsyncImageLoader.ImageCallback()
					{
				public void imageLoaded(Drawable imageDrawable) {
					ImageView photo=(ImageView)mListView.findViewWithTag(url);
					if(photo!=null){
						photo.setBackgroundDrawable(imageDrawable);
					}
				}
			}
					);
			if(cachedImage==null){
				pic.setBackgroundResource(R.drawable.default_image);
			}
			else{
				pic.setBackgroundDrawable(cachedImage);	
			}		
		}
		else{
			pic.setBackgroundResource(R.drawable.default_image);
		}
		title_cn.setText(bean.getCi_title());
		intro.setText(Html.fromHtml(bean.getCi_summary()));
		StringBuilder sb=new StringBuilder();
		String date=bean.getCi_ctime();
		// A value whose first eight characters are YYYYMMDD becomes YYYY-MM-DD. A null or shorter
		// value leaves the date empty.
		if(bean.getCi_ctime()!=null&&bean.getCi_ctime().length()>=8){
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		}
		calender.setText(sb.toString());
		// These counts are fixed text, not read from the bean.
		hfxx.setText("201");
		zan.setText("20143");
		store.setText("143");
		return convertView;
	}
}
