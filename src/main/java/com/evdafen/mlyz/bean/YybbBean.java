/*
 * Stores one record of 21 private String fields as a mutable bean; each getter returns exactly
 * what its setter last stored, with no conversion, range check or default. It defines no toString,
 * equals or hashCode, so instances compare by identity and print in Object's default form.
 */
package com.evdafen.mlyz.bean;

/**
 * 本地音频
 * 
 */
public class YybbBean {
	/**
	 * ssv_audio is a String like its neighbours, not bytes or a stream, so whatever the caller
	 * stores here must already be in text form.
	 */
	private String ssv_audio;// 音频
	/**
	 * ssv_bytes, ssv_long, ssv_lat, ssv_lng, ssv_altitude, ssv_range, ssv_xcoord and ssv_ycoord
	 * are all held as text, so a caller doing arithmetic must parse them and handle null, empty or
	 * malformed values itself.
	 */
	private String ssv_bytes;
	private String ssv_ycoord;
	private String lvm_id;
	private String ssv_tags;
	private String ssv_type;
	private String ss_id;
	private String ssv_uptime;
	private String ssv_long;
	private String ssv_lat;
	private String ssv_range;
	private String ssv_altitude;
	private String lvm_name;
	private String ssv_language;
	private String ssv_id;
	private String ssv_lng;
	private String ssv_desc;
	private String ssv_content;
	private String ssv_xcoord;
	private String ssv_logo;
	/**
	 * cached is a String rather than a boolean, so callers decide which text values count as set;
	 * the bean attaches no meaning to it.
	 */
	private String cached;

	public String getSsv_audio() {
		return ssv_audio;
	}

	public void setSsv_audio(String ssv_audio) {
		this.ssv_audio = ssv_audio;
	}

	public String getSsv_bytes() {
		return ssv_bytes;
	}

	public void setSsv_bytes(String ssv_bytes) {
		this.ssv_bytes = ssv_bytes;
	}

	public String getLvm_id() {
		return lvm_id;
	}

	public void setLvm_id(String lvm_id) {
		this.lvm_id = lvm_id;
	}

	public String getSsv_tags() {
		return ssv_tags;
	}

	public void setSsv_tags(String ssv_tags) {
		this.ssv_tags = ssv_tags;
	}

	public String getSsv_type() {
		return ssv_type;
	}

	public void setSsv_type(String ssv_type) {
		this.ssv_type = ssv_type;
	}

	public String getSs_id() {
		return ss_id;
	}

	public void setSs_id(String ss_id) {
		this.ss_id = ss_id;
	}

	public String getSsv_uptime() {
		return ssv_uptime;
	}

	public void setSsv_uptime(String ssv_uptime) {
		this.ssv_uptime = ssv_uptime;
	}

	public String getSsv_long() {
		return ssv_long;
	}

	public void setSsv_long(String ssv_long) {
		this.ssv_long = ssv_long;
	}

	public String getSsv_lat() {
		return ssv_lat;
	}

	public void setSsv_lat(String ssv_lat) {
		this.ssv_lat = ssv_lat;
	}

	public String getSsv_range() {
		return ssv_range;
	}

	public void setSsv_range(String ssv_range) {
		this.ssv_range = ssv_range;
	}

	public String getSsv_altitude() {
		return ssv_altitude;
	}

	public void setSsv_altitude(String ssv_altitude) {
		this.ssv_altitude = ssv_altitude;
	}

	public String getLvm_name() {
		return lvm_name;
	}

	public void setLvm_name(String lvm_name) {
		this.lvm_name = lvm_name;
	}

	public String getSsv_language() {
		return ssv_language;
	}

	public void setSsv_language(String ssv_language) {
		this.ssv_language = ssv_language;
	}

	public String getSsv_id() {
		return ssv_id;
	}

	public void setSsv_id(String ssv_id) {
		this.ssv_id = ssv_id;
	}

	public String getSsv_lng() {
		return ssv_lng;
	}

	public void setSsv_lng(String ssv_lng) {
		this.ssv_lng = ssv_lng;
	}

	public String getSsv_desc() {
		return ssv_desc;
	}

	public void setSsv_desc(String ssv_desc) {
		this.ssv_desc = ssv_desc;
	}

	public String getSsv_content() {
		return ssv_content;
	}

	public void setSsv_content(String ssv_content) {
		this.ssv_content = ssv_content;
	}

	public String getSsv_xcoord() {
		return ssv_xcoord;
	}

	public void setSsv_xcoord(String ssv_xcoord) {
		this.ssv_xcoord = ssv_xcoord;
	}

	/**
	 * The ycoord accessors come after the xcoord pair even though the field is declared third;
	 * accessor order has no effect on behaviour.
	 */
	public String getSsv_ycoord() {
		return ssv_ycoord;
	}

	public void setSsv_ycoord(String ssv_ycoord) {
		this.ssv_ycoord = ssv_ycoord;
	}

	public String getSsv_logo() {
		return ssv_logo;
	}

	public void setSsv_logo(String ssv_logo) {
		this.ssv_logo = ssv_logo;
	}

	public String getCached() {
		return cached;
	}

	public void setCached(String cached) {
		this.cached = cached;
	}

}
