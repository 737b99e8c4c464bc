/*
 * Three String fields, each set through its own setter and null until then; the field names keep
 * the reply's ss_ keys.
 */
package com.evdafen.mlyz.bean;

/**
 * One spot of a route (mxljq).
 */
public class XljqBean {

	private String ss_id;
	private String ss_name;
	private String ss_logo;

	public void setSs_id(String ss_id) {
		this.ss_id = ss_id;
	}

	public void setSs_name(String ss_name) {
		this.ss_name = ss_name;
	}

	public void setSs_logo(String ss_logo) {
		this.ss_logo = ss_logo;
	}
}
