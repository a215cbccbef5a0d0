/*
 * Extends SPlayerInfo with home page counters: degree, choruses started and received, works,
 * albums, gifts received and total traffic. The subclass adds only accessors. The SPlayerInfo part
 * is built by its constructor first, and then this class's initializer runs.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 *  我的主页，个人信息
 */
public class UserAllInfoEntity extends SPlayerInfo {

    private int degree;
    private int initiateSong;// 发起合唱
    private int receivedSong;// 收到的合唱
    private int opusNum;// 作品数量
    private int albumNum;// 专辑数量
    private int giftStorageNum;// 收到的礼物数量
    /**
     * totalKb is a long, so large traffic totals do not overflow, while the counts above it are
     * ints. The same fields also appear in MyHomeInfoEntity, but the two classes share no code.
     */
    private long totalKb;// 累计流量

    {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getTotalKb() {
        return totalKb;
    }

    public int getDegree() {
        return degree;
    }

    public int getInitiateSong() {
        return initiateSong;
    }

    public int getReceivedSong() {
        return receivedSong;
    }

    public void setTotalKb(long totalKb) {
        this.totalKb = totalKb;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setInitiateSong(int initiateSong) {
        this.initiateSong = initiateSong;
    }

    public void setReceivedSong(int receivedSong) {
        this.receivedSong = receivedSong;
    }

    public int getOpusNum() {
        return opusNum;
    }

    public void setOpusNum(int opusNum) {
        this.opusNum = opusNum;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public int getGiftStorageNum() {
        return giftStorageNum;
    }

    public void setGiftStorageNum(int giftStorageNum) {
        this.giftStorageNum = giftStorageNum;
    }
}
