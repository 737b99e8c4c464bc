/*
 * Loads the entries selected by the lng, lat, level, rcmd and key values given to the constructor
 * into ZbjqBean objects. getUrl passes those five values to UrlLib.UrlCreate, unlike the other
 * ports here, which call UrlCreating. getDataBase logs the raw body, parses it and replaces mList.
 * The list is null until one has been stored, and it keeps its old contents if parsing throws.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.ZbjqBean;
import com.evdafen.mlyz.debug.LogCat;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ZbjqPort extends Upload {
	private static final String TAG = "ZbjqPort";
	private ArrayList<ZbjqBean> mList;

	public ArrayList<ZbjqBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ZbjqBean> mList) {
		this.mList = mList;
	}

	/**
	 * These five fields are fixed at construction and read only by getUrl; null values are handed
	 * to UrlCreate as they are.
	 */
	private String lng;
	private String lat;
	private String level;
	private String rcmd;
	private String keys;


	public ZbjqPort(String lng,String lat,String level,String rcmd,String key) {
		this.lng = lng;
		this.lat = lat;
		this.level = level;
		this.rcmd = rcmd;
		keys = key;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<ZbjqBean> nlist = new ArrayList<ZbjqBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}
		// Logging the full body comes before parsing, so the raw text is recorded even when the
		// JSONObject constructor then rejects it.
		LogCat.info(TAG, "builder = " + builder.toString());
		JSONObject jsonObject = new JSONObject(builder.toString());

		String totalSize = jsonObject.getString("totalSize");

			// With totalSize "0" or a negative value, the list key is never read and an empty list
			// is stored.
			if(totalSize!=null && Integer.parseInt(totalSize)>0){
				
				JSONArray array = jsonObject.getJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// The bean is filled from twenty-three keys; if any one is missing in any
						// item, getString throws and every item gathered so far is dropped.
						ZbjqBean mScenicBean = new ZbjqBean();

						JSONObject mJsonObject = array.getJSONObject(i);
						mScenicBean.setSs_voicefile(mJsonObject.getString("ss_voicefile"));
						mScenicBean.setSs_busstime(mJsonObject.getString("ss_busstime"));
						mScenicBean.setSs_address(mJsonObject.getString("ss_address"));
						mScenicBean.setSs_phone(mJsonObject.getString("ss_phone"));
						mScenicBean.setSs_busetime(mJsonObject.getString("ss_busetime"));
						mScenicBean.setSs_busprice(mJsonObject.getString("ss_busprice"));
						mScenicBean.setSs_name(mJsonObject.getString("ss_name"));
						mScenicBean.setSs_citycode(mJsonObject.getString("ss_citycode"));
						mScenicBean.setSs_id(mJsonObject.getString("ss_id"));
						mScenicBean.setSs_lat(mJsonObject.getString("ss_lat"));
						mScenicBean.setSs_etime(mJsonObject.getString("ss_etime"));
						mScenicBean.setSs_disprice(mJsonObject.getString("ss_disprice"));
						mScenicBean.setSs_lng(mJsonObject.getString("ss_lng"));
						mScenicBean.setSs_content(mJsonObject.getString("ss_content"));
						mScenicBean.setSs_web(mJsonObject.getString("ss_web"));
						mScenicBean.setSs_recommend(mJsonObject.getString("ss_recommend"));
						mScenicBean.setSs_feature(mJsonObject.getString("ss_feature"));
						mScenicBean.setSs_url(mJsonObject.getString("ss_url"));
						mScenicBean.setSs_taxiprice(mJsonObject.getString("ss_taxiprice"));
						mScenicBean.setSs_stime(mJsonObject.getString("ss_stime"));
						mScenicBean.setSs_level(mJsonObject.getString("ss_level"));
						mScenicBean.setSs_logo(mJsonObject.getString("ss_logo"));
						mScenicBean.setSs_map(mJsonObject.getString("ss_map"));

						nlist.add(mScenicBean);
					}
				}
			}
			setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// The argument order differs from the field order: level and rcmd come first, then a null,
		// then lng, lat and keys.
		return UrlLib.UrlCreate("mzbjq",level,rcmd,null,lng,lat,keys);
	}

}
