package com.zaltatro.common.userCenter;

/** The user server's answer to a follow or unfollow: status 1 is done, else the error code says why. */
public class FollowResult {

    private final int status;
    private final int errorCode;

    public FollowResult(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
