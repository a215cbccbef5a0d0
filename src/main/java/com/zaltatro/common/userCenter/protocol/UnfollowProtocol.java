package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.config.ConfigKey;

/** The signed-in user stops following another (setting {@code listen.user.url.unfollow}). */
public class UnfollowProtocol extends FollowProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.unfollow");

    @Override
    protected ConfigKey getConfigKey() {
        return URL;
    }
}
