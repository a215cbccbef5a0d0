/*
 * Wraps a list of CanSingSong entries; the list is null until setSongList is called.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SRecentSingSong {
    private List<CanSingSong> songList;

    public List<CanSingSong> getSongList() {
        return songList;
    }

    public void setSongList(List<CanSingSong> songList) {
        this.songList = songList;
    }
}
