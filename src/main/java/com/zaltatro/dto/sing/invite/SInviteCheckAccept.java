package com.zaltatro.dto.sing.invite;

/**
 * The server's answer to accepting or refusing a received song: the result, the invite's status,
 * the work's id and the reason.
 */
public class SInviteCheckAccept {
    private int result;
    private int status;
    private long opusId;
    private String reason;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public long getOpusId() {
        return opusId;
    }

    public String getReason() {
        return reason;
    }
}
