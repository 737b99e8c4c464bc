/*
 * Converts one page of a JSON listing into YzmcBean objects, with the page number fixed when the
 * port is constructed. getUrl places that page in the request, and getDataBase rebuilds mList from
 * the response each time it runs. A failed parse leaves the earlier list untouched, and getmList
 * returns null until a list has been stored.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.YzmcBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class YzmcPort extends Upload {
	private static final String TAG = "YzmcPort";
	private ArrayList<YzmcBean> mList;
	public YzmcPort(int page){
		this.page = page;
	}
	public ArrayList<YzmcBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<YzmcBean> mList) {
		this.mList = mList;
	}

	/**
	 * Stored as an int and turned into text only in getUrl, so page 2 is sent as "2".
	 */
	private int page;

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<YzmcBean> nlist = new ArrayList<YzmcBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		// The reader is drained fully before parsing, and lines are joined without separators.
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		
		String totalSize = jsonObject.getString("totalSize");
		
		// parseInt rejects a totalSize such as "3.0" or an empty string with
		// NumberFormatException, which escapes through the throws clause.
		if(totalSize!=null && Integer.parseInt(totalSize)>0){
			
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					YzmcBean mYzmcBean = new YzmcBean();

					// Each of the twenty-two keys must be present; org.json getString throws on a
					// missing key, ending both the loop and the whole call.
					JSONObject mJsonObject = array.getJSONObject(i);
					mYzmcBean.setCi_image(mJsonObject.getString("ci_image"));
					mYzmcBean.setCi_ctime(mJsonObject.getString("ci_ctime"));
					mYzmcBean.setCi_type(mJsonObject.getString("ci_type"));
					mYzmcBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
					mYzmcBean.setCi_summary(mJsonObject.getString("ci_summary"));
					mYzmcBean.setCi_source(mJsonObject.getString("ci_source"));
					mYzmcBean.setCc_name(mJsonObject.getString("cc_name"));
					mYzmcBean.setCi_hits(mJsonObject.getString("ci_hits"));
					mYzmcBean.setCd_id(mJsonObject.getString("cd_id"));
					mYzmcBean.setCc_id(mJsonObject.getString("cc_id"));
					mYzmcBean.setCi_status(mJsonObject.getString("ci_status"));
					mYzmcBean.setCi_content(mJsonObject.getString("ci_content"));
					mYzmcBean.setCi_keys(mJsonObject.getString("ci_keys"));
					mYzmcBean.setCd_time(mJsonObject.getString("cd_time"));
					mYzmcBean.setCi_validate(mJsonObject.getString("ci_validate"));
					mYzmcBean.setCi_title2(mJsonObject.getString("ci_title2"));
					mYzmcBean.setCc_supid(mJsonObject.getString("cc_supid"));
					mYzmcBean.setCu_id(mJsonObject.getString("cu_id"));
					mYzmcBean.setCi_id(mJsonObject.getString("ci_id"));
					mYzmcBean.setCs_id(mJsonObject.getString("cs_id"));
					mYzmcBean.setCu_name(mJsonObject.getString("cu_name"));
					mYzmcBean.setCi_title(mJsonObject.getString("ci_title"));

					nlist.add(mYzmcBean);
				}
			}
		}
		
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// The page goes in the third of eight arguments, the same slot ZttjPort uses for its page.
		return UrlLib.UrlCreating("myzmc", null, page+"", null, null, null, null, null);
	}


}
