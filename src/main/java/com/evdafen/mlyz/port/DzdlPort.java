/*
 * Fetches one page of "mjqdl" results and maps each JSON element into a DzdlBean. The constructor
 * stores key, level, recommand and page. getUrl combines them with the static MlyzApp.lng and
 * MlyzApp.lat, which are read at the moment the URL is built. getDataBase parses the reply; when
 * totalSize is positive it copies twenty-six ss_ string fields of every list element into a new
 * bean, and the resulting list replaces mList.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.MlyzApp;
import com.evdafen.mlyz.bean.DzdlBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DzdlPort extends Upload {

	private int page;
	private String keys;
	private String level;
	private String rcmd;
	private ArrayList<DzdlBean> mList;
	private static final String TAG = "DzdlPort";

	/**
	 * Stores key as keys and recommand as rcmd; these values are only used when getUrl builds the
	 * address.
	 */
	public DzdlPort(String key, String level, String recommand,
			int page) {
		super();
		this.keys = key;
		this.level = level;
		this.rcmd = recommand;
		this.page = page;
	}

	public ArrayList<DzdlBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<DzdlBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		
		// Built locally and assigned only after the loop, so a parse failure leaves mList
		// unchanged.
		ArrayList<DzdlBean> nlist = new ArrayList<DzdlBean>();
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		String totalSize = jsonObject.getString("totalSize");
		// A count of zero or below skips the list and stores an empty one; a missing or
		// non-numeric totalSize throws instead.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						DzdlBean mScenicBean = new DzdlBean();
						// Each field uses getString, so an element missing any of these keys stops
						// the whole parse, and every bean field, ss_lat included, is set from a
						// string.
						JSONObject mJsonObject = array.getJSONObject(i);
						mScenicBean.setSs_voicefile(mJsonObject
								.getString("ss_voicefile"));
						mScenicBean
								.setSs_busstime(mJsonObject.getString("ss_busstime"));
						mScenicBean.setSs_address(mJsonObject.getString("ss_address"));
						mScenicBean.setSs_phone(mJsonObject.getString("ss_phone"));
						mScenicBean.setSs_busetime(mJsonObject
								.getString("ss_busetime"));
						mScenicBean.setSs_busprice(mJsonObject.getString("ss_busprice"));
						mScenicBean.setSs_name(mJsonObject.getString("ss_name"));
						mScenicBean.setSs_citycode(mJsonObject
								.getString("ss_citycode"));
						mScenicBean.setSs_id(mJsonObject.getString("ss_id"));
						mScenicBean.setSs_lat(mJsonObject.getString("ss_lat"));
						mScenicBean.setSs_etime(mJsonObject.getString("ss_etime"));
						mScenicBean
								.setSs_disprice(mJsonObject.getString("ss_disprice"));
						mScenicBean.setSs_lng(mJsonObject.getString("ss_lng"));
						mScenicBean.setSs_busnote(mJsonObject.getString("ss_busnote"));
						mScenicBean.setSs_price(mJsonObject.getString("ss_price"));
						mScenicBean.setSs_days(mJsonObject.getString("ss_days"));
						mScenicBean
								.setSs_content(mJsonObject.getString("ss_content"));
						mScenicBean.setSs_web(mJsonObject.getString("ss_web"));
						mScenicBean.setSs_recommend(mJsonObject
								.getString("ss_recommend"));
						mScenicBean.setSs_feature(mJsonObject
								.getString("ss_feature"));
						mScenicBean.setSs_url(mJsonObject.getString("ss_url"));
						mScenicBean
								.setSs_taxiprice(mJsonObject.getString("ss_taxiprice"));
						mScenicBean.setSs_stime(mJsonObject.getString("ss_stime"));
						mScenicBean.setSs_level(mJsonObject.getString("ss_level"));
						mScenicBean.setSs_logo(mJsonObject.getString("ss_logo"));
						mScenicBean.setSs_map(mJsonObject.getString("ss_map"));
						nlist.add(mScenicBean);
					}
				}
			}
		}
		setmList(nlist);

	}

	@Override
	protected String getUrl() {
		// page + "" turns the int into text, e.g. page 3 becomes "3"; the coordinates come from
		// MlyzApp, not from this object.
		return UrlLib.UrlCreate("mjqdl", level, rcmd, page + "", MlyzApp.lng,
				MlyzApp.lat, keys);
	}

}
