/*
 * Holds 22 text fields as a plain value object whose getters and setters only store and return
 * each value, null included, with no parsing or validation. It defines no toString, equals or
 * hashCode, so two instances with identical fields still compare unequal and count as different
 * map keys.
 */
package com.evdafen.mlyz.bean;

/**
 * Not Serializable, so it cannot be put in an Intent extra or a Bundle as a Serializable without
 * changing the declaration.
 */
public class ZysxBean {
	/**
	 * Every field is a String; values that look numeric or temporal, such as the hit count, order
	 * number or times, must be parsed by the caller, since comparing them as text orders "10"
	 * before "9".
	 */
	private String ci_image;
	private String ci_ctime;
	private String ci_type;
	private String ci_ordno;
	private String ci_summary;
	private String ci_source;
	private String cc_name;
	private String ci_hits;
	/**
	 * The various _id fields are independent strings with no link enforced between them; cc_id and
	 * cc_supid, for example, may be equal or either may be null.
	 */
	private String cd_id;
	private String cc_id;
	/**
	 * Status and validate values are stored as whatever text was given; no allowed set is enforced
	 * here, so any check against expected codes belongs to the caller.
	 */
	private String ci_status;
	private String ci_content;
	private String ci_keys;
	private String cd_time;
	private String ci_validate;
	/**
	 * ci_title2 is a separate value from ci_title; setting one never updates the other.
	 */
	private String ci_title2;
	private String cc_supid;
	private String cu_id;
	private String ci_id;
	private String cs_id;
	private String cu_name;
	private String ci_title;

	public String getCi_image() {
		return ci_image;
	}

	public void setCi_image(String ci_image) {
		this.ci_image = ci_image;
	}

	public String getCi_ctime() {
		return ci_ctime;
	}

	public void setCi_ctime(String ci_ctime) {
		this.ci_ctime = ci_ctime;
	}

	public String getCi_type() {
		return ci_type;
	}

	public void setCi_type(String ci_type) {
		this.ci_type = ci_type;
	}

	public String getCi_ordno() {
		return ci_ordno;
	}

	public void setCi_ordno(String ci_ordno) {
		this.ci_ordno = ci_ordno;
	}

	public String getCi_summary() {
		return ci_summary;
	}

	public void setCi_summary(String ci_summary) {
		this.ci_summary = ci_summary;
	}

	public String getCi_source() {
		return ci_source;
	}

	public void setCi_source(String ci_source) {
		this.ci_source = ci_source;
	}

	public String getCc_name() {
		return cc_name;
	}

	public void setCc_name(String cc_name) {
		this.cc_name = cc_name;
	}

	public String getCi_hits() {
		return ci_hits;
	}

	public void setCi_hits(String ci_hits) {
		this.ci_hits = ci_hits;
	}

	public String getCd_id() {
		return cd_id;
	}

	public void setCd_id(String cd_id) {
		this.cd_id = cd_id;
	}

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getCi_status() {
		return ci_status;
	}

	public void setCi_status(String ci_status) {
		this.ci_status = ci_status;
	}

	public String getCi_content() {
		return ci_content;
	}

	public void setCi_content(String ci_content) {
		this.ci_content = ci_content;
	}

	public String getCi_keys() {
		return ci_keys;
	}

	public void setCi_keys(String ci_keys) {
		this.ci_keys = ci_keys;
	}

	public String getCd_time() {
		return cd_time;
	}

	public void setCd_time(String cd_time) {
		this.cd_time = cd_time;
	}

	public String getCi_validate() {
		return ci_validate;
	}

	public void setCi_validate(String ci_validate) {
		this.ci_validate = ci_validate;
	}

	public String getCi_title2() {
		return ci_title2;
	}

	public void setCi_title2(String ci_title2) {
		this.ci_title2 = ci_title2;
	}

	public String getCc_supid() {
		return cc_supid;
	}

	public void setCc_supid(String cc_supid) {
		this.cc_supid = cc_supid;
	}

	public String getCu_id() {
		return cu_id;
	}

	public void setCu_id(String cu_id) {
		this.cu_id = cu_id;
	}

	public String getCi_id() {
		return ci_id;
	}

	public void setCi_id(String ci_id) {
		this.ci_id = ci_id;
	}

	public String getCs_id() {
		return cs_id;
	}

	public void setCs_id(String cs_id) {
		this.cs_id = cs_id;
	}

	public String getCu_name() {
		return cu_name;
	}

	public void setCu_name(String cu_name) {
		this.cu_name = cu_name;
	}

	public String getCi_title() {
		return ci_title;
	}

	public void setCi_title(String ci_title) {
		this.ci_title = ci_title;
	}

}
