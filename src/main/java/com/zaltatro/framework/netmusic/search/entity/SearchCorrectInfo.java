/*
 * Holds a search correction: whether one exists, whether it is forced, its type, the corrected
 * keyword and a prompt. keyWord and suggest start as empty strings and both flags as false, so an
 * unset instance reads as no correction.
 */
package com.zaltatro.framework.netmusic.search.entity;

/**
 * 搜索纠错信息
 */

public class SearchCorrectInfo {

	/**
	 * 是否强制
	 */
	private boolean forceCorrect;
	
	/**
	 * 纠错关键词
	 */
	private String keyWord = "";
	
	/**
	 * 提示语
	 */
	private String suggest = "";
	
	/**
	 * 是否有纠错
	 */
	private boolean hasCorrect;
	
	/**
	 * 纠错类型
	 */
	private int correctType;

	public boolean isForceCorrect() {
		return forceCorrect;
	}

	public void setForceCorrect(boolean isForce) {
		this.forceCorrect = isForce;
	}
	
	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public boolean isHasCorrect() {
		return hasCorrect;
	}

	public void setHasCorrect(boolean isHasCorrect) {
		this.hasCorrect = isHasCorrect;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getCorrectType() {
		return correctType;
	}

	public void setCorrectType(int correctType) {
		this.correctType = correctType;
	}

	
}
