/*
 * Holds the outcome of a keyword fetch: the chosen keyword and whether the reply reported status
 * 1.
 */
package com.zaltatro.framework.netmusic.search;

public class SearchKeywordResult {

    private String keyword;
    private boolean success;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
