/*
 * Parses a fixed listing request into ZysxBean objects, reading the same twenty-two keys per item
 * as YzmcPort. The constructor takes no arguments, so getUrl builds the same address on every
 * call. getDataBase replaces mList with the newly parsed items each time it completes, and
 * getmList returns null until a list has been stored.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.ZysxBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ZysxPort extends Upload {
	private static final String TAG = "ZysxPort";
	private ArrayList<ZysxBean> mList;
	/**
	 * There is nothing to configure, because every request parameter is fixed in getUrl.
	 */
	public ZysxPort(){

	}
	public ArrayList<ZysxBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ZysxBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<ZysxBean> nlist = new ArrayList<ZysxBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		// Reads until readLine returns null, joining the lines without separators.
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		
		String totalSize = jsonObject.getString("totalSize");
		
		// A positive totalSize is required before list is read; "0" yields an empty list, and a
		// non-integer value throws NumberFormatException.
		if(totalSize!=null && Integer.parseInt(totalSize)>0){
			
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					ZysxBean mZysxBean = new ZysxBean();

					// getString throws on any absent key, which aborts the whole parse and leaves
					// the earlier mList unchanged.
					JSONObject mJsonObject = array.getJSONObject(i);
					mZysxBean.setCi_image(mJsonObject.getString("ci_image"));
					mZysxBean.setCi_ctime(mJsonObject.getString("ci_ctime"));
					mZysxBean.setCi_type(mJsonObject.getString("ci_type"));
					mZysxBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
					mZysxBean.setCi_summary(mJsonObject.getString("ci_summary"));
					mZysxBean.setCi_source(mJsonObject.getString("ci_source"));
					mZysxBean.setCc_name(mJsonObject.getString("cc_name"));
					mZysxBean.setCi_hits(mJsonObject.getString("ci_hits"));
					mZysxBean.setCd_id(mJsonObject.getString("cd_id"));
					mZysxBean.setCc_id(mJsonObject.getString("cc_id"));
					mZysxBean.setCi_status(mJsonObject.getString("ci_status"));
					mZysxBean.setCi_content(mJsonObject.getString("ci_content"));
					mZysxBean.setCi_keys(mJsonObject.getString("ci_keys"));
					mZysxBean.setCd_time(mJsonObject.getString("cd_time"));
					mZysxBean.setCi_validate(mJsonObject.getString("ci_validate"));
					mZysxBean.setCi_title2(mJsonObject.getString("ci_title2"));
					mZysxBean.setCc_supid(mJsonObject.getString("cc_supid"));
					mZysxBean.setCu_id(mJsonObject.getString("cu_id"));
					mZysxBean.setCi_id(mJsonObject.getString("ci_id"));
					mZysxBean.setCs_id(mJsonObject.getString("cs_id"));
					mZysxBean.setCu_name(mJsonObject.getString("cu_name"));
					mZysxBean.setCi_title(mJsonObject.getString("ci_title"));

					nlist.add(mZysxBean);
				}
			}
		}
		
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// The third argument is hard-coded to "1", the slot where YzmcPort and ZttjPort pass their
		// page number, so only that value is ever requested.
		return UrlLib.UrlCreating("mzysx", null, "1", null, null, null, null, null);
	}


}
