package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * One player of a contest ranking (MatchRankItem's rows): the player, and on the day list the
 * contest song that was sung.
 */
public class MatchRankInfo {
    private PlayerBase playerBase;
    private String songName;

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
