/*
 * A plain holder of one spot's text fields: every value is a String set one at a time through its
 * setter, and none is checked, trimmed or converted here. Implementing Serializable lets a whole
 * instance be placed in an Intent extra or Bundle and rebuilt on the other side. Since every field
 * is a String, the default serialization covers it without custom code.
 */
package com.evdafen.mlyz.bean;

import java.io.Serializable;

/**
 * 景点: one spot of the mjqdq, mzbjq and mxljq lists (the ss_ keys without their prefix).
 */
public class ScenicBean implements Serializable {

	/**
	 * Every field starts as null and stays null until its setter runs, so each getter can return
	 * null and callers must check before parsing or showing a value.
	 */
	private String voicefile;
	private String busstime;
	private String address;
	private String phone;
	private String busetime;
	private String busprice;
	private String name;
	private String citycode;
	private String id;
	/**
	 * Coordinates are stored as text, not numbers: a caller that needs a double must parse them,
	 * and Double.parseDouble throws NumberFormatException on an empty or non-numeric value and
	 * NullPointerException on null.
	 */
	private String lat;
	private String etime;
	private String disprice;
	private String lng;
	private String busnote;
	/**
	 * Prices are kept as the text received, so any sign or wording in them passes through
	 * unchanged; nothing here compares or adds them.
	 */
	private String price;
	private String days;
	private String content;
	private String web;
	private String recommand;
	private String feature;
	private String url;
	private String taxiprice;
	private String stime;
	private String level;
	private String logo;
	private String map;
	private String distince;

	public String getVoicefile() {
		return voicefile;
	}

	/**
	 * Setters keep the passed reference as is, including null or an empty string, and a later call
	 * simply overwrites the earlier value.
	 */
	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
	}

	public String getBusstime() {
		return busstime;
	}

	public void setBusstime(String busstime) {
		this.busstime = busstime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBusetime() {
		return busetime;
	}

	public void setBusetime(String busetime) {
		this.busetime = busetime;
	}

	public String getBusprice() {
		return busprice;
	}

	public void setBusprice(String busprice) {
		this.busprice = busprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getDisprice() {
		return disprice;
	}

	public void setDisprice(String disprice) {
		this.disprice = disprice;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getBusnote() {
		return busnote;
	}

	public void setBusnote(String busnote) {
		this.busnote = busnote;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getRecommand() {
		return recommand;
	}

	public void setRecommand(String recommand) {
		this.recommand = recommand;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTaxiprice() {
		return taxiprice;
	}

	public void setTaxiprice(String taxiprice) {
		this.taxiprice = taxiprice;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getDistince() {
		return distince;
	}
}
