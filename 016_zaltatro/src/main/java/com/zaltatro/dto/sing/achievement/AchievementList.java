/*
 * Holds one player's achievement data as two ranked record lists, honor entries tied to a work and
 * rich entries tied to a spend amount, each with its own count field. The nested static RichInfo
 * and HonorInfo classes are plain records that share kvid, createTime, rank and cityName, and
 * differ in spend versus opusName and opusId. The counts are stored independently of the lists, so
 * a caller that fills a list must also set the matching count; nothing here derives one from the
 * other.
 */
package com.zaltatro.dto.sing.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementList {
    private int richCount;
    private int honorCount;
    private List<HonorInfo> honorList;
    private List<RichInfo> richList;

    /**
     * Both lists start empty rather than null, so a fresh instance can be appended to through the
     * getters straight away; a later setter call may still replace them with null.
     */
    public AchievementList() {
        super();
        this.honorList = new ArrayList<HonorInfo>();
        this.richList = new ArrayList<RichInfo>();
    }

    public int getRichCount()
    {
        return richCount;
    }

    public void setRichCount(int richCount)
    {
        this.richCount = richCount;
    }

    public int getHonorCount()
    {
        return honorCount;
    }

    public void setHonorCount(int honorCount)
    {
        this.honorCount = honorCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the returned list
     * changes this object.
     */
    public List<HonorInfo> getHonorList()
    {
        return honorList;
    }

    public void setHonorList(List<HonorInfo> honorList)
    {
        // Stores the given reference as is, so later changes the caller makes to that list show
        // through here.
        this.honorList = honorList;
    }

    public List<RichInfo> getRichList()
    {
        return richList;
    }

    public void setRichList(List<RichInfo> richList)
    {
        this.richList = richList;
    }

    public static class RichInfo {
        private long kvid;
        /**
         * Kept as a String, so any numeric comparison or sorting of rich entries must parse it
         * first.
         */
        private String spend;
        private long createTime;
        private int rank;
        private String cityName;

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }

    public static class HonorInfo {
        private long kvid;
        private String opusName;
        private long createTime;
        private int rank;
        private int opusId;
        private String cityName;

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        public String getOpusName() {
            return opusName;
        }

        public void setOpusName(String opusName) {
            this.opusName = opusName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getOpusId() {
            return opusId;
        }

        public void setOpusId(int opusId) {
            this.opusId = opusId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
