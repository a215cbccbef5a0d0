/*
 * Pairs a song id with a flag saying whether it is in the user's singable list.
 * SHaveAddCanSingSong carries a list of these.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HaveAddCanSingSong {

    /**
     * 可唱的歌曲id
     */
    private int songId;
    /**
     * 可唱的歌曲id，是否已经添加到您的可唱歌单（1：已添加，0：未添加）
     */
    private int isAdd;

    /**
     * This no-argument constructor skips the hackEnabled check, so only the two-argument
     * constructor can print the Hack class. Both fields stay 0 here.
     */
    public HaveAddCanSingSong() {
    }

    public HaveAddCanSingSong(int songId, int isAdd) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.songId = songId;
        this.isAdd = isAdd;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

}
