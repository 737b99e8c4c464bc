/*
 * Requests a coordinate lookup for one lng/lat pair and fills the BaiduCoordationBean passed in
 * from the JSON reply. getUrl builds the address from "mbdzb", lng and lat. getDataBase reads the
 * whole reply, parses it as one JSON object and copies its lng, lat and url into that bean, which
 * the getter then returns.
 */
package com.evdafen.mlyz.port;

import com.evdafen.mlyz.bean.BaiduCoordationBean;
import org.json.JSONObject;
import com.evdafen.mlyz.util.UrlLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class BaiduCoordationPort extends Upload {
	
	private String lng;
	private String lat;
	private BaiduCoordationBean mBaiduCoordationBean;
	
	public BaiduCoordationPort(String lng, String lat, BaiduCoordationBean mBaiduCoordationBean) {
		super();
		this.lng = lng;
		this.lat = lat;
		this.mBaiduCoordationBean = mBaiduCoordationBean;
	}

	@Override
	public void getDataBase(InputStreamReader isr) throws Exception {
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(isr);
		String jsString = br.readLine();
		while (jsString != null) {
			builder.append(jsString);
			jsString = br.readLine();
		}
		JSONObject jsonObject = new JSONObject(builder.toString());
		// Each getter throws if its key is missing, so a failure on a later key can leave earlier
		// fields already set on the bean.
		mBaiduCoordationBean.setLng(jsonObject.getDouble("lng"));
		mBaiduCoordationBean.setLat(jsonObject.getDouble("lat"));
		mBaiduCoordationBean.setUrl(jsonObject.getString("url"));
	}

	@Override
	protected String getUrl() {
		return UrlLib.BaiduCoordationCreate("mbdzb", lng, lat);
	}

	public BaiduCoordationBean getmBaiduCoordationBean() {
		return mBaiduCoordationBean;
	}

	public void setmBaiduCoordationBean(BaiduCoordationBean mBaiduCoordationBean) {
		this.mBaiduCoordationBean = mBaiduCoordationBean;
	}

}
