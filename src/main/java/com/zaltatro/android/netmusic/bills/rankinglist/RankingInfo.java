/*
 * Plain data holder for one ranking entry: ids, names, description, image urls, type codes and two
 * string lists. Every setter copies its value straight into a field, except setRankId, which also
 * fills baseRankId. Both lists are created in the constructor and handed out directly, so callers
 * fill them by mutation.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import java.util.ArrayList;
import java.util.List;

public class RankingInfo {
    private List<String> extraItems;
    private String listImageUrl;
    private int isVol;
    private int rankId;
    private int parentId;
    private int hasChild;
    private int baseRankId;
    private int status;
    private String rankName;
    private String description;
    private int dependType;
    private String updateFrequency;
    private int rankType;
    private int customType;
    private String detailImageUrl;
    private List<String> labels;

    /**
     * Both lists start empty and non-null. labels has room for 5 entries before growing,
     * extraItems for none.
     */
    public RankingInfo() {
        this.labels = new ArrayList(5);
        this.extraItems = new ArrayList(0);
    }

    /**
     * Returns the held list itself, not a copy, and there is no setter, so labels are added
     * through this reference.
     */
    public List<String> getLabels() {
        return this.labels;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRankId() {
        return this.rankId;
    }

    public void setRankId(int rankId) {
        // baseRankId has no setter of its own, so within this class getBaseRankId always returns
        // the same value as getRankId.
        this.baseRankId = rankId;
        this.rankId = rankId;
    }

    public String getUpdateFrequency() {
        return this.updateFrequency;
    }

    public void setUpdateFrequency(String updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public String getRankName() {
        return this.rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankType() {
        return this.rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getListImageUrl() {
        return this.listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public int getBaseRankId() {
        return this.baseRankId;
    }

    public int getDependType() {
        return this.dependType;
    }

    public void setDependType(int dependType) {
        this.dependType = dependType;
    }

    public String getDetailImageUrl() {
        return this.detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public int getIsVol() {
        return this.isVol;
    }

    public void setIsVol(int isVol) {
        this.isVol = isVol;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return this.parentId;
    }

    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * Like getLabels, returns the live list rather than a copy.
     */
    public List<String> getExtraItems() {
        return this.extraItems;
    }

    public int getCustomType() {
        return this.customType;
    }

    public void setCustomType(int type) {
        this.customType = type;
    }
}
