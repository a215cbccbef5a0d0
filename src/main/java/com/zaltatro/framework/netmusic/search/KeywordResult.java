/*
 * Holds the keyword chosen from a search-bar keyword reply and whether that reply had status 1.
 */
package com.zaltatro.framework.netmusic.search;

public class KeywordResult {
	private String keyword;
	private boolean success;
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	

}
