/*
 * Fetches the full record for a single item, chosen by the id given to the constructor, and fills
 * one LyzxzwBean from the top-level keys of the reply. getUrl puts that id into the UrlLib
 * request, and getDataBase, which overrides the Upload method, logs the raw body, parses it and
 * stores the bean for getmLyzxzwBean.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.LyzxzwBean;
import com.evdafen.mlyz.debug.LogCat;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LyzxzwPort extends Upload{

	private static final String TAG = "LyzxzwPort";
	/**
	 * Null until a parse succeeds; each successful parse replaces it with a new bean.
	 */
	private LyzxzwBean mLyzxzwBean;
	/**
	 * Item id, set only in the constructor and read only by getUrl.
	 */
	private String cdid;

	public LyzxzwPort(String cdid){
		this.cdid=cdid;
	}
	public LyzxzwBean getmLyzxzwBean() {
		return mLyzxzwBean;
	}
	public void setmLyzxzwBean(LyzxzwBean mLyzxzwBean) {
		this.mLyzxzwBean = mLyzxzwBean;
	}
	/**
	 * The reply is a flat object, not a list.
	 */
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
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
	    // Logs the full raw reply before parsing, so the body is in the log even when the JSON
	    // turns out to be malformed.
	    LogCat.info(TAG, "builder = "+builder.toString());
        JSONObject jsonObject = new JSONObject(builder.toString());
    	// This local variable shadows the field of the same name. The field is assigned only by
    	// the setter at the end, so a failed parse leaves the earlier bean in place.
    	LyzxzwBean mLyzxzwBean = new LyzxzwBean();
    	// Every key is required: each getString throws JSONException if its key is absent, which
    	// aborts the parse.
    	mLyzxzwBean.setCu_id(jsonObject.getString("cu_id"));
    	mLyzxzwBean.setCi_image(jsonObject.getString("ci_image"));
    	mLyzxzwBean.setCi_contentall(jsonObject.getString("ci_contentall"));
    	mLyzxzwBean.setCi_id(jsonObject.getString("ci_id"));
    	mLyzxzwBean.setCi_type(jsonObject.getString("ci_type"));
    	mLyzxzwBean.setCi_ctime(jsonObject.getString("ci_ctime"));
    	mLyzxzwBean.setCi_ordno(jsonObject.getString("ci_ordno"));
    	mLyzxzwBean.setCi_summary(jsonObject.getString("ci_summary"));
    	mLyzxzwBean.setCi_source(jsonObject.getString("ci_source"));
    	mLyzxzwBean.setCi_hits(jsonObject.getString("ci_hits"));
    	mLyzxzwBean.setCs_id(jsonObject.getString("cs_id"));
    	mLyzxzwBean.setCu_name(jsonObject.getString("cu_name"));
    	mLyzxzwBean.setCi_status(jsonObject.getString("ci_status"));
    	mLyzxzwBean.setCi_content(jsonObject.getString("ci_content"));
    	mLyzxzwBean.setCi_keys(jsonObject.getString("ci_keys"));
    	mLyzxzwBean.setCi_title(jsonObject.getString("ci_title"));
    	mLyzxzwBean.setCd_time(jsonObject.getString("cd_time"));
    	mLyzxzwBean.setCi_validate(jsonObject.getString("ci_validate"));
    	mLyzxzwBean.setCi_title2(jsonObject.getString("ci_field2"));
        setmLyzxzwBean(mLyzxzwBean);
	}
	@Override
	protected String getUrl() {
		// The id goes into the seventh of UrlLib's eight slots; all the other slots apart from the
		// name are null.
		return UrlLib.UrlCreating("minfo", null, null, null, null, null, cdid, null);
	}
	
}
