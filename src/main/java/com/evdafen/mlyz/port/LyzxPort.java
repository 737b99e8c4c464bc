/*
 * Fetches one page of content items and turns the JSON reply into a list of LyzxBean objects. The
 * constructor fixes the category id, keyword, page and city. getUrl passes these values to UrlLib,
 * and getDataBase, which overrides the Upload method, reads the reply, maps each element of its
 * "list" array to a bean and stores the list for getmList. Each successful parse replaces the list
 * stored by the one before.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.LyzxBean;
import org.json.JSONArray;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LyzxPort extends Upload{

	private static final String TAG = "LyzxPort";
	/**
	 * Null until getDataBase or setmList runs; after a parse it holds a fresh list, which is empty
	 * when the reply reports no items.
	 */
	private ArrayList<LyzxBean> mList;
	/**
	 * These request parameters are set only in the constructor and read only by getUrl, so another
	 * page or keyword needs a new instance.
	 */
	private String ccid;
	private String city;
	private int page;
	private String keys;

	
	/**
	 * The parameter order is ccid, key, page, city, which differs from the order getUrl hands them
	 * to UrlLib (ccid, page, keys, city).
	 */
	public LyzxPort(String ccid,String key,int page,String city){
		this.ccid=ccid;
		this.keys=key;
		this.page=page;
		this.city=city;
	}
	public ArrayList<LyzxBean> getmList() {
		return mList;
	}
	public void setmList(ArrayList<LyzxBean> mList) {
		this.mList = mList;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
		ArrayList<LyzxBean> nlist=new ArrayList<LyzxBean>();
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
		// set. For totalSize "0" the list array is skipped and an empty list is stored.
		String totalSize = jsonObject.getString("totalSize");
		if(totalSize!=null&&Integer.parseInt(totalSize)>0){
			JSONArray array = jsonObject.getJSONArray("list");
            // Each getString below throws if its key is missing from an element, so one incomplete
            // element aborts the whole parse.
            if(array!=null&&array.length()>0)
            for(int i=0;i<array.length();i++){
            	LyzxBean mLyzxBean = new LyzxBean();
            	JSONObject mJsonObject = array.getJSONObject(i);
            	mLyzxBean.setCi_image(mJsonObject.getString("ci_image"));
            	mLyzxBean.setCi_ctime(mJsonObject.getString("ci_ctime"));
            	mLyzxBean.setCi_type(mJsonObject.getString("ci_type"));
            	mLyzxBean.setCi_ordno(mJsonObject.getString("ci_ordno"));
            	mLyzxBean.setCi_summary(mJsonObject.getString("ci_summary"));
            	mLyzxBean.setCi_source(mJsonObject.getString("ci_source"));
            	mLyzxBean.setCc_name(mJsonObject.getString("cc_name"));
            	mLyzxBean.setCi_hits(mJsonObject.getString("ci_hits"));
            	mLyzxBean.setCd_id(mJsonObject.getString("cd_id"));
            	mLyzxBean.setCc_id(mJsonObject.getString("cc_id"));
            	mLyzxBean.setCi_status(mJsonObject.getString("ci_status"));
            	mLyzxBean.setCi_content(mJsonObject.getString("ci_content"));
            	mLyzxBean.setCi_keys(mJsonObject.getString("ci_keys"));
            	mLyzxBean.setCd_time(mJsonObject.getString("cd_time"));
            	mLyzxBean.setCi_validate(mJsonObject.getString("ci_validate"));
            	mLyzxBean.setCi_title2(mJsonObject.getString("ci_title2"));
            	mLyzxBean.setCc_supid(mJsonObject.getString("cc_supid"));
            	mLyzxBean.setCu_id(mJsonObject.getString("cu_id"));
            	mLyzxBean.setCi_id(mJsonObject.getString("ci_id"));
            	mLyzxBean.setCs_id(mJsonObject.getString("cs_id"));
            	mLyzxBean.setCu_name(mJsonObject.getString("cu_name"));
            	mLyzxBean.setCi_title(mJsonObject.getString("ci_title"));
            	nlist.add(mLyzxBean);
            }
		}
		// Runs only after every element has been mapped, so a failure partway through leaves the
		// previously stored list in place.
		setmList(nlist);
	}
	@Override
	protected String getUrl() {
		// String concatenation turns page into text, so page 2 is sent as "2"; the three unused
		// slots are passed as null.
		return UrlLib.UrlCreating("mlyzx", ccid, page+"", keys, null, null, null, city);
	}
	
}
