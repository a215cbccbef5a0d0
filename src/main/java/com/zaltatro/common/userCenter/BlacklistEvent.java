package com.zaltatro.common.userCenter;

/** Posted on the event bus when a user has put another on the blacklist. */
public class BlacklistEvent {

    private final long userId;
    private final long targetUserId;

    public BlacklistEvent(long userId, long targetUserId) {
        this.userId = userId;
        this.targetUserId = targetUserId;
    }

    public long getUserId() {
        return userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }
}
