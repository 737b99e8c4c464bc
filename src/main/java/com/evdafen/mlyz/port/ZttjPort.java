/*
 * Maps a JSON response into ZttjBean objects, with thirteen fields per item. The constructor fixes
 * the type, keywords and page, and getUrl turns them into the request address. getDataBase stores
 * its parsed list through setmList, and getmList then returns it; before the first stored list,
 * getmList yields null.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.ZttjBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Fetches one page of items filtered by type and keywords; each response replaces mList.
 */
public class ZttjPort extends Upload {
	private static final String TAG = "ZttjPort";
	private ArrayList<ZttjBean> mList;
	public ArrayList<ZttjBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ZttjBean> mList) {
		this.mList = mList;
	}

	private String type;

	private String keys;

	/**
	 * Converted to text in getUrl by string concatenation, so a page of 0 or a negative page is
	 * sent exactly as given.
	 */
	private int page;

	public ZttjPort(String type, String key, int page) {
		this.type = type;
		keys = key;
		this.page = page;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<ZttjBean> nlist = new ArrayList<ZttjBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		// Lines are appended without newlines, so the JSON text reaches the parser as a single
		// line.
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}
		JSONObject jsonObject = new JSONObject(builder.toString());

		String totalSize = jsonObject.getString("totalSize");

		// If totalSize is "5", the array is read and the loop runs over list's actual length
		// rather than over that count; if it is "0", nlist stays empty.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {

			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					ZttjBean mZttjBean = new ZttjBean();

					// A missing key in any item makes getString throw, so setmList is skipped and
					// the previous mList remains.
					JSONObject mJsonObject = array.getJSONObject(i);
					mZttjBean.setLvl_abstract(mJsonObject.getString("lvl_abstract"));
					mZttjBean.setLvm_id(mJsonObject.getString("lvm_id"));
					mZttjBean.setLvm_image(mJsonObject.getString("lvm_image"));
					mZttjBean.setLvl_title(mJsonObject.getString("lvl_title"));
					mZttjBean.setLvl_id(mJsonObject.getString("lvl_id"));
					mZttjBean.setLvl_startcity(mJsonObject.getString("lvl_startcity"));
					mZttjBean.setLvl_content(mJsonObject.getString("lvl_content"));
					mZttjBean.setLvl_type(mJsonObject.getString("lvl_type"));
					mZttjBean.setLvl_days(mJsonObject.getString("lvl_days"));
					mZttjBean.setLvm_name(mJsonObject.getString("lvm_name"));
					mZttjBean.setLvl_date(mJsonObject.getString("lvl_date"));
					mZttjBean.setLvl_fee(mJsonObject.getString("lvl_fee"));
					mZttjBean.setLvm_phone(mJsonObject.getString("lvm_phone"));

					nlist.add(mZttjBean);
				}
			}
		}
		
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// The page number goes in the third position, the keywords in the fourth and the type in
		// the sixth.
		return UrlLib.UrlCreating("mlyxl", null, page + "", keys, null, type, null, null);
	}

}
