/*
 * Fetches one page of "mlygl" entries filtered by ccid, keyword and city, and maps each JSON
 * element into a LyglBean. The constructor stores these values and getUrl hands them to
 * UrlLib.UrlCreating. getDataBase parses the reply and, when totalSize is positive, converts every
 * element of list into a bean before replacing mList. The element keys are the same twenty-two
 * that CxtsPort reads.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.LyglBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LyglPort extends Upload {
	
	private String ccid;
	private int page;
	private String keys;
	private String city;
	private ArrayList<LyglBean> mList;
	private static final String TAG = "LyglPort";

	/**
	 * Parameter order differs from URL order: key is stored as keys, and page stays an int until
	 * getUrl.
	 */
	public LyglPort(String ccid, String key,
			int page, String city) {
		super();
		this.keys = key;
		this.ccid = ccid;
		this.page = page;
		this.city = city;
	}

	public ArrayList<LyglBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<LyglBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		
		// Assigned only after the loop, so mList keeps its old list if parsing throws.
		ArrayList<LyglBean> nlist = new ArrayList<LyglBean>();
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		String totalSize = jsonObject.getString("totalSize");
		// A count of zero or below gives an empty list; a missing or non-numeric totalSize throws.
		if (totalSize != null && Integer.parseInt(totalSize) > 0) {
			JSONArray array = jsonObject.getJSONArray("list");
			if (array != null) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						LyglBean mLyglBean = new LyglBean();
						// An element missing any key makes getString throw, which aborts the
						// parse.
						JSONObject mJsonObject = array.getJSONObject(i);
						mLyglBean.setCi_image(mJsonObject
								.getString("ci_image"));
						mLyglBean
								.setCi_ctime(mJsonObject.getString("ci_ctime"));
						mLyglBean.setCi_type(mJsonObject.getString("ci_type"));
						mLyglBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
						mLyglBean.setCi_summary(mJsonObject
								.getString("ci_summary"));
						mLyglBean
								.setCi_source(mJsonObject.getString("ci_source"));
						mLyglBean.setCc_name(mJsonObject.getString("cc_name"));
						mLyglBean.setCi_hits(mJsonObject.getString("ci_hits"));
						mLyglBean.setCd_id(mJsonObject.getString("cd_id"));
						mLyglBean.setCc_id(mJsonObject.getString("cc_id"));
						mLyglBean.setCi_status(mJsonObject
								.getString("ci_status"));
						mLyglBean.setCi_content(mJsonObject
								.getString("ci_content"));
						mLyglBean.setCi_keys(mJsonObject.getString("ci_keys"));
						mLyglBean.setCd_time(mJsonObject.getString("cd_time"));
						mLyglBean.setCi_validate(mJsonObject
								.getString("ci_validate"));
						mLyglBean.setCi_title2(mJsonObject
								.getString("ci_title2"));
						mLyglBean.setCc_supid(mJsonObject.getString("cc_supid"));
						mLyglBean.setCu_id(mJsonObject.getString("cu_id"));
						mLyglBean.setCi_id(mJsonObject.getString("ci_id"));
						mLyglBean.setCs_id(mJsonObject.getString("cs_id"));
						mLyglBean.setCu_name(mJsonObject.getString("cu_name"));
						mLyglBean.setCi_title(mJsonObject.getString("ci_title"));
						nlist.add(mLyglBean);
					}
				}
			}
		}
		setmList(nlist);

	}

	@Override
	protected String getUrl() {
		// Slots in order: ccid, page as text, keys, three nulls, then city; e.g. page 1 is sent as
		// "1".
		return UrlLib.UrlCreating("mlygl", ccid, page
				+ "", keys, null, null, null, city);
	}

}
