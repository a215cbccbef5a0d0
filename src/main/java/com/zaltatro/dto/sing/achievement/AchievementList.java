/*
 * Holds an achievement feed as two counters and two lists, one of HonorInfo entries and one of
 * RichInfo entries. Each entry may carry its own city top-three list of HonorTopThreeListEntity or
 * RichTopThreeListEntity. Every field is read and written only through its getter and setter, with
 * no checks or derived values, so nothing keeps the counters in step with the lists. The outer
 * constructor starts both lists empty, while the nested types leave their lists null until a
 * setter runs.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版动态成就列表
 */
public class AchievementList {

    /**
     * 豪客次数
     */
    private int richCount;

    /**
     * 荣誉个数
     */
    private int honorCount;

    /**
     * 荣誉动态列表
     */
    private List<HonorInfo> honorList;

    /**
     * 豪客动态列表
     */
    private List<RichInfo> richList;

    /**
     * Creates honorList and richList as empty ArrayLists so a new object returns non-null lists
     * before any setter is called. The optional print of the Hack class sets no field.
     */
    public AchievementList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        honorList = new ArrayList<HonorInfo>();
        richList = new ArrayList<RichInfo>();
    }

    /**
     * richCount is stored on its own and is never derived from richList, so a value of 5 can come
     * with an empty list.
     */
    public int getRichCount() {
        return richCount;
    }

    public void setRichCount(int richCount) {
        this.richCount = richCount;
    }

    /**
     * honorCount is set apart from honorList and nothing compares the two, so readers should not
     * assume it equals honorList.size().
     */
    public int getHonorCount() {
        return honorCount;
    }

    public void setHonorCount(int honorCount) {
        this.honorCount = honorCount;
    }

    /**
     * Returns the live list, not a copy, so items a caller adds or removes change this object.
     */
    public List<HonorInfo> getHonorList() {
        return honorList;
    }

    /**
     * Replaces the list reference outright. Passing null undoes the constructor's empty default,
     * so getHonorList may then return null.
     */
    public void setHonorList(List<HonorInfo> honorList) {
        this.honorList = honorList;
    }

    public List<RichInfo> getRichList() {
        return richList;
    }

    /**
     * As with setHonorList, null here makes getRichList return null in place of the empty default.
     */
    public void setRichList(List<RichInfo> richList) {
        this.richList = richList;
    }

    /**
     * 新版动态荣誉信息
     */
    public static class HonorInfo {
        /**
         * 歌曲id
         */
        private long kvid;

        /**
         * 歌曲名字
         */
        private String opusName;

        /**
         * 活动时间
         */
        private long createTime;

        /**
         * 排名
         */
        private int rank;

        /**
         * 作品ID
         */
        private long opusId;

        /**
         * cityName and cityCode are stored independently, and nothing here checks that a name
         * matches its code.
         */
        private String cityName;

        private int cityCode;

        /**
         * Starts null because no constructor fills it, unlike the outer lists, so readers must
         * handle both null and empty.
         */
        private List<HonorTopThreeListEntity> honorTopThreeList;// 同城top3

        public HonorInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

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

        /**
         * rank is a plain int with no range check, and it reads as 0 when it was never set.
         */
        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getOpusId() {
            return opusId;
        }

        public void setOpusId(long opusId) {
            this.opusId = opusId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public List<HonorTopThreeListEntity> getHonorTopThreeList() {
            return honorTopThreeList;
        }

        public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
            this.honorTopThreeList = honorTopThreeList;
        }
    }

    /**
     * 新版动态豪客信息
     */
    public static class RichInfo {
        /**
         * 歌曲id
         */
        private long kvid;

        /**
         * 排名
         */
        private int rank;

        /**
         * 打赏的酷币数
         */
        private String spend;

        /**
         * 活动时间
         */
        private long createTime;

        private String cityName;

        private int cityCode;

        /**
         * Like honorTopThreeList, this stays null until setRichTopThreeList is called.
         */
        private List<RichTopThreeListEntity> richTopThreeList;

        public RichInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        /**
         * The spend amount is held as a String, not a number, so any sum or comparison needs the
         * caller to parse it first.
         */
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

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public List<RichTopThreeListEntity> getRichTopThreeList() {
            return richTopThreeList;
        }

        public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
            this.richTopThreeList = richTopThreeList;
        }
    }
}
