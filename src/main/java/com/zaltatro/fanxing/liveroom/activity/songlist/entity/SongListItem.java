/*
 * Data holder for one song-list entry: ids, order, names, play time, gift statistics, status and
 * related ids. The byte constants name the status values an entry can take, and setStatus is the
 * only way to change status. Apart from it, only the gift-user count, the gift logo list and the
 * total coin have setters, so the other private fields can only be read through this class.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SongListItem implements PtcBaseEntity {
    /**
     * 未唱歌曲都是初始化状态
     */
    public static final byte STATUS_INITIAL = 1;
    /**
     * 下一个准备唱歌曲
     */
    public static final byte STATUS_READY = 2;
    /**
     * 正在唱
     */
    public static final byte STATUS_SINGING = 3;
    /**
     * 已唱
     */
    public static final byte STATUS_SANG = 4;
    /**
     * 歌曲有问题，不能唱
     */
    public static final byte STATUS_ERROR = 5;

    /**
     * preId and recordVideoId are public, so code can write them directly even though the class
     * offers only getters for them.
     */
    public long preId;
    private long id;
    private int sequence;
    /** 歌曲名 */
    private String songName;
    /** 歌手名 */
    private String singerName;
    private int score;
    private long kugouId;
    private long fansKugouId;
    private String hash;
    /** 歌曲播放时间 */
    private int playTime;
    /** 参与人数 */
    private int giftUsers;
    /** 送礼人的头像列表 */
    private List<String> giftUserLogos;
    private long subjectId;
    private int importCount;
    /**
     * getnType and getHasPitch return these bytes unchanged; nothing here maps them to named
     * values.
     */
    private byte nType;
    private byte hasPitch;
    private long totalCoin;
    /**
     * 粉丝名字
     */
    private String fansName;
    /** 当前歌曲的状态 */
    private byte status;
    /** 录制视频的id */
    public long recordVideoId;

    public SongListItem() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getId() {
        return id;
    }

    public long getFansKugouId() {
        return fansKugouId;
    }

    public int getGiftUsers() {
        return giftUsers;
    }

    public byte getHasPitch() {
        return hasPitch;
    }

    public String getHash() {
        return hash;
    }

    public int getImportCount() {
        return importCount;
    }

    public long getKugouId() {
        return kugouId;
    }

    public byte getnType() {
        return nType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSingerName() {
        return singerName;
    }

    public int getScore() {
        return score;
    }

    public String getSongName() {
        return songName;
    }

    /**
     * A new instance holds 0 here, which matches none of the STATUS_ constants until setStatus is
     * called.
     */
    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    public String getFansName() {
        return fansName;
    }

    /**
     * Returns the stored list itself, and setGiftUserLogos keeps the caller's list as given, so
     * later changes to that list show through this item; it is null until set.
     */
    public List<String> getGiftUserLogos() {
        return giftUserLogos;
    }

    public long getRecordVideoId() {
        return recordVideoId;
    }

    public long getPreId() {
        return preId;
    }

    public void setGiftUsers(int users) {
        giftUsers = users;
    }

    public void setTotalCoin(long total) {
        totalCoin = total;
    }

    public void setGiftUserLogos(List<String> users) {
        this.giftUserLogos = users;
    }
}
