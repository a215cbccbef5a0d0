package com.zaltatro.common.userCenter;

/**
 * Posted on the event bus when the signed-in user's follow relation to a user has changed: the
 * user's id, the new relation (see {@link PersonalInfo#getFollowStatus()}) and, when known, the
 * user's follower count (-1 for unknown).
 */
public class FollowChangeEvent {

    private final int userId;
    private final int followStatus;
    private final int count;

    public FollowChangeEvent(int userId, int followStatus, int count) {
        this.userId = userId;
        this.followStatus = followStatus;
        this.count = count;
    }

    public int getUserId() {
        return userId;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getCount() {
        return count;
    }
}
