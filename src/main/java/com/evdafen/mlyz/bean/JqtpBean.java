/*
 * Holds one record of eight text fields through getter and setter pairs, and builds a one-line
 * text form of all of them in toString.
 */
package com.evdafen.mlyz.bean;

/**
 * Not Serializable, unlike DzdlBean, LyglBean and LyhdBean; its fields start null, and setters
 * store any value unchanged.
 */
public class JqtpBean {

	private String ss_id;
	private String ssi_filename;
	private String ssi_id ;
	private String ssi_title;
	private String lvm_id;
	private String lvm_name;
	private String ssi_uptime;
	private String ssi_ip;
	public String getSs_id() {
		return ss_id;
	}
	public void setSs_id(String ss_id) {
		this.ss_id = ss_id;
	}
	public String getSsi_filename() {
		return ssi_filename;
	}
	public void setSsi_filename(String ssi_filename) {
		this.ssi_filename = ssi_filename;
	}
	public String getSsi_id() {
		return ssi_id;
	}
	public void setSsi_id(String ssi_id) {
		this.ssi_id = ssi_id;
	}
	public String getSsi_title() {
		return ssi_title;
	}
	public void setSsi_title(String ssi_title) {
		this.ssi_title = ssi_title;
	}
	public String getLvm_id() {
		return lvm_id;
	}
	public void setLvm_id(String lvm_id) {
		this.lvm_id = lvm_id;
	}
	public String getLvm_name() {
		return lvm_name;
	}
	public void setLvm_name(String lvm_name) {
		this.lvm_name = lvm_name;
	}
	public String getSsi_uptime() {
		return ssi_uptime;
	}
	public void setSsi_uptime(String ssi_uptime) {
		this.ssi_uptime = ssi_uptime;
	}
	public String getSsi_ip() {
		return ssi_ip;
	}
	public void setSsi_ip(String ssi_ip) {
		this.ssi_ip = ssi_ip;
	}
	/**
	 * Lists every field as name=value inside JqtpBean [...] and writes null for fields never set;
	 * string concatenation turns a null into the text null rather than throwing.
	 */
	@Override
	public String toString() {
		return "JqtpBean [ss_id=" + ss_id + ", ssi_filename=" + ssi_filename
				+ ", ssi_id=" + ssi_id + ", ssi_title=" + ssi_title
				+ ", lvm_id=" + lvm_id + ", lvm_name=" + lvm_name
				+ ", ssi_uptime=" + ssi_uptime + ", ssi_ip=" + ssi_ip + "]";
	}
	
}
