/*
 * Holds the fields of one ranking as parsed by RankingListLoader, along with a status field that
 * the loader uses only on a separate entity to carry the reply's status.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜实体Entity
 */
public class RankingListEntity {

    /**
     * Set only on the entity used to carry the reply status; ranking entities leave it at 0.
     */
    private int status;
    private int rankId;

    /**
     * Mirrors rankId and can be set only through setRankId.
     */
    private int rankIdCopy;
    private String rankName;
    private int rankType;
    /**
     * Returned directly to callers, and the loader appends the latest song names to it; the
     * initial capacity of 5 does not limit its size.
     */
    private List<String> songNames = new ArrayList<String>(5);
    private String description;
    private String listImageUrl;
    /**
     * The parser sets this to 7 for every ranking.
     */
    private int dependType;

    /**
     * Filled from the reply's banner7url field for the detail page cover.
     */
    private String detailImageUrl;

    public List<String> getSongNames() {
        return songNames;
    }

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
        this.rankIdCopy = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public int getRankIdCopy() {
        return rankIdCopy;
    }

    public int getDependType() {
        return dependType;
    }

    public void setDependType(int dependType) {
        this.dependType = dependType;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }
}
