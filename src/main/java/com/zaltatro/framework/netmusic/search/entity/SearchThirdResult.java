/*
 * Holds the outcome of a third-party search: success, false by default, plus a title and url;
 * title has no getter.
 */
package com.zaltatro.framework.netmusic.search.entity;

public class SearchThirdResult {

	boolean success;
	
	String title;
	
	String url;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
