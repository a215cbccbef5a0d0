package com.zaltatro.common.module.mediatransfer.entity;

/**
 * A song in a transfer session (sent or received): its id in the session, its name and size, how
 * much of it has gone over, and its state (the numbers the transfer code sets: 0 receiving, 1
 * received, 2 failed, 3 cancelled by the sender, 5 sending, 6 sent, 7 send failed, 8 cancelled,
 * 9 queued).
 */
public class PcMusic {
    public int songId;
    public int state;
    public String title;
    public String extension;
    public String album;
    public String singer;
    /** The song's key in the session's lists (its session id). */
    public int fileId;
    /** The sender's file id of the song. */
    public long sourceFileId;
    public long fileSize;
    public long transferredSize;
    public long receivedSize;
    public long mediaId = -1;
    public int errorCode;
    public String transferKey;

    public PcMusic() {
    }

    public PcMusic(long fileSize, String title, String extension, int songId) {
        this.fileSize = fileSize;
        this.title = title;
        this.extension = extension;
        this.songId = songId;
        this.fileId = songId;
        this.transferKey = String.valueOf(songId);
    }
}
