package com.evdafen.mlyz.bean;

/**
 * A point converted to Baidu's coordinates, with a map link.
 */
public class BaiduCoordationBean {

	private double lng;
	private double lat;
	private String url;

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
