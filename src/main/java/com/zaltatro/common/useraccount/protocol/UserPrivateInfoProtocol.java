package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;

/**
 * Asks the user server for a user's full profile (the page of the user: sex, place, signature,
 * tags, membership, new comments), sending the signed-in user's token along.
 */
public class UserPrivateInfoProtocol extends UserInfoProtocol {

    public static final ConfigKey URL = new ConfigKey("listen.user.url.privateinfo");

    /** The profile, or null when the server could not be asked or refused. */
    public UserPrivateInfoResultInfo fetchUserInfo(String userId) {
        return fetch(URL, userId, true);
    }
}
