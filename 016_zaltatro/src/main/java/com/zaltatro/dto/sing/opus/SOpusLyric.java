/*
 * Holds one lyric record linked to an opus: long ids for the lyric and the opus, an int channel
 * id, song and singer name strings, a long creation time, and further int and String values. Every
 * field has a getter and setter that store or return the value as given with no checks, and
 * nothing here ties one field to another.
 */
package com.zaltatro.dto.sing.opus;

public class SOpusLyric {
    private int ajust;
    private int channelId;
    private long createTime;
    private String hashKey;
    /**
     * Kept apart from opusId; both are long, so passing one where the other is meant still
     * compiles.
     */
    private long lrcId;
    private long opusId;
    private String singerName;
    private String songName;
    private int timeSpan;
    /**
     * Strings default to null and numbers to 0 until their setters run, so readers must allow for
     * both.
     */
    private String toke;

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHashKey() {
        return this.hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public long getLrcId() {
        return this.lrcId;
    }

    public void setLrcId(long lrcId) {
        this.lrcId = lrcId;
    }

    public long getOpusId() {
        return this.opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getSingerName() {
        return this.singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getToke() {
        return this.toke;
    }

    public void setToke(String toke) {
        this.toke = toke;
    }

    public int getTimeSpan() {
        return this.timeSpan;
    }

    /**
     * Stored as given; no range is enforced on it or on the other int fields.
     */
    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public int getAjust() {
        return this.ajust;
    }

    public void setAjust(int ajust) {
        this.ajust = ajust;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
