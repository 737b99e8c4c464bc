/*
 * Asks the server about a version of the Android client and copies the reply's error, version, url
 * and desc values into a VersionBean that the caller supplies. getUrl builds the request from the
 * version string, and getDataBase, which overrides the Upload method, fills that bean.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.VersionBean;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VersionPort extends Upload{
	private VersionBean mVersionBean;
	private String version;
	/**
	 * The bean is stored by reference and filled in place, so the caller sees the results through
	 * its own reference. A null bean makes getDataBase throw NullPointerException.
	 */
	public VersionPort(String version, VersionBean mVersionBean){
		this.version=version;
		this.mVersionBean=mVersionBean;
	}
	public VersionBean getmVersionBean() {
		return mVersionBean;
	}
	@Override
	public void getDataBase(InputStreamReader isr) throws Exception{
	    StringBuilder builder= new StringBuilder();
	    String s;
	    BufferedReader br = new BufferedReader(isr);
	    s = br.readLine();
	    while (s != null) {
	            builder.append(s);
	            s = br.readLine();
	    }
        JSONObject jsonObject = new JSONObject(builder.toString());
        // All four keys are required. A missing key throws JSONException, and any fields set
        // before it stay set on the bean.
        mVersionBean.setError(jsonObject.getString("error"));
        mVersionBean.setVersion(jsonObject.getString("version"));
        mVersionBean.setUrl(jsonObject.getString("url"));
        mVersionBean.setDesc(jsonObject.getString("desc"));
	}
	@Override
	protected String getUrl() {
		// Uses VersionCreate, not UrlCreating, and passes the platform as "android".
		return UrlLib.VersionCreate("mversion","android",version);
	}
}
