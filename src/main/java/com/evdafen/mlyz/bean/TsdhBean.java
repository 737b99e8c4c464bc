/*
 * Holds one record of ten private String fields as a mutable bean whose getters and setters copy
 * values straight through with no checks, so null or empty strings are kept as given.
 */
package com.evdafen.mlyz.bean;

/**
 * 投诉电话
 * 
 */
public class TsdhBean {

	private String lvc_code;
	/**
	 * lvc_ordno, like every other field here, is text, so ordering or arithmetic on it needs the
	 * caller to parse it first.
	 */
	private String lvc_ordno;
	private String lvc_address;
	private String lvc_fax;
	private String lvc_website;
	private String lvc_name;
	private String lvc_id;
	private String lvc_dept;
	private String lvc_email;
	private String lvc_phone;

	public String getLvc_code() {
		return lvc_code;
	}

	public void setLvc_code(String lvc_code) {
		this.lvc_code = lvc_code;
	}

	public String getLvc_ordno() {
		return lvc_ordno;
	}

	public void setLvc_ordno(String lvc_ordno) {
		this.lvc_ordno = lvc_ordno;
	}

	public String getLvc_address() {
		return lvc_address;
	}

	public void setLvc_address(String lvc_address) {
		this.lvc_address = lvc_address;
	}

	public String getLvc_fax() {
		return lvc_fax;
	}

	public void setLvc_fax(String lvc_fax) {
		this.lvc_fax = lvc_fax;
	}

	public String getLvc_website() {
		return lvc_website;
	}

	public void setLvc_website(String lvc_website) {
		this.lvc_website = lvc_website;
	}

	public String getLvc_name() {
		return lvc_name;
	}

	public void setLvc_name(String lvc_name) {
		this.lvc_name = lvc_name;
	}

	public String getLvc_id() {
		return lvc_id;
	}

	public void setLvc_id(String lvc_id) {
		this.lvc_id = lvc_id;
	}

	public String getLvc_dept() {
		return lvc_dept;
	}

	public void setLvc_dept(String lvc_dept) {
		this.lvc_dept = lvc_dept;
	}

	public String getLvc_email() {
		return lvc_email;
	}

	public void setLvc_email(String lvc_email) {
		this.lvc_email = lvc_email;
	}

	public String getLvc_phone() {
		return lvc_phone;
	}

	public void setLvc_phone(String lvc_phone) {
		this.lvc_phone = lvc_phone;
	}

	@Override
	public String toString() {
		// Lists each field once, in declaration order, inside "TsdhBean [...]", printing null for
		// unset fields. It leaves out the hash part of Object's default form, so two instances
		// with equal fields produce equal strings.
		return "TsdhBean [lvc_code=" + lvc_code + ", lvc_ordno=" + lvc_ordno
				+ ", lvc_address=" + lvc_address + ", lvc_fax=" + lvc_fax
				+ ", lvc_website=" + lvc_website + ", lvc_name=" + lvc_name
				+ ", lvc_id=" + lvc_id + ", lvc_dept=" + lvc_dept
				+ ", lvc_email=" + lvc_email + ", lvc_phone=" + lvc_phone + "]";
	}

}
