/*
 * Binds a list of DzdlBean items to scenic_item_2 rows and downloads each item's audio files on a
 * background thread. getView shows the name, level and logo. It counts which audio records from
 * the database already have files on disk, then posts message 5 so mHandler shows "已下载", "下载" or
 * "done/total". A click on the download text queues a task in the one shared DownloadThread and
 * starts the thread if its loop is not running. The thread fetches the item's JSON list, saves the
 * missing audio files and posts message 4 after each file. mHandler then updates the row whose
 * download text is tagged with that ssid, so the worker changes views only through messages.
 */
package com.evdafen.mlyz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.R;
import com.evdafen.mlyz.bean.DzdlBean;
import com.evdafen.mlyz.bean.YybbBean;
import com.evdafen.mlyz.cache.AsyncFileLoader;
import com.evdafen.mlyz.cache.AsyncImageLoader;
import com.evdafen.mlyz.cache.MusicFileCache;
import com.evdafen.mlyz.util.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DzdlAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<DzdlBean> mList;
	AsyncImageLoader mAsyncImageLoader;//图片异步下载类
	AsyncImageLoader mAsyncMapLoader;
	Resources res;
	AsyncFileLoader asyncFileLoader;
	MlyzApp app;
	int flag=0;
	int finishcount=0;
	boolean isrun=false;
	/**
	 * One DownloadThread per adapter: its queue and running flag are shared by every row's click
	 * listener and by each Thread started on it.
	 */
	private DownloadThread downloadThread=null;
	ListView mListView;
	/**
	 * A null list becomes an empty list, so getCount never sees null. A given list is kept by
	 * reference, so later changes to it show after notifyDataSetChanged.
	 */
	public DzdlAdapter(Context context, ArrayList<DzdlBean> list, ListView listview,int flag) {
		super();
		this.mContext=context;
		if(mLayoutInflater==null)
		{
		 mLayoutInflater = (LayoutInflater)mContext.getSystemService
		 (Context.LAYOUT_INFLATER_SERVICE);
		}
		if(list==null)
		{
			mList=new ArrayList<DzdlBean>();
		}
		else
		{
			mList=list;
		}
		if(mAsyncImageLoader==null)
		{
			mAsyncImageLoader=new AsyncImageLoader(context);
		}
		if(mAsyncMapLoader==null)
		{
			mAsyncMapLoader=new AsyncImageLoader(context);
		}
		if(asyncFileLoader==null){
			asyncFileLoader = new AsyncFileLoader();
		}
		// Only created here; a download click is what starts it on a new Thread.
		downloadThread=new DownloadThread();
		this.flag=flag;
		this.mListView=listview;
		res=context.getResources();
		
	}
	public ArrayList<DzdlBean> getmList() {
		return mList;
	}
	public void addList(List<DzdlBean> list)
	{
		if(mList!=null)
			mList.addAll(list);
	}
	/**
	 * Clearing the flag ends the loop after the current file or sleep check. The unfinished task
	 * is not removed, so a later click resumes the queue with it at the head. Any exception is
	 * swallowed.
	 */
	public void stopDownload()
	{
		try{
			if(downloadThread.isRuning()){
				downloadThread.setRuning(false);
			}
		}catch(Exception e){
			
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

	/**
	 * Inflates and fills a holder for a new row, or clears a recycled one with resetViewHolder. It
	 * then rebinds text, level, logo and download state for the item at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.scenic_item_2, null);
			holder.pic=(ImageView) convertView.findViewById(R.id.scenic_item_pic);
			holder.addresspic=(ImageView) convertView.findViewById(R.id.scenic_item_address_flag);
			holder.title_cn=(TextView) convertView.findViewById(R.id.scenic_item_title_cn);
			holder.title_en=(TextView) convertView.findViewById(R.id.scenic_item_title_en);
			holder.intro=(TextView) convertView.findViewById(R.id.scenic_item_intro);
			holder.scenic_item_level=(TextView) convertView.findViewById(R.id.scenic_item_level);
			holder.scenic_item_levelstar=(TextView) convertView.findViewById(R.id.scenic_item_levelstar);
			holder.scenic_item_levelstarelse=(TextView) convertView.findViewById(R.id.scenic_item_levelstarelse);
			holder.scenic_feature=(TextView) convertView.findViewById(R.id.scenic_feature);
			holder.scenic_down=(TextView) convertView.findViewById(R.id.scenic_item_download);
			// Overwritten by the assignment after the database lookup.
			holder.ssid=mList.get(position).getSs_id();
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
			// Clears count and finishCount so the disk check below counts from zero for the new
			// item.
			resetViewHolder(holder);
		}
		holder.title_en.setVisibility(View.GONE);
		
		
		//添加文本
		final DzdlBean scenicBean=mList.get(position);
		holder.title_cn.setText(scenicBean.getSs_name());
		
		holder.scenic_item_level.setText("级别：");
       
		// Integer.parseInt throws NumberFormatException on a null or non-numeric level. Values 1
		// to 5 show that many A's; any other number shows 未评级.
		holder.setLevel(Integer.parseInt(scenicBean.getSs_level()));
		
		holder.addresspic.setVisibility(View.INVISIBLE);
		//添加图片		
		//图片标记
		final String url=scenicBean.getSs_logo();
		//将标记和视图绑定的
		holder.pic.setTag(url);
		if(url!=null&&!"".equals(url)){//有图片则加载图片
			//异步加载图片
			Drawable cachedImage=mAsyncImageLoader.loadDrawable(
					url,
					new AsyncImageLoader.ImageCallback()
					{
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					ImageView photo=(ImageView)mListView.findViewWithTag(url);
					if(photo!=null){
						photo.setBackgroundDrawable(imageDrawable);
					}
				}
					}
					);
			// A null result means the image is not cached yet; the default shows until the
			// callback sets the loaded one.
			if(cachedImage==null){
				holder.pic.setBackgroundResource(R.drawable.default_image);
			}
			else{
				holder.pic.setBackgroundDrawable(cachedImage);	
			}		
		}
		else{
			holder.pic.setBackgroundResource(R.drawable.default_image);
		}
		ArrayList<YybbBean> cacheList =MlyzApp.dbHelper.getScenicVoice(scenicBean.getSs_id());

		holder.ssid = scenicBean.getSs_id();
		// Lets the download progress find the row that shows this item now.
		holder.scenic_down.setTag(scenicBean.getSs_id());
		// count is the number of audio records and finishCount is how many of their files exist.
		// For example, 4 records with 3 saved files give "3/4" through message 5.
		if(cacheList!=null&&cacheList.size()>0){
			holder.count=cacheList.size();
			for(int j=0;j<cacheList.size();j++){
				//检查文件是否存在
				if(asyncFileLoader.checkMusicIsExist(cacheList.get(j).getSsv_audio())){
					holder.finishCount = holder.finishCount+1;
				}
			}
			Message msg = mHandler.obtainMessage(5);
			msg.obj=holder;
			mHandler.sendMessage(msg);
		}else{
			holder.finishCount=0;
			holder.count=0;
			Message msg = mHandler.obtainMessage(5);
			msg.obj=holder;
			mHandler.sendMessage(msg);
		}		
		// A new listener is set on every bind and replaces the one for the row's previous item.
		holder.scenic_down .setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(MlyzApp.isNetworkAvailable(mContext)){
					// addTask ignores a task whose ssid is already queued. A new thread is
					// started only when the loop is not running; otherwise the row shows waiting.
					// The task carries this item's own ssid, since the holder is reused for other rows.
					ViewHolder task=new ViewHolder();
					task.ssid=scenicBean.getSs_id();
					downloadThread.addTask(task);
					if(!downloadThread.isRuning()){
						
						// Set before the start, so a second click sees the loop as running.
						downloadThread.setRuning(true);
						new Thread(downloadThread).start();
						// Shows the holder's current counts on the clicked row and a start toast.
						Message msg = mHandler.obtainMessage(DEFAULT_DOWN);
						msg.obj=holder;
						mHandler.sendMessage(msg);
					}else{
						// Message 7 marks the row as waiting in the queue.
						Message msg = mHandler.obtainMessage(7);
						msg.obj=holder;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg_nonetwork = mHandler.obtainMessage(NO_NETWORK);
					mHandler.sendMessage(msg_nonetwork);
				}				
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * 清除holder
	 * 
	 * @param viewHolder
	 */
	@SuppressLint("NewApi")
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.title_cn.setText(null);
		viewHolder.title_en.setText(null);
		viewHolder.intro.setText(null);
		viewHolder.scenic_item_level.setText(null);
		viewHolder.scenic_item_levelstar.setText(null);
		viewHolder.scenic_item_levelstarelse.setText(null);
		viewHolder.scenic_feature.setText(null);
		viewHolder.scenic_down.setText(null);
		viewHolder.pic.setImageDrawable(null);
		viewHolder.ssid= "0";
		viewHolder.count=0;
		viewHolder.finishCount=0;
		viewHolder.mList.clear();
	}
	
	/**
	 * A null list clears the current list in place; otherwise the given list replaces it by
	 * reference. Both paths redraw.
	 */
	public void setList(ArrayList<DzdlBean> list)
	{
		if(list==null){
			mList.clear();
		}else{
			
			mList=list;
			
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Message codes: 0 starts a download, 1 ends one, 4 reports progress, 5 shows the initial
	 * state, 6 means no network and 7 means queued.
	 */
	final static int DEFAULT_DOWN=0;
	final static int DOWN_FINISH=1;
	final static int NO_NETWORK=6;
	
	/**
	 * Messages 1 and 6 carry no holder. The cast of their null obj does no harm because those
	 * cases never read it.
	 */
	Handler mHandler=new Handler()
	{
		public void handleMessage(Message message){
			final ViewHolder hold=(ViewHolder) message.obj;
			switch (message.what) {
			case DEFAULT_DOWN:
				hold.scenic_down.setText(hold.finishCount
						+ "/" + hold.count);
				hold.scenic_down
						.setBackgroundResource(R.drawable.xiazaidaolan1);
				
				Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The row showing this item now, if any; its old view may show another item.
				TextView down=(TextView)mListView.findViewWithTag(hold.ssid);
				if(down==null){
					break;
				}
				down.setText(hold.finishCount
						+ "/" + hold.count);
				down
						.setBackgroundResource(R.drawable.xiazaidaolan1);
				
				break;
			case DOWN_FINISH:
				
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Worked cases: count 0 shows "下载"; 3 of 3 shows "已下载"; 1 of 3 shows "1/3".
				if(hold.finishCount==hold.count&&hold.count>0){
					hold.scenic_down.setText("已下载");
					hold.scenic_down.setBackgroundResource(R.drawable.xiazaidaolan1);
				}else{
					
					if(hold.count==0){
						hold.scenic_down.setText( "      下载");
						hold.scenic_down.setBackgroundResource(R.drawable.xiazaidaolan2);
					}else{
						hold.scenic_down.setText(hold.finishCount
								+ "/" + hold.count);
						hold.scenic_down.setBackgroundResource(R.drawable.xiazaidaolan1);
					}
					
				}
				break;
			case NO_NETWORK:
				Toast.makeText(mContext, "无网络", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "正在下载中", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(mContext, "已加入下载队列", Toast.LENGTH_SHORT).show();
				hold.scenic_down.setText("等待");
				hold.scenic_down
				.setBackgroundResource(R.drawable.xiazaidaolan1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Also used as a download task, where the thread reads and writes only ssid, count and
	 * finishCount.
	 */
	static class ViewHolder {
		ImageView pic;//配图
		ImageView addresspic;
		TextView title_cn;//景区中文名
		TextView title_en;//景区英文名
		TextView intro;//简介
		TextView scenic_item_levelstar;
		TextView scenic_item_levelstarelse;
		TextView scenic_item_level;
		TextView scenic_feature;
		TextView scenic_down;
		String ssid="0";
		int count=0;
		int finishCount=0;
		ArrayList<String>mList= new ArrayList<String>();
		public void setLevel(int i){
			if(i==1){
				this.scenic_item_levelstar.setText("A");
				this.scenic_item_levelstarelse.setText("");
			}else if(i==2){
				this.scenic_item_levelstar.setText("AA");
				this.scenic_item_levelstarelse.setText("");	
			}else if(i==3){
				this.scenic_item_levelstar.setText("AAA");
				this.scenic_item_levelstarelse.setText("");	
			}else if(i==4){
				this.scenic_item_levelstar.setText("AAAA");
				this.scenic_item_levelstarelse.setText("");	
			}else if(i==5){
				this.scenic_item_levelstar.setText("AAAAA");
				this.scenic_item_levelstarelse.setText("");	
			}else{
				this.scenic_item_levelstar.setText("");
				this.scenic_item_levelstarelse.setText("未评级");	
			}
		}	
	}	
	/**
	 * Works through a queue of task holders from its head, one item per pass, sleeping 3 seconds
	 * between passes while running.
	 */
	class DownloadThread implements Runnable {
		/**
		 * volatile, so a stop set from the UI thread is seen by the loop.
		 */
		private volatile boolean isRuning = false;
		private List taskList = new ArrayList();
		/**
		 * The starter sets the flag. One thread runs the loop at a time: a thread started before an
		 * older loop has exited waits for it, then runs only while the flag is still set.
		 */
		@Override
		public synchronized void run() {
			while (isRuning) {
				// With an empty queue nothing is requested. The loop keeps polling every 3 seconds
				// until the flag is cleared.
				if(taskList.size()>0){
					ViewHolder hlder = (ViewHolder)taskList.get(0);
					// Each pass recounts from the start of the list. Files already saved still add
					// to finishCount.
					hlder.finishCount = 0;
					String url_ssid="http://api.tourguide.example/json.do?view=mdzdl&ssid="+hlder.ssid;
					HttpPost httpRequest=new HttpPost(url_ssid); 
					//发出HTTP请求
					HttpClient client=new DefaultHttpClient(); 			
					try{
						HttpResponse httpResponse=client.execute(httpRequest);
							if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
								StringBuilder builder=new StringBuilder(); 					
								HttpEntity httpEntity=httpResponse.getEntity();
									InputStream inputStream=httpEntity.getContent();
									BufferedReader br=new BufferedReader(new InputStreamReader(inputStream)); 
									String line=br.readLine();
										while(line!=null){								
											builder.append(line);	
											line=br.readLine();	
									}
									JSONObject jsonObject=new JSONObject(builder.toString());
									// The total comes from "totalSize", not from the array length;
									// the item leaves the queue when the counts match, or else when
									// its pass ends unstopped.
									hlder.count=jsonObject.getInt("totalSize");
									// Stores the fetched records for this ssid, so later getView
									// calls count against the new list.
									MlyzApp.dbHelper.resetScenicVoice(Integer.parseInt(hlder.ssid),jsonObject);
									//拿出数据一个个的下载
									JSONArray ja=jsonObject.getJSONArray("list");
									if(ja!=null){
										for(int j=0;j<ja.length();j++){
											JSONObject record=ja.getJSONObject(j);					
											String musicUrl=record.getString("ssv_audio");
											// Only missing files are fetched and saved by
											// MusicFileCache under their URL.
											if(!asyncFileLoader.checkMusicIsExist(record.getString("ssv_audio"))){
												MusicFileCache musicFileCache = new MusicFileCache();
												URL url = new URL(musicUrl);//根据地址创建URL对象
												HttpURLConnection connect=(HttpURLConnection)url.openConnection();
												InputStream audioStream=connect.getInputStream();
												musicFileCache.saveMusic(audioStream,musicUrl);
											}
											hlder.finishCount ++;
											// The message carries the task object; the handler
											// finds the row through the ssid tag, not through this
											// holder.
											Message msg = mHandler.obtainMessage(4);
											msg.obj=hlder;
											mHandler.sendMessage(msg);
											// Stopping exits before the removal check, so the task
											// stays queued.
											if(!isRuning){
												break;
											};
											// For example, with totalSize 3 the third file makes 3
											// equal 3 and removes the head, which is this task
											// because addTask only appends.
											if(hlder.count == hlder.finishCount){
												taskList.remove(0);
											}
											
										}
										// The finish toast is shown only when the pass was not
										// stopped.
										if(isRuning){
											mHandler.sendEmptyMessage(DOWN_FINISH);
										}
										
									}						
								
							}		
					}catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A new client is made and shut down for each task.
					client.getConnectionManager().shutdown();
					// A pass that ends unstopped, with nothing to do or failed, leaves the queue too;
					// a click queues the item again.
					if(isRuning){
						taskList.remove(hlder);
					}
				}
				// Also paces the queue: even after a successful task, the next one starts only
				// after this sleep.
				try {
					if (isRuning) {
						Thread.sleep(3000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
		}
		
		/**
		 * Null is ignored. A task whose ssid is already queued is dropped, so repeated clicks do
		 * not download an item twice.
		 */
		public void addTask(ViewHolder holder)
		{
			if(holder!=null)
			{
				
				for(int i=0;i<taskList.size();i++)
				{
					ViewHolder v=(ViewHolder) taskList.get(i);
					if(v.ssid.equals(holder.ssid))
					{
						return;
					}
				}
				taskList.add(holder);
			}
		}
		public boolean isRuning() {
			return isRuning;
		}
		public void setRuning(boolean isRuning) {
			this.isRuning = isRuning;
		}
		
	}
}
