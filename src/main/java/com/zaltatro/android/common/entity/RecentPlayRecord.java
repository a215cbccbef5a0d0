package com.zaltatro.android.common.entity;

/**
 * A row of the recently played list: the library song, the local file it played from (0 for an
 * online song), how often and when it last played.
 */
public class RecentPlayRecord {

    private final long musicId;
    private final long fileId;
    private final int playCount;
    private final long lastPlayTime;

    public RecentPlayRecord(long musicId, long fileId, int playCount, long lastPlayTime) {
        this.musicId = musicId;
        this.fileId = fileId;
        this.playCount = playCount;
        this.lastPlayTime = lastPlayTime;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getKgMusicId() {
        return musicId;
    }

    public long getFileId() {
        return fileId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }
}
