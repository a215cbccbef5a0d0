package com.zaltatro.framework.netmusic.search.entity;

/**
 * A word that the search page suggests (type 1), the header of its game section (type 4), or a row
 * of up to two games with their pages (type 2).
 */
public class RecommendEntity {
    private int type;
    private String keyword;
    private String url;
    private String secondKeyword;
    private String secondUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecondKeyword() {
        return secondKeyword;
    }

    public void setSecondKeyword(String secondKeyword) {
        this.secondKeyword = secondKeyword;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public void setSecondUrl(String secondUrl) {
        this.secondUrl = secondUrl;
    }
}
