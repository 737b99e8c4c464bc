/*
 * Parses a response listing the items of one spot, chosen by the ss_id passed to the constructor,
 * into YybbBean objects held in mList. getUrl builds the request address from that id, and
 * getDataBase fills the list from the response reader. getmList returns whatever the last
 * completed parse stored, or null if none has finished.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.YybbBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class YybbPort extends Upload {
	private static final String TAG = "YybbPort";
	private ArrayList<YybbBean> mList;
	public YybbPort(String ssid){
		this.ssid = ssid;
	}
	public ArrayList<YybbBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<YybbBean> mList) {
		this.mList = mList;
	}

	/**
	 * Set only by the constructor and read only by getUrl; a null ssid is handed to UrlCreating as
	 * it is.
	 */
	String ssid;

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<YybbBean> nlist = new ArrayList<YybbBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		// Lines are concatenated with no separator, so line breaks in the body are dropped before
		// JSON parsing.
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		
		String totalSize = jsonObject.getString("totalSize");
		
		// Only a positive numeric totalSize leads to reading list; for example, totalSize "0"
		// yields an empty mList whatever list holds.
		if(totalSize!=null && Integer.parseInt(totalSize)>0){
			
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					YybbBean mYybbBean = new YybbBean();

					// All twenty keys are read with getString, so a single missing key in any item
					// throws and discards the items already built.
					JSONObject mJsonObject = array.getJSONObject(i);
					mYybbBean.setSsv_audio(mJsonObject.getString("ssv_audio"));
					mYybbBean.setSsv_bytes(mJsonObject.getString("ssv_bytes"));
					mYybbBean.setLvm_id(mJsonObject.getString("lvm_id"));
					mYybbBean.setSsv_tags(mJsonObject.getString("ssv_tags"));
					mYybbBean.setSsv_type(mJsonObject.getString("ssv_type"));
					mYybbBean.setSs_id(mJsonObject.getString("ss_id"));
					mYybbBean.setSsv_uptime(mJsonObject.getString("ssv_uptime"));
					mYybbBean.setSsv_long(mJsonObject.getString("ssv_long"));
					mYybbBean.setSsv_lat(mJsonObject.getString("ssv_lat"));
					mYybbBean.setSsv_range(mJsonObject.getString("ssv_range"));
					mYybbBean.setSsv_altitude(mJsonObject.getString("ssv_altitude"));
					mYybbBean.setLvm_name(mJsonObject.getString("lvm_name"));
					mYybbBean.setSsv_language(mJsonObject.getString("ssv_language"));
					mYybbBean.setSsv_id(mJsonObject.getString("ssv_id"));
					mYybbBean.setSsv_lng(mJsonObject.getString("ssv_lng"));
					mYybbBean.setSsv_desc(mJsonObject.getString("ssv_desc"));
					mYybbBean.setSsv_content(mJsonObject.getString("ssv_content"));
					mYybbBean.setSsv_xcoord(mJsonObject.getString("ssv_xcoord"));
					mYybbBean.setSsv_ycoord(mJsonObject.getString("ssv_ycoord"));
					mYybbBean.setSsv_logo(mJsonObject.getString("ssv_logo"));

					nlist.add(mYybbBean);
				}
			}
		}
		
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// ssid goes in the fifth of eight arguments, and every other optional slot is null.
		return UrlLib.UrlCreating("mdzdl", null, null, null, ssid, null, null, null);
	}


}
