package com.zaltatro.framework.statistics.kpi.entity;

/** That the last song search found something: the word and how it was entered. */
public class SearchValidity {

    private boolean valid;
    private int inputSource;
    private String keyword;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getInputSource() {
        return inputSource;
    }

    public void setInputSource(int inputSource) {
        this.inputSource = inputSource;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
