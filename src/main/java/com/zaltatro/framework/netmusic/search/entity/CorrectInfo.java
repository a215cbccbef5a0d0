package com.zaltatro.framework.netmusic.search.entity;


/** The server's correction of a searched word: the word it searched instead, the tip, whether it is a tag. */
public class CorrectInfo {
    private boolean tag;
    private String correctionTip;
    private boolean forceCorrection;
    private String keyword;
    private boolean tagResult;
    private boolean hasCorrection;

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public String getCorrectionTip() {
        return correctionTip;
    }

    public void setCorrectionTip(String correctionTip) {
        this.correctionTip = correctionTip;
    }

    public boolean isForceCorrection() {
        return forceCorrection;
    }

    public void setForceCorrection(boolean forceCorrection) {
        this.forceCorrection = forceCorrection;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isTagResult() {
        return tagResult;
    }

    public void setTagResult(boolean tagResult) {
        this.tagResult = tagResult;
    }

    public boolean isHasCorrection() {
        return hasCorrection;
    }

    public void setHasCorrection(boolean hasCorrection) {
        this.hasCorrection = hasCorrection;
    }
    public boolean hasCorrection() {
        return hasCorrection;
    }

}
