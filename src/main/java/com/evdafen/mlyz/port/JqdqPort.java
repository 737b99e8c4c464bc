/*
 * Fetches entry lists from one of three endpoints chosen by a FLAG value and maps each JSON
 * element into a ScenicBean. The constructor captures every parameter any mode could need, and
 * getUrl uses only the ones for the current flag. getDataBase is shared by all modes. When
 * totalSize is positive it converts each element of list, mapping the twenty-six ss_-prefixed keys
 * to the bean's unprefixed setters, and then replaces mList with the new list.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.ScenicBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JqdqPort extends Upload {

	/**
	 * Chooses the endpoint in getUrl: JQDQ uses keys, level, rcmd and page; ZBJQ uses lng and lat;
	 * XLJQ uses lvlid.
	 */
	FLAG flag;
	private int page;
	private String keys;
	private String level;
	private String rcmd;
	String lng;
	String lat;
	String lvlid;

	private ArrayList<ScenicBean> mList;
	private static final String TAG = "JqdqPort";

	public JqdqPort(String key, String level, String recommand,
			int page, FLAG flag, String lng, String lat, String lvlid) {
		super();
		this.keys = key;
		this.level = level;
		this.rcmd = recommand;
		this.page = page;
		this.flag = flag;
		this.lng = lng;
		this.lat = lat;
		this.lvlid = lvlid;
	}

	public ArrayList<ScenicBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ScenicBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		// Assigned to mList only at the end, so a failed parse leaves the previous list in place.
		ArrayList<ScenicBean> nlist = new ArrayList<ScenicBean>();
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		String totalSize = jsonObject.getString("totalSize");
		// A count of "0" yields an empty list; a missing or non-numeric totalSize throws.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						ScenicBean mScenicBean = new ScenicBean();
						JSONObject mJsonObject = array.getJSONObject(i);
						mScenicBean.setVoicefile(mJsonObject
								.getString("ss_voicefile"));
						mScenicBean
								.setBusstime(mJsonObject.getString("ss_busstime"));
						mScenicBean.setAddress(mJsonObject.getString("ss_address"));
						mScenicBean.setPhone(mJsonObject.getString("ss_phone"));
						mScenicBean.setBusetime(mJsonObject
								.getString("ss_busetime"));
						mScenicBean.setBusprice(mJsonObject.getString("ss_busprice"));
						mScenicBean.setName(mJsonObject.getString("ss_name"));
						mScenicBean.setCitycode(mJsonObject
								.getString("ss_citycode"));
						mScenicBean.setId(mJsonObject.getString("ss_id"));
						mScenicBean.setLat(mJsonObject.getString("ss_lat"));
						mScenicBean.setEtime(mJsonObject.getString("ss_etime"));
						mScenicBean
								.setDisprice(mJsonObject.getString("ss_disprice"));
						mScenicBean.setLng(mJsonObject.getString("ss_lng"));
						mScenicBean.setBusnote(mJsonObject.getString("ss_busnote"));
						mScenicBean.setPrice(mJsonObject.getString("ss_price"));
						mScenicBean.setDays(mJsonObject.getString("ss_days"));
						mScenicBean
								.setContent(mJsonObject.getString("ss_content"));
						mScenicBean.setWeb(mJsonObject.getString("ss_web"));
						// The reply key ss_recommend feeds setRecommand, which is spelled
						// differently.
						mScenicBean.setRecommand(mJsonObject
								.getString("ss_recommend"));
						mScenicBean.setFeature(mJsonObject
								.getString("ss_feature"));
						mScenicBean.setUrl(mJsonObject.getString("ss_url"));
						mScenicBean
								.setTaxiprice(mJsonObject.getString("ss_taxiprice"));
						mScenicBean.setStime(mJsonObject.getString("ss_stime"));
						mScenicBean.setLevel(mJsonObject.getString("ss_level"));
						mScenicBean.setLogo(mJsonObject.getString("ss_logo"));
						mScenicBean.setMap(mJsonObject.getString("ss_map"));
						nlist.add(mScenicBean);
					}
				}
			}
		}
		setmList(nlist);

	}

	@Override
	protected String getUrl() {
		// Stays null when flag matches none of the three constants, including a null flag, so the
		// method then returns null.
		String str = null;
		if (FLAG.JQDQ == flag) {
			// page is sent as text, e.g. page 2 becomes "2".
			str = UrlLib.UrlCreating("mjqdq", level, rcmd, page + "",
					keys);
		} else if (FLAG.ZBJQ == flag) {
			// Uses the lng and lat given to the constructor, not app-wide values.
			str = UrlLib.UrlCreate("mzbjq", null, null, null, lng, lat,
					null);
		} else if (FLAG.XLJQ == flag) {
			str = UrlLib.UrlCreating("mxljq", lvlid);
		}
		return str;
	}

}
