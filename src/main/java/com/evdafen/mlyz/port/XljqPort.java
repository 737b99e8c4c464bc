/*
 * Turns one JSON response into a list of XljqBean objects, building the request address from the
 * route id given to the constructor. getUrl and getDataBase override Upload. getmList returns null
 * until a list has been stored.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.XljqBean;
import com.evdafen.mlyz.debug.LogCat;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Loads the spots of one route, keyed by its lvl_id; getDataBase replaces mList with a fresh list on
 * every call.
 */
public class XljqPort extends Upload {
	private static final String TAG = "XljqPort";
	private ArrayList<XljqBean> mList;

	public ArrayList<XljqBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<XljqBean> mList) {
		this.mList = mList;
	}

	String lvlid;

	public XljqPort(String lvlid) {
		this.lvlid =lvlid;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		ArrayList<XljqBean> nlist = new ArrayList<XljqBean>();
		StringBuilder builder = new StringBuilder();
		// 实例化BufferedReader读取流数据
		BufferedReader br = new BufferedReader(isr);
		// 读取一行字符串
		String str = br.readLine();
		while (str != null) {
			builder.append(str);
			str = br.readLine();
		}
		// The whole body is logged before parsing, so even a malformed response shows up in the
		// log before the JSONObject constructor throws.
		LogCat.info(TAG, "builder = " + builder.toString());
		JSONObject jsonObject = new JSONObject(builder.toString());

		String totalSize = jsonObject.getString("totalSize");

		// A totalSize of "0" leaves nlist empty even if list has items, and a non-numeric value
		// makes parseInt throw.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {

			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null && array.length() > 0) {
				// The loop runs over the array's own length, not over the count given in
				// totalSize.
				for (int i = 0; i < array.length(); i++) {
					XljqBean mXljqBean = new XljqBean();

					JSONObject mJsonObject = array.getJSONObject(i);
					mXljqBean.setSs_id(mJsonObject.getString("ss_id"));
					mXljqBean.setSs_name(mJsonObject.getString("ss_name"));
					mXljqBean.setSs_logo(mJsonObject.getString("ss_logo"));

					nlist.add(mXljqBean);
				}
			}
		}
		// Reached only if no key lookup threw; a missing ss_id, ss_name or ss_logo in any item
		// aborts the call and leaves the previous mList in place.
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		// The route id is passed as the only argument to this overload.
		return UrlLib.UrlCreating("mxljq",lvlid);
	}

}
