/*
 * Holds a display type that starts at 1, two keywords and two game URLs, all strings starting
 * empty. Only keyWordOne has a getter; the other values can be set but not read back.
 */
package com.zaltatro.framework.netmusic.search.entity;

/**
 * 猜你想搜索内容
 */
public class SearchRecommendInfo {

	/**
	 * 显示类型
	 */
	private int recommendType = 1;
	
	/**
	 * 第一个热词
	 */
	private String keyWordOne = "";
	
	/**
	 * 第二个热词
	 */
	private String keyWordTwo = "";
	
	
	/**
	 * 第一个游戏地址
	 */
	private String gameUrlOne = "";
	
	/**
	 * 第二个游戏地址
	 */
	private String gameUrlTwo = "";
	
	
	public void setRecommendType(int recommandType) {
		this.recommendType = recommandType;
	}

	public String getKeyWordOne() {
		return keyWordOne;
	}

	public void setKeyWordOne(String keyWordOne) {
		this.keyWordOne = keyWordOne;
	}

	public void setKeyWordTwo(String keyWordTwo) {
		this.keyWordTwo = keyWordTwo;
	}

	public void setGameUrlOne(String gameUrlOne) {
		this.gameUrlOne = gameUrlOne;
	}

	public void setGameUrlTwo(String gameUrlTwo) {
		this.gameUrlTwo = gameUrlTwo;
	}

	
	
}
