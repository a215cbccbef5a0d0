/*
 * Pairs an entered keyword with its hint strings; hints starts as an empty array and keyWord as
 * null until set.
 */
package com.zaltatro.framework.netmusic.search.entity;

import java.io.Serializable;

/**
 * 非联网直接依赖的可供搜索的词
 * 
 */
public class SearchHintResult implements Serializable {

	/**
	 * 输入词条
	 */
    private String keyWord;

	/**
     * 填充联想词数据
     */
    private String[] hints=new String[0];
    

	/**
	 * 获取联想词条
	 */
	public String[] getHints() {
		return hints;
	}

	/**
	 * 设置联想词条
	 */
	public void setHints(String[] searchHintResult) {
		this.hints = searchHintResult;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}


}
