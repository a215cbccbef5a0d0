package com.zaltatro.android.scan.result;

/** What the server made of one special file: the song it matched ("nil" or empty when none). */
public class IdentifyResultItem {

    private String hash;
    private String matchId;
    private String singerName;
    private String songName;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
