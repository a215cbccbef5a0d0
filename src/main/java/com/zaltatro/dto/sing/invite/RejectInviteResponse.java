package com.zaltatro.dto.sing.invite;

/**
 * The server's answer to rejecting an invite: result 1 when it went through, else the
 * invite's current status, its remaining time (seconds) and the reason.
 */
public class RejectInviteResponse {
    private int result;
    private int status;
    private int remainingTime;
    private String reason;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public String getReason() {
        return reason;
    }
}
