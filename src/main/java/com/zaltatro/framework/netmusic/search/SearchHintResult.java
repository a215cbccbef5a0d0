/*
 * Pairs a search keyword with its hint strings, stored as given.
 */
package com.zaltatro.framework.netmusic.search;

import java.io.Serializable;

/**
 * @ClassName: SearchHintResult
 * @Description:混和搜索：搜索json结构
 *
 */
public class SearchHintResult implements Serializable {
	private String keyWord;
    /**
     * Starts as an empty array, so getHints returns non-null until setHints receives null.
     */
    private String[] hints = new String[0]; // 联想词列表

    public String[] getHints() {
        return hints;
    }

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
