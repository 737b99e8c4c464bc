/*
 * Holds four String fields with plain accessors; all start null, so a reply missing a key leaves
 * that getter returning null.
 */
package com.evdafen.mlyz.bean;

/**
 * The newest build the server offers: error "0" when the answer is good.
 */
public class VersionBean {

	/**
	 * A String, so compare with "0".equals(error), which also handles null, rather than with ==.
	 */
	private String error;
	private String version;
	private String url;
	private String desc;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
