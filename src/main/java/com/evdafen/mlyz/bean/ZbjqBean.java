/*
 * Holds one record of 24 text fields as a plain serializable value object, with a getter and
 * setter pair per field and a toString that prints them all. No field is computed or checked:
 * whatever a setter receives, null included, is stored and later returned unchanged by the
 * matching getter. Because the class implements Serializable, an instance can travel whole through
 * Java serialization, such as an Android Intent extra, without extra code.
 */
package com.evdafen.mlyz.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field changes it and makes previously serialized instances fail to deserialize.
 */
public class ZbjqBean implements Serializable {
	/**
	 * Every field is a String even where the name suggests a time, price, coordinate or level, so
	 * any arithmetic or comparison needs parsing by the caller, which must also handle null and
	 * non-numeric text.
	 */
	private String ss_voicefile;
	private String ss_busstime;
	private String ss_address;
	private String ss_phone;
	private String ss_busetime;
	private String ss_busprice;
	private String ss_name;
	private String ss_citycode;
	private String ss_id;
	private String ss_etime;
	private String ss_disprice;
	/**
	 * Longitude and latitude are kept as separate text values; nothing here checks that both are
	 * set together or that either is in range.
	 */
	private String ss_lng;
	private String ss_lat;
	private String ss_content;
	private String ss_web;
	private String ss_recommend;
	private String ss_feature;
	private String ss_url;
	private String ss_taxiprice;
	private String ss_stime;
	private String ss_level;
	/**
	 * The field keeps this spelling; renaming it also renames its accessors and the label toString
	 * prints, and changes the serialized form.
	 */
	private String ss_distince;
	private String ss_logo;
	private String ss_map;

	public String getSs_voicefile() {
		return ss_voicefile;
	}

	public void setSs_voicefile(String ss_voicefile) {
		this.ss_voicefile = ss_voicefile;
	}

	public String getSs_busstime() {
		return ss_busstime;
	}

	public void setSs_busstime(String ss_busstime) {
		this.ss_busstime = ss_busstime;
	}

	public String getSs_address() {
		return ss_address;
	}

	public void setSs_address(String ss_address) {
		this.ss_address = ss_address;
	}

	public String getSs_phone() {
		return ss_phone;
	}

	public void setSs_phone(String ss_phone) {
		this.ss_phone = ss_phone;
	}

	public String getSs_busetime() {
		return ss_busetime;
	}

	public void setSs_busetime(String ss_busetime) {
		this.ss_busetime = ss_busetime;
	}

	public String getSs_busprice() {
		return ss_busprice;
	}

	public void setSs_busprice(String ss_busprice) {
		this.ss_busprice = ss_busprice;
	}

	public String getSs_name() {
		return ss_name;
	}

	public void setSs_name(String ss_name) {
		this.ss_name = ss_name;
	}

	public String getSs_citycode() {
		return ss_citycode;
	}

	public void setSs_citycode(String ss_citycode) {
		this.ss_citycode = ss_citycode;
	}

	public String getSs_id() {
		return ss_id;
	}

	public void setSs_id(String ss_id) {
		this.ss_id = ss_id;
	}

	public String getSs_etime() {
		return ss_etime;
	}

	public void setSs_etime(String ss_etime) {
		this.ss_etime = ss_etime;
	}

	public String getSs_disprice() {
		return ss_disprice;
	}

	public void setSs_disprice(String ss_disprice) {
		this.ss_disprice = ss_disprice;
	}

	public String getSs_lng() {
		return ss_lng;
	}

	public void setSs_lng(String ss_lng) {
		this.ss_lng = ss_lng;
	}

	public String getSs_lat() {
		return ss_lat;
	}

	public void setSs_lat(String ss_lat) {
		this.ss_lat = ss_lat;
	}

	public String getSs_content() {
		return ss_content;
	}

	public void setSs_content(String ss_content) {
		this.ss_content = ss_content;
	}

	public String getSs_web() {
		return ss_web;
	}

	public void setSs_web(String ss_web) {
		this.ss_web = ss_web;
	}

	public String getSs_recommend() {
		return ss_recommend;
	}

	public void setSs_recommend(String ss_recommend) {
		this.ss_recommend = ss_recommend;
	}

	public String getSs_feature() {
		return ss_feature;
	}

	public void setSs_feature(String ss_feature) {
		this.ss_feature = ss_feature;
	}

	public String getSs_url() {
		return ss_url;
	}

	public void setSs_url(String ss_url) {
		this.ss_url = ss_url;
	}

	public String getSs_taxiprice() {
		return ss_taxiprice;
	}

	public void setSs_taxiprice(String ss_taxiprice) {
		this.ss_taxiprice = ss_taxiprice;
	}

	public String getSs_stime() {
		return ss_stime;
	}

	public void setSs_stime(String ss_stime) {
		this.ss_stime = ss_stime;
	}

	public String getSs_level() {
		return ss_level;
	}

	public void setSs_level(String ss_level) {
		this.ss_level = ss_level;
	}

	public String getSs_distince() {
		return ss_distince;
	}

	public void setSs_distince(String ss_distince) {
		this.ss_distince = ss_distince;
	}

	public String getSs_logo() {
		return ss_logo;
	}

	public void setSs_logo(String ss_logo) {
		this.ss_logo = ss_logo;
	}

	public String getSs_map() {
		return ss_map;
	}

	public void setSs_map(String ss_map) {
		this.ss_map = ss_map;
	}

	@Override
	public String toString() {
		// Concatenation prints a null field as the text null, so an unset field looks the same
		// here as one holding the string null; fields appear in declaration order.
		return "ZbjqBean [ss_voicefile=" + ss_voicefile + ", ss_busstime="
				+ ss_busstime + ", ss_address=" + ss_address + ", ss_phone="
				+ ss_phone + ", ss_busetime=" + ss_busetime + ", ss_busprice="
				+ ss_busprice + ", ss_name=" + ss_name + ", ss_citycode="
				+ ss_citycode + ", ss_id=" + ss_id + ", ss_etime=" + ss_etime
				+ ", ss_disprice=" + ss_disprice + ", ss_lng=" + ss_lng
				+ ", ss_lat=" + ss_lat + ", ss_content=" + ss_content
				+ ", ss_web=" + ss_web + ", ss_recommend=" + ss_recommend
				+ ", ss_feature=" + ss_feature + ", ss_url=" + ss_url
				+ ", ss_taxiprice=" + ss_taxiprice + ", ss_stime=" + ss_stime
				+ ", ss_level=" + ss_level + ", ss_distince=" + ss_distince
				+ ", ss_logo=" + ss_logo + ", ss_map=" + ss_map + "]";
	}

}
