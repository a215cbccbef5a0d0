package com.zaltatro.dto.sing.invite;

/**
 * The server's answer to an invite appeal: its result, the invite's status and the reason.
 */
public class InviteAppealResult {
    private int result;
    private int status;
    private String reason;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
