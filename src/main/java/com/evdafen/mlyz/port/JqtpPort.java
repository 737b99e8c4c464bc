/*
 * Fetches the entries for one ssid from "mjqtp" and maps each JSON element into a JqtpBean with
 * eight string fields. getUrl passes ssid as the fifth argument to UrlLib.UrlCreating and leaves
 * the other optional slots null. getDataBase parses the reply, reads list only when totalSize is
 * positive, and replaces mList with the result.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.JqtpBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JqtpPort extends Upload {

	private String ssid;
	private ArrayList<JqtpBean> mList;
	private static final String TAG = "JqtpPort";

	public JqtpPort(String ssid) {
		super();
		this.ssid = ssid;
	}

	public ArrayList<JqtpBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<JqtpBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {

		// Kept local until the end, so mList is untouched when parsing throws.
		ArrayList<JqtpBean> nlist = new ArrayList<JqtpBean>();
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		String totalSize = jsonObject.getString("totalSize");
		// A totalSize of "0" stores an empty list; a missing or non-numeric value throws before
		// mList changes.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JqtpBean mJqtpBean = new JqtpBean();
						// Every key is required: getString throws if one is absent, which stops
						// the whole parse.
						JSONObject mJsonObject = array.getJSONObject(i);
						mJqtpBean.setSs_id(mJsonObject.getString("ss_id"));
						mJqtpBean.setSsi_filename(mJsonObject
								.getString("ssi_filename"));
						mJqtpBean.setSsi_id(mJsonObject.getString("ssi_id"));
						mJqtpBean.setSsi_title(mJsonObject.getString("ssi_title"));
						mJqtpBean.setLvm_id(mJsonObject.getString("lvm_id"));
						mJqtpBean.setLvm_name(mJsonObject.getString("lvm_name"));
						mJqtpBean.setSsi_uptime(mJsonObject.getString("ssi_uptime"));
						mJqtpBean.setSsi_ip(mJsonObject.getString("ssi_ip"));
						nlist.add(mJqtpBean);
					}
				}
			}
		}
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		return UrlLib.UrlCreating("mjqtp", null, null, null,
				ssid, null, null, null);
	}

}
