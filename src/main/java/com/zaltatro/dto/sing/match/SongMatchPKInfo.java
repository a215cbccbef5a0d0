/*
 * Holds one head-to-head round: the round id, the song name and, for each of two sides, an opus
 * hash, a player, a score and a vote rate. It is plain data with no logic, and the side 1 and side
 * 2 fields pair up only by their suffix. Instances are the elements of the matchList in
 * MatchSongDetailInfo and SongMatchPKInfoList. Every field starts at 0 or null and is set
 * independently, so nothing ties the two scores or the two vote rates to each other.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 单场PK
 */
public class SongMatchPKInfo {
    private int pkId;

    private String opusHash1;
    private String songName;//歌名
    private String opusHash2;
    private PlayerBase playerBase1;
    private PlayerBase playerBase2;
    /**
     * Scores are ints while vote rates are floats. Both pairs default to 0 until their setters
     * run.
     */
    private int p1Score;
    private int p2Score;
    /**
     * No range is enforced here; the setter stores any float it is given, so the same field could
     * hold 0.6 or 60 depending on the caller.
     */
    private float voteRate1;
    private float voteRate2;

    public SongMatchPKInfo() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getP1Score() {
        return p1Score;
    }

    public int getP2Score() {
        return p2Score;
    }

    public void setP1Score(int p1Score) {
        this.p1Score = p1Score;
    }

    public void setP2Score(int p2Score) {
        this.p2Score = p2Score;
    }

    public String getOpusHash1() {
        return opusHash1;
    }

    public void setOpusHash1(String opusHash1) {
        this.opusHash1 = opusHash1;
    }

    public float getVoteRate2() {
        return voteRate2;
    }

    public void setVoteRate2(float voteRate2) {
        this.voteRate2 = voteRate2;
    }

    public float getVoteRate1() {
        return voteRate1;
    }

    public void setVoteRate1(float voteRate1) {
        this.voteRate1 = voteRate1;
    }

    public String getOpusHash2() {
        return opusHash2;
    }

    public void setOpusHash2(String opusHash2) {
        this.opusHash2 = opusHash2;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

}
