package com.zaltatro.dto.sing.invite;

/**
 * An invite's state for an uploaded song: the invite status and the work's id (0 before upload).
 */
public class SInviteOpusStatus {
    private int status;
    private long opusId;

    public int getStatus() {
        return status;
    }

    public long getOpusId() {
        return opusId;
    }
}
