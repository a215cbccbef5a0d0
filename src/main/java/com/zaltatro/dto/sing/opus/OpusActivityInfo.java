/*
 * Holds a work's activity data as plain fields: ranking and differ numbers, each with a separate
 * text form, plus an end flag, icon text, a channel id, an index URL and share text. Nothing here
 * builds the text forms from the numbers, so whoever fills the object must keep each pair
 * consistent.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusActivityInfo {
    private int differ;
    /**
     * Set independently of differ, so this string can disagree with the number if only one of the
     * two is updated.
     */
    private String differStr;
    private String iconText;
    /**
     * isEnd is an int, not a boolean, and no code here limits it to particular values.
     */
    private int isEnd;
    private int ranking;
    /**
     * Like differStr, this is a separate copy of the ranking that no code here keeps in sync with
     * the int.
     */
    private String rankingStr;
    private int channelId;
    private String indexUrl;
    private String shareContext;

    public OpusActivityInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getDiffer() {
        return differ;
    }

    public void setDiffer(int differ) {
        this.differ = differ;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDifferStr() {
        return differStr;
    }

    public void setDifferStr(String differStr) {
        this.differStr = differStr;
    }

    public String getRankingStr() {
        return rankingStr;
    }

    public void setRankingStr(String rankingStr) {
        this.rankingStr = rankingStr;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }
}
