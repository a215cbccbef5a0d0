package com.zaltatro.android.netmusic.bills.rankinglist;

import java.util.ArrayList;
import java.util.List;

public class RankingItem {
    private int status;
    private int rankId;
    private String rankName;
    private String updateFrequency;
    private int rankType;
    private String intro;
    private String imageUrl;
    private String bannerUrl;
    private int displayType;
    private int isVol;
    private ArrayList<String> songNames = new ArrayList<String>();
    private int id;
    private int hasChildren;
    private ArrayList<String> childNames = new ArrayList<String>();
    private String name;
    private String subRanks;
    private String detailImageUrl;
    private int parentId;
    private int dependId;
    private int dependType;
    private String listImageUrl;
    private String children;
    private String subtitle;
    private String dependExtra;
    private java.util.ArrayList topSongs = new java.util.ArrayList<>();
    private String rankIsVol;
    private String descriptionIntro;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(String updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getIsVol() {
        return isVol;
    }

    public void setIsVol(int isVol) {
        this.isVol = isVol;
    }

    public ArrayList<String> getSongNames() {
        return songNames;
    }

    public void setSongNames(ArrayList<String> songNames) {
        this.songNames = songNames;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(int hasChildren) {
        this.hasChildren = hasChildren;
    }

    public ArrayList<String> getChildNames() {
        return childNames;
    }

    public void setChildNames(ArrayList<String> childNames) {
        this.childNames = childNames;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubRanks() {
        return subRanks;
    }

    public void setSubRanks(String subRanks) {
        this.subRanks = subRanks;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getDependId() {
        return dependId;
    }

    public void setDependId(int dependId) {
        this.dependId = dependId;
    }

    public int getDependType() {
        return dependType;
    }

    public void setDependType(int dependType) {
        this.dependType = dependType;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDependExtra() {
        return dependExtra;
    }

    public void setDependExtra(String dependExtra) {
        this.dependExtra = dependExtra;
    }

    public java.util.ArrayList getTopSongs() {
        return topSongs;
    }

    public void setTopSongs(java.util.ArrayList topSongs) {
        this.topSongs = topSongs;
    }

    public String getRankIsVol() {
        return rankIsVol;
    }

    public void setRankIsVol(String rankIsVol) {
        this.rankIsVol = rankIsVol;
    }

    public String getDescriptionIntro() {
        return descriptionIntro;
    }

    public void setDescriptionIntro(String descriptionIntro) {
        this.descriptionIntro = descriptionIntro;
    }
}
