/*
 * Carries 13 text fields as a serializable value object, each exposed through a plain getter and
 * setter that store and return the value unchanged, null included.
 */
package com.evdafen.mlyz.bean;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so any change to the field list alters the derived
 * identifier and breaks reading older serialized data; with no toString of its own, logging an
 * instance prints only the class name and hash code.
 */
public class ZttjBean  implements Serializable {
	private String lvl_abstract;
	private String lvm_id;
	private String lvm_image;
	private String lvl_title;
	private String lvl_id;
	private String lvl_startcity;
	private String lvl_content;
	private String lvl_type;
	/**
	 * Days, date and fee are held as text, so callers must parse them and cope with null or
	 * malformed values before any calculation or sorting.
	 */
	private String lvl_days;
	private String lvm_name;	
	private String lvl_date;
	private String lvl_fee;
	private String lvm_phone;
	
	
	
	
	
	public String getLvl_abstract() {
		return lvl_abstract;
	}

	public void setLvl_abstract(String lvl_abstract) {
		this.lvl_abstract = lvl_abstract;
	}

	public String getLvm_id() {
		return lvm_id;
	}

	public void setLvm_id(String lvm_id) {
		this.lvm_id = lvm_id;
	}

	public String getLvm_image() {
		return lvm_image;
	}

	public void setLvm_image(String lvm_image) {
		this.lvm_image = lvm_image;
	}

	public String getLvl_title() {
		return lvl_title;
	}

	public void setLvl_title(String lvl_title) {
		this.lvl_title = lvl_title;
	}

	public String getLvl_id() {
		return lvl_id;
	}

	public void setLvl_id(String lvl_id) {
		this.lvl_id = lvl_id;
	}

	public String getLvl_startcity() {
		return lvl_startcity;
	}

	public void setLvl_startcity(String lvl_startcity) {
		this.lvl_startcity = lvl_startcity;
	}

	public String getLvl_content() {
		return lvl_content;
	}

	public void setLvl_content(String lvl_content) {
		this.lvl_content = lvl_content;
	}

	public String getLvl_type() {
		return lvl_type;
	}

	public void setLvl_type(String lvl_type) {
		this.lvl_type = lvl_type;
	}

	public String getLvl_days() {
		return lvl_days;
	}

	public void setLvl_days(String lvl_days) {
		this.lvl_days = lvl_days;
	}

	public String getLvm_name() {
		return lvm_name;
	}

	public void setLvm_name(String lvm_name) {
		this.lvm_name = lvm_name;
	}

	public String getLvl_date() {
		return lvl_date;
	}

	public void setLvl_date(String lvl_date) {
		this.lvl_date = lvl_date;
	}

	public String getLvl_fee() {
		return lvl_fee;
	}

	public void setLvl_fee(String lvl_fee) {
		this.lvl_fee = lvl_fee;
	}

	public String getLvm_phone() {
		return lvm_phone;
	}

	public void setLvm_phone(String lvm_phone) {
		this.lvm_phone = lvm_phone;
	}

}
