/*
 * Fetches the "mcxts" list and turns each JSON entry into a CxtsBean. getUrl sends a fixed request
 * whose only set argument is "1". getDataBase reads the whole reply and parses it; when totalSize
 * is positive it copies twenty-two string fields from each element of "list" into a new bean. The
 * finished list replaces mList, which is read back through getmList.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.CxtsBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CxtsPort extends Upload {
	private ArrayList<CxtsBean> mList;
	private static final String TAG = "CxtsPort";

	public ArrayList<CxtsBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<CxtsBean> mList) {
		this.mList = mList;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {

		// Filled locally and assigned only at the end, so mList keeps its previous value if
		// parsing throws.
		ArrayList<CxtsBean> nlist =new ArrayList<CxtsBean>();
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		// Lines are joined with no separator before parsing, so the reply's line breaks are
		// dropped.
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}

		JSONObject jsonObject = new JSONObject(builder.toString());
		// getString throws on a missing key and parseInt throws on non-numeric text; a value such
		// as "0" skips the list and stores an empty one.
		String totalSize=jsonObject.getString("totalSize");
		if(totalSize!=null&&Integer.parseInt(totalSize)>0){
			JSONArray array=jsonObject.getJSONArray("list");
			if(array!=null){
				if(array.length()>0){
					for(int i=0;i<array.length();i++){
						CxtsBean mCxtsBean=new CxtsBean();
						// All keys are read with getString, so one element lacking any of them
						// aborts the whole parse.
						JSONObject mJsonObject=array.getJSONObject(i);				
						mCxtsBean.setCi_image(mJsonObject.getString("ci_image"));
						mCxtsBean.setCi_ctime(mJsonObject.getString("ci_ctime"));
						mCxtsBean.setCi_type(mJsonObject.getString("ci_type"));
						mCxtsBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
						mCxtsBean.setCi_summary(mJsonObject.getString("ci_summary"));
						mCxtsBean.setCi_source(mJsonObject.getString("ci_source"));
						mCxtsBean.setCc_name(mJsonObject.getString("cc_name"));
						mCxtsBean.setCi_hits(mJsonObject.getString("ci_hits"));
						mCxtsBean.setCd_id(mJsonObject.getString("cd_id"));
						mCxtsBean.setCc_id(mJsonObject.getString("cc_id"));
						mCxtsBean.setCi_status(mJsonObject.getString("ci_status"));
						mCxtsBean.setCi_content(mJsonObject.getString("ci_content"));
						mCxtsBean.setCi_keys(mJsonObject.getString("ci_keys"));
						mCxtsBean.setCd_time(mJsonObject.getString("cd_time"));
						mCxtsBean.setCi_validate(mJsonObject.getString("ci_validate"));
						mCxtsBean.setCi_title2(mJsonObject.getString("ci_title2"));
						mCxtsBean.setCc_supid(mJsonObject.getString("cc_supid"));
						mCxtsBean.setCu_id(mJsonObject.getString("cu_id"));
						mCxtsBean.setCi_id(mJsonObject.getString("ci_id"));
						mCxtsBean.setCs_id(mJsonObject.getString("cs_id"));
						mCxtsBean.setCu_name(mJsonObject.getString("cu_name"));
						mCxtsBean.setCi_title(mJsonObject.getString("ci_title"));
						nlist.add(mCxtsBean);
					}
				}
			}
		}		
		setmList(nlist);
	}

	@Override
	protected String getUrl() {
		return UrlLib.UrlCreating("mcxts", null, "1", null, null, null,
				null, null);
	}

}
