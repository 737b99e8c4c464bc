/*
 * Fetches a JSON reply whose "list" array holds content items and turns it into a list of LyhdBean
 * objects. getUrl builds the request address through UrlLib, and getDataBase, which overrides the
 * Upload method, reads the whole reply, maps each element of "list" to a bean and stores the
 * result for getmList. Each successful parse replaces the list stored by the one before.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.LyhdBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LyhdPort extends Upload{

	private static final String TAG = "LyhdPort";
	/**
	 * Null until getDataBase or setmList runs; after a parse it holds a fresh list, which is empty
	 * when the reply reports no items.
	 */
	private ArrayList<LyhdBean> mList;
	
	public ArrayList<LyhdBean> getmList() {
		return mList;
	}
	public void setmList(ArrayList<LyhdBean> mList) {
		this.mList = mList;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
		ArrayList<LyhdBean> nlist=new ArrayList<LyhdBean>();
	    StringBuilder builder= new StringBuilder();
	    String s;
	    BufferedReader br = new BufferedReader(isr);
	    // readLine strips line terminators, so the body is rebuilt as one string with its lines
	    // joined directly.
	    s = br.readLine();
	    while (s != null) {
	            builder.append(s);
	            s = br.readLine();
	    }
        JSONObject jsonObject = new JSONObject(builder.toString());
		// getString throws JSONException when totalSize is absent, and parseInt throws
		// NumberFormatException on a non-numeric value; either one ends the parse before mList is
		// set. For totalSize "0" the list array is never read and an empty list is stored.
		String totalSize = jsonObject.getString("totalSize");
		if(totalSize!=null&&Integer.parseInt(totalSize)>0){
			JSONArray array = jsonObject.getJSONArray("list");
            // Each getString below throws if its key is missing from an element, so one incomplete
            // element aborts the whole parse.
            if(array!=null&&array.length()>0)
            for(int i=0;i<array.length();i++){
            	LyhdBean mLyhdBean = new LyhdBean();
            	JSONObject mJsonObject = array.getJSONObject(i);
            	mLyhdBean.setCi_image(mJsonObject.getString("ci_image"));
            	mLyhdBean.setCi_ctime(mJsonObject.getString("ci_ctime"));
            	mLyhdBean.setCi_type(mJsonObject.getString("ci_type"));
            	mLyhdBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
            	mLyhdBean.setCi_summary(mJsonObject.getString("ci_summary"));
            	mLyhdBean.setCi_source(mJsonObject.getString("ci_source"));
            	mLyhdBean.setCc_name(mJsonObject.getString("cc_name"));
            	mLyhdBean.setCi_hits(mJsonObject.getString("ci_hits"));
            	mLyhdBean.setCd_id(mJsonObject.getString("cd_id"));
            	mLyhdBean.setCc_id(mJsonObject.getString("cc_id"));
            	mLyhdBean.setCi_status(mJsonObject.getString("ci_status"));
            	mLyhdBean.setCi_content(mJsonObject.getString("ci_content"));
            	mLyhdBean.setCi_keys(mJsonObject.getString("ci_keys"));
            	mLyhdBean.setCd_time(mJsonObject.getString("cd_time"));
            	mLyhdBean.setCi_validate(mJsonObject.getString("ci_validate"));
            	mLyhdBean.setCi_title2(mJsonObject.getString("ci_title2"));
            	mLyhdBean.setCc_supid(mJsonObject.getString("cc_supid"));
            	mLyhdBean.setCu_id(mJsonObject.getString("cu_id"));
            	mLyhdBean.setCi_id(mJsonObject.getString("ci_id"));
            	mLyhdBean.setCs_id(mJsonObject.getString("cs_id"));
            	mLyhdBean.setCu_name(mJsonObject.getString("cu_name"));
            	mLyhdBean.setCi_title(mJsonObject.getString("ci_title"));
            	nlist.add(mLyhdBean);
            }
		}
		// Runs only after every element has been mapped, so a failure partway through leaves the
		// previously stored list in place.
		setmList(nlist);
	}
	@Override
	protected String getUrl() {
		// Only the first of the eight UrlLib arguments is set, so the request carries no category,
		// page, keyword or city.
		return UrlLib.UrlCreating("mlyhd", null, null, null, null, null, null, null);
	}
	
}
