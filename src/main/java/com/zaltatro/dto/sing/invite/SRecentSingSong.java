/*
 * Wraps a list of CanSingSong entries named songList. The list starts null until setSongList is
 * called.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SRecentSingSong {

    private List<CanSingSong> songList;

    public SRecentSingSong() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<CanSingSong> getSongList() {
        return songList;
    }

    public void setSongList(List<CanSingSong> songList) {
        this.songList = songList;
    }

}
